package app.timer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import activation.ActivationListener;

@RunWith(RobolectricTestRunner.class)
public class RetryTimerTest {

    private int runs;
    private final ActivationListener counter = new ActivationListener() {
        @Override
        public void onActivate() {
            runs++;
        }
    };

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void schedulingAgainReplacesThePendingRunAndCancelDropsIt() {
        RetryTimer timer = new RetryTimer(counter);
        timer.schedule(10000L);
        // The second schedule at 6000 ms replaces the first, so the run moves from 10000 ms to
        // 16000 ms. At 12000 ms nothing has run yet.
        idle(6000);
        timer.schedule(10000L);
        idle(6000);
        assertEquals(0, runs);
        idle(4000);
        assertEquals(1, runs);
        // A schedule runs once and does not repeat.
        idle(20000);
        assertEquals(1, runs);

        // Stopping before the 1000 ms are up drops the pending run.
        timer.start(1000);
        timer.stop();
        idle(5000);
        assertEquals(1, runs);
    }

    @Test
    public void aPeriodicTaskRunsEveryPeriodUntilStopped() {
        PeriodicTask task = new PeriodicTask(counter);
        task.start(1000);
        idle(3500);
        // A 1000 ms period runs at 1000, 2000 and 3000 ms, which is 3 runs within 3500 ms.
        assertEquals(3, runs);
        // Restarting replaces the old period. The next run falls at 5500 ms, so only one run lands
        // by 6500 ms.
        task.start(2000);
        idle(3000);
        assertEquals(4, runs);
        task.stop();
        idle(10000);
        assertEquals(4, runs);
    }
}

package app.timer;

import android.os.Handler;
import android.os.Looper;

import activation.ActivationListener;

/**
 * One-shot delay on the main thread. schedule (or start) arms it; arming again replaces the
 * pending run, so the listener runs once, the given delay after the last call. cancel (or stop)
 * drops the pending run.
 */
public class RetryTimer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ActivationListener listener;
    private final Runnable fire = new Runnable() {
        @Override
        public void run() {
            // The run is never re-posted; the listener has to schedule again for another try.
            listener.onActivate();
        }
    };

    public RetryTimer(ActivationListener listener) {
        this.listener = listener;
    }

    public void schedule(long delayMillis) {
        // Removing first keeps at most one pending run, so repeated calls push the run back
        // instead of stacking.
        handler.removeCallbacks(fire);
        handler.postDelayed(fire, delayMillis);
    }

    public void start(long delayMillis) {
        schedule(delayMillis);
    }

    public void cancel() {
        handler.removeCallbacks(fire);
    }

    public void stop() {
        cancel();
    }
}

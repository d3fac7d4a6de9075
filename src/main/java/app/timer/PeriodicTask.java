package app.timer;

import android.os.Handler;
import android.os.Looper;

import activation.ActivationListener;

/**
 * Runs the listener on the main thread every period, the first time one period after start.
 * Starting again restarts the count with the new period; stop ends it.
 */
public class PeriodicTask {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ActivationListener listener;
    private long periodMillis;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Re-posting before the listener runs means a stop() called from inside the listener
            // removes this post and really stops the task.
            handler.postDelayed(this, periodMillis);
            listener.onActivate();
        }
    };

    public PeriodicTask(ActivationListener listener) {
        this.listener = listener;
    }

    public void start(long periodMillis) {
        handler.removeCallbacks(tick);
        // A zero or negative period only cancels, so start(0) acts as stop.
        if (periodMillis <= 0) {
            return;
        }
        this.periodMillis = periodMillis;
        handler.postDelayed(tick, periodMillis);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }
}

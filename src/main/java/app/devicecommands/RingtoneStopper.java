/*
 * Schedules a single delayed stop of device ringing through the command manager, shared as a
 * lazily created singleton. Each new request cancels the pending one, so only the latest delay
 * takes effect. The timer task clears the field before stopping the ringing.
 */
package app.devicecommands;

import android.content.Context;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.command.CommandManager;
import com.torlezo.android.managers.command.ICommandManager;

import java.util.Timer;
import java.util.TimerTask;

import app.log.Logger;

public class RingtoneStopper {

    private static final String TAG = "d";
    private static RingtoneStopper instance;
    private Timer timer;
    private Context context;

    private RingtoneStopper(Context context) {
        this.context = context;
    }

    /**
     * The Context passed on the first call is kept for the life of the instance; Contexts passed
     * on later calls are ignored.
     */
    public static RingtoneStopper getInstance(Context context) {
        if (instance == null) {
            instance = new RingtoneStopper(context);
        }
        return instance;
    }

    private void stopRinging() {
        try {
            ICommandManager commandManager = CommandManager.getInterface(context);
            commandManager.stopRinging();
        } catch (AfexException e) {
            Logger.error(TAG, "execute() Exception=" + e.toString());
        }
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void stopRingingAfter(int milliseconds) {
        cancelTimer();

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer = null;
                stopRinging();
            }
        }, milliseconds);

    }

}

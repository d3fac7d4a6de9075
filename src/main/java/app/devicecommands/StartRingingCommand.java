package app.devicecommands;

import android.content.Context;
import android.content.Intent;

import com.torlezo.android.exceptions.AfexException;

import app.log.Logger;

/**
 * Rings the device at a volume with a ringtone file (the default alarm sound when the file is
 * missing) and stops it after the duration.
 */
public final class StartRingingCommand extends CommandHandler {

    private static final String TAG = "h";

    public StartRingingCommand(Context context, Intent intent) {
        super(context, intent);
    }

    /** When report is set, the outcome goes to the server as the command's state. */
    public void startRinging(float volumeLevel, int duration, String localPath, boolean report) {
        try {
            boolean success = getCommandManager().startRinging(volumeLevel, localPath);
            if (success) {
                RingtoneStopper.getInstance(context).stopRingingAfter(duration);
            }
            if (report) {
                reportSuccess(success ? "success" : "failed");
            }
        } catch (AfexException e) {
            Logger.error(TAG, "startRinging() Exception=" + e.toString());
            if (report) {
                reportFailure(e.toString());
            }
        }
    }
}

/*
 * Unblocks the device camera through the peripheral config manager and records the outcome on the
 * inherited session. A false return from setCameraBlocked is still reported through reportSuccess,
 * as state "failed" with code 200. An AfexException becomes a failure with code 500.
 */
package app.devicecommands;

import android.content.Context;
import android.content.Intent;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.peripheralconfig.IPeripheralConfigManager;
import com.torlezo.android.managers.peripheralconfig.PeripheralConfigManager;

import app.log.Logger;

public final class CameraUnblockCommand extends CommandHandler {

    private static final String TAG = "c";

    public CameraUnblockCommand(Context context, Intent intent) {
        super(context, intent);
    }

    /**
     * methodName is only logged, so every call unblocks the camera whatever name is passed.
     */
    public void execute(String methodName) {

        Logger.verbose(TAG, "execute() MethodName=" + methodName);

        try {
            IPeripheralConfigManager peripheralConfigManager = PeripheralConfigManager.getInterface(context);
            boolean success = peripheralConfigManager.setCameraBlocked(false);
            reportSuccess(success ? "success" : "failed");
        } catch (AfexException e) {
            Logger.error(TAG, "execute() Exception=" + e.toString());
            reportFailure(e.toString());
        }
    }

}

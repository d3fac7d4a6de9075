package statereceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cloud.branetix.IntentActions;

import com.torlezo.csfw.ARCSPCommunicatorService;

/**
 * Hands the device's idle-mode changes to the communicator service.
 */
public class DeviceIdleReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Forwards every broadcast it gets, whatever its action, and passes on no extras.
        Intent service = new Intent(context, ARCSPCommunicatorService.class);
        service.setAction(IntentActions.DEVICE_IDLE_MODE_CHANGED_ACTION);
        context.startService(service);
    }
}

package com.torlezo.android.devicecontrolagent.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import app.command.PushCommand;
import app.devicecommands.CameraBlockCommand;
import app.devicecommands.CameraUnblockCommand;
import app.devicecommands.DeviceLockCommand;
import app.devicecommands.NetworkConnectionCommand;
import app.devicecommands.NetworkInfoCommand;
import service.PermissionService;
import service.ServiceRegistry;

/**
 * The device-control agent: runs the device commands that the server sends through the switch
 * (admin lock and unlock, camera block and unblock, network connect and network info; each reports
 * its state itself).
 */
public class DeviceControlAgentService extends PermissionService {

    private static final String TAG = DeviceControlAgentService.class.getSimpleName();

    private final BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String commandName = intent.getStringExtra("command_name");
            Log.d(TAG, "Command name: " + commandName);
            if (commandName == null) {
                return;
            }
            if (commandName.equals(PushCommand.adminLockDevice.getCommandName())
                    || commandName.equals(PushCommand.adminUnlockDevice.getCommandName())) {
                new DeviceLockCommand(context, intent).execute(commandName);
            } else if (commandName.equals(PushCommand.cameraBlockCommand.getCommandName())) {
                new CameraBlockCommand(context, intent).execute(commandName);
            } else if (commandName.equals(PushCommand.cameraUnblockCommand.getCommandName())) {
                new CameraUnblockCommand(context, intent).execute(commandName);
            } else if (commandName.equals(PushCommand.networkCommand.getCommandName())) {
                new NetworkConnectionCommand(context, intent).execute(commandName);
            } else if (commandName.equals(PushCommand.networkInfoCommand.getCommandName())) {
                new NetworkInfoCommand(context, intent).execute(commandName);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ServiceRegistry.setRunning(ServiceRegistry.ServiceType.DEVICE_CONTROL_AGENT_SERVICE, true);
        registerReceiver(commandReceiver, new IntentFilter("com.torlezo.android.csfwswitch.action.SWITCH2AGENT"),
                "com.torlezo.android.permission.TORLEZO_SHARED_PERMISSION", null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(commandReceiver);
        ServiceRegistry.setRunning(ServiceRegistry.ServiceType.DEVICE_CONTROL_AGENT_SERVICE, false);
    }
}

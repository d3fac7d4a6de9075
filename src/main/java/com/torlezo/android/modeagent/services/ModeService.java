package com.torlezo.android.modeagent.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.torlezo.android.adagent.AdAgentService;
import com.torlezo.android.builtinsensoragent.services.BuiltinSensorService;
import com.torlezo.android.devicecontrolagent.services.DeviceControlAgentService;
import com.torlezo.android.iotagent.services.IoTAgentService;
import com.torlezo.android.cepagent.services.CEPAgentService;
import com.torlezo.android.statusagent.services.StatusAgentService;
import com.torlezo.android.modeagent.receivers.CheckPermissionsAlarmReceiver;
import com.torlezo.android.modeagent.receivers.ModeProfileReceiver;
import com.torlezo.android.modeagent.receivers.ProductUpdateAlarmReceiver;

import java.util.List;

import app.apps.AppState;
import app.constants.ActionConstants;
import app.intent2.IntentHandler;
import app.kiosk.KioskModeManager2;
import appcontext.AppContext;
import callback.IntentListener;
import device.policy2.ActiveProductPolicyRequest;
import service.PermissionService;
import service.ServiceRegistry;

/**
 * The mode agent's service. Bound in-process (seamless setup, activation, the settings page); the
 * binder hands out the service itself. Started on boot by ModeStartReceiver, it sets itself into
 * AppState, starts the agents that nothing else starts, and keeps the mode alarms: the product
 * update check and the permission check.
 */
public class ModeService extends PermissionService {

    private static final String TAG = ModeService.class.getSimpleName();
    public static final String CHECK_PRODUCT_UPDATE_RESULT = "com.torlezo.android.CHECKPRODUCTUPDATERESULT";
    private static final int PERMISSION_ALARM_REQUEST = 2;

    private final IBinder binder = new ModeServiceBinder();

    /**
     * The framework's state broadcast: READY means the messaging core is connected, which the
     * activation, the seamless setup and the product check wait for through getKioskLocked().
     */
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppState.setKioskLocked("READY".equals(intent.getStringExtra("state")));
        }
    };
    private final BroadcastReceiver policyReceiver = new ModeProfileReceiver();
    private IntentListener messageCallback;

    public class ModeServiceBinder extends Binder {
        public ModeService getService() {
            return ModeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ServiceRegistry.setRunning(ServiceRegistry.ServiceType.MODE_SERVICE, true);
        // the user that activation saved, app key and store switches included
        AppState.loadUser();
        AppState.setModeService(this);
        registerReceiver(stateReceiver, new IntentFilter(ActionConstants.STATE_ACTION));
        registerReceiver(policyReceiver, new IntentFilter("com.torlezo.android.policyagent.POLICY_CHANGED"),
                "com.torlezo.android.permission.TORLEZO_SHARED_PERMISSION", null);
        // the agents that nothing else starts
        startService(new Intent(this, AdAgentService.class));
        startService(new Intent(this, StatusAgentService.class));
        startService(new Intent(this, DeviceControlAgentService.class));
        startService(new Intent(this, IoTAgentService.class));
        startService(new Intent(this, CEPAgentService.class));
        startService(new Intent(this, BuiltinSensorService.class));
        ProductUpdateAlarmReceiver.scheduleAlarm(this);
        schedulePermissionAlarm();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (AppState.getModeService() == this) {
            AppState.setModeService(null);
        }
        unregisterReceiver(stateReceiver);
        unregisterReceiver(policyReceiver);
        ServiceRegistry.setRunning(ServiceRegistry.ServiceType.MODE_SERVICE, false);
        super.onDestroy();
    }

    /** The packages of the kiosk launcher's apps (the custom launcher's list). */
    public static List getKioskAppList() {
        return KioskModeManager2.getInstance(AppContext.getContext()).getPackages();
    }

    public void setMessageCallback(IntentListener messageCallback) {
        this.messageCallback = messageCallback;
    }

    private PendingIntent permissionAlarmIntent() {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        return PendingIntent.getBroadcast(this, PERMISSION_ALARM_REQUEST,
                new Intent(this, CheckPermissionsAlarmReceiver.class), flags);
    }

    /** Checks the runtime permissions a minute from now and every 15 minutes until a check ran. */
    private void schedulePermissionAlarm() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 60000L,
                AlarmManager.INTERVAL_FIFTEEN_MINUTES, permissionAlarmIntent());
    }

    public void cancelPermissionAlarm() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(permissionAlarmIntent());
    }

    /**
     * Sends the active product profile to the server, which pushes the product again when it has
     * a newer one. A reply goes to the message callback as CHECKPRODUCTUPDATERESULT (extra
     * "message"). automatic marks the alarm's check.
     */
    public void sendPolicyProfileRequest(final boolean automatic) {
        Log.d(TAG, "policy profile request, automatic: " + automatic);
        ActiveProductPolicyRequest request = new ActiveProductPolicyRequest(this);
        request.setCallback(new IntentHandler() {
            @Override
            public void handleIntent(Intent reply) {
                Intent result = new Intent(CHECK_PRODUCT_UPDATE_RESULT);
                result.putExtra("message", reply.getStringExtra("message"));
                if (messageCallback != null) {
                    messageCallback.onIntent(result);
                }
            }
        });
        request.send();
    }

    /** Asks the content agent to configure the product's e-mail account. */
    public void sendConfigureEmail() {
        sendBroadcast(new Intent("com.torlezo.android.modiverse.CONFIG_EMAIL"));
    }

    /** Takes the device out of its mode: the user record is cleared and every agent resets. */
    public void resetAgentState() {
        Log.d(TAG, "reset agent state");
        AppState.clearStoredUser();
        AppState.resetAll();
        sendBroadcast(new Intent("com.torlezo.android.modiverse.RESET_YOURSELF"));
    }
}

package com.torlezo.android.managers.devicestatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.RemoteException;
import android.telephony.TelephonyManager;

import app.log.Logger;

/**
 * Holds the one registered SIM callback and tells it the new TelephonyManager SIM state whenever
 * the system reports a SIM state change.
 */
final class SimStatusHandler {

    private static final String TAG = SimStatusHandler.class.getSimpleName();

    private static final String ACTION_SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";

    private static Context sContext = null;

    private ISimActionCallback mCallback;

    private final BroadcastReceiver mSimStateReceiver = new SimStateReceiver();

    private SimStatusHandler() {
    }

    private static final class InstanceHolder {
        private static final SimStatusHandler INSTANCE = new SimStatusHandler();
    }

    public static SimStatusHandler getInstance(Context context) {
        if (sContext == null) {
            sContext = context.getApplicationContext();
        }
        return InstanceHolder.INSTANCE;
    }

    public synchronized boolean registerSimStateAction(ISimActionCallback callback) {
        if (callback == null) {
            return false;
        }
        if (mCallback == null) {
            sContext.registerReceiver(mSimStateReceiver, new IntentFilter(ACTION_SIM_STATE_CHANGED));
        }
        mCallback = callback;
        return true;
    }

    public synchronized boolean unregisterSimStateAction() {
        if (mCallback == null) {
            return false;
        }
        sContext.unregisterReceiver(mSimStateReceiver);
        mCallback = null;
        return true;
    }

    private class SimStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ISimActionCallback callback = mCallback;
            if (callback == null) {
                return;
            }
            TelephonyManager tm = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                callback.onSimStateChanged(tm.getSimState());
            } catch (RemoteException e) {
                Logger.error(TAG, "onReceive() Exception=" + e.toString());
            }
        }
    }
}

/*
 * Extends LauncherSelectorActivity and finishes itself when an update broadcast arrives while the
 * kiosk package is not in the foreground. DEBUG_MODE is fixed once at class load from
 * AfexModeChecker.deviceOwner. When it is true, no filter is built and no receiver is registered,
 * so the activity never closes itself this way. Otherwise the receiver is registered on each
 * resume and removed only on destroy.
 */
package com.torlezo.android.modeagent.modi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.torlezo.android.libamputils.activity.LauncherSelectorActivity;

import kiosk.ForegroundPackageResolver;

import app.syvemex.AfexModeChecker;

public class LauncherDecision extends LauncherSelectorActivity {

    private final static String TAG = LauncherDecision.class.getSimpleName();

    private BroadcastReceiver updateReceiver;
    private IntentFilter updateFilter;

    private static final boolean DEBUG_MODE;
    static
    {
        // Evaluated once per process when the class loads. Later changes to the flag do not reach
        // this class.
        DEBUG_MODE = AfexModeChecker.deviceOwner;
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        // Created even when DEBUG_MODE is true. onDestroy then unregisters a receiver that was
        // never registered, and the resulting IllegalArgumentException is swallowed there.
        updateReceiver = new LauncherUpdateReceiver();

        if(!DEBUG_MODE)
        {
            // Both actions lead to the same foreground check in LauncherUpdateReceiver.
            updateFilter = new IntentFilter("android.intent.action.APPLICATION_UPDATE_FINISHED");
            updateFilter.addAction("android.intent.action.KIOSKMODE_UPDATE");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try{
            unregisterReceiver(updateReceiver);
        }catch(IllegalStateException | IllegalArgumentException e){ /* suppress */ }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!DEBUG_MODE) {
            try {
                registerReceiver(updateReceiver, updateFilter);
            } catch (IllegalStateException e) { /* suppress */ }
        }
    }

    private class LauncherUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {

            Log.d(TAG, "Received: " + intent.getAction());

            // Finish LauncherDecision if kiosk mode is not in foreground.
            if(!(ForegroundPackageResolver.isKioskForeground()))
            {
                // Closes the enclosing activity, which the inner receiver reaches through its
                // outer instance.
                LauncherDecision.this.finish();
            }
        }
    }
}

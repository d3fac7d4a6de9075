/*
 * Ignores the intent's action and extras and, on any broadcast it gets, passes the context to
 * ProductAppManager.loadLoadedApps.
 */
package app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.install.ProductAppManager;

public class StartupReceiver extends BroadcastReceiver {
    public StartupReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ProductAppManager.loadLoadedApps(context);
    }
}

package common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.preference.PreferenceManager;

import app.appkey.AppBindBroadcaster;
import app.store.StringResultListener;
import appcontext.AppContext;
import listeners.ReadyListener;
import store.AppKeyProvider;
import store.BindResultNotifier;

/**
 * Gets the app store ready to ask the store: requests the app key from the mode agent (ordered
 * GET_APP_KEY), binds the store with it (deva.bind), waits for the bind result that the store's
 * cloud worker hands to BindResultNotifier, then asks for the session id (ordered deva.getSession)
 * that the store's requests carry. The ready listener hears true once the session is saved, and
 * false when a step fails; a failed check ends, and startCheck starts it again.
 */
public final class ServiceHub {

    private static final String TAG = ServiceHub.class.getSimpleName();

    private static ServiceHub instance;

    private ReadyListener readyListener;

    private boolean started;

    private final StringResultListener bindListener = new StringResultListener() {
        @Override
        public void onMessage(String result) {
            if (!started) {
                return;
            }
            if (!"result_bind_ok".equals(result)) {
                Log.i(TAG, "Deva Bind ERROR: " + result);
                notifyReady(false);
                return;
            }
            Context context = AppContext.getContext();
            Intent intent = new Intent(context.getPackageName() + ".deva.getSession");
            intent.setPackage(context.getPackageName());
            intent.putExtra("app_key", AppKeyProvider.getKey(context));
            context.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String sessionId = getResultExtras(true).getString("session", "0");
                    if ("0".equals(sessionId)) {
                        notifyReady(false);
                        return;
                    }
                    PreferenceManager.getDefaultSharedPreferences(context).edit()
                            .putString("session_id", sessionId).commit();
                    notifyReady(true);
                }
            }, null, Activity.RESULT_OK, null, null);
        }
    };

    private ServiceHub() {
    }

    public static synchronized ServiceHub getInstance() {
        if (instance == null) {
            instance = new ServiceHub();
        }
        return instance;
    }

    public void setReadyListener(ReadyListener listener) {
        readyListener = listener;
    }

    public void startCheck() {
        if (started) {
            return;
        }
        started = true;
        BindResultNotifier.getInstance().setListener(bindListener);
        requestAppKey();
    }

    public void stopCheck() {
        started = false;
        BindResultNotifier.getInstance().setListener(null);
    }

    private void requestAppKey() {
        Intent intent = new Intent("com.torlezo.android.modiverse.GET_APP_KEY");
        intent.setPackage(AppContext.getContext().getPackageName());
        AppContext.getContext().sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String appKey = getResultExtras(true).getString("appKey", "");
                if (!started) {
                    return;
                }
                if ("".equals(appKey)) {
                    notifyReady(false);
                    return;
                }
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putString("appKey", appKey).commit();
                new AppBindBroadcaster(context, appKey, "com.torlezo.android.appstore").sendBindBroadcast();
            }
        }, null, Activity.RESULT_OK, null, null);
    }

    private void notifyReady(boolean ready) {
        ReadyListener listener = readyListener;
        if (started && listener != null) {
            listener.onReadyChanged(ready);
        }
        if (!ready) {
            started = false;
        }
    }
}

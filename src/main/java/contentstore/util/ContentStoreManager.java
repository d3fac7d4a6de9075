/*
 * A lazily created singleton that drives a chain of asynchronous handshakes and reports when all
 * of them have succeeded. start() registers a receiver for framework state and asks for an app key
 * by ordered broadcast. A valid key sends a bind broadcast, and bindListener, registered with
 * SessionHandlerHolder, then asks for a session by a second ordered broadcast. A non-zero session
 * id is saved to default shared preferences and main categories are requested. Five boolean flags,
 * each set by a different reply, are combined in checkReady, which passes the result to the state
 * callback.
 */
package contentstore.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.preference.PreferenceManager;

import app.appkey.AppBindBroadcaster;
import app.callback.BooleanCallback;
import app.constants.ActionConstants;
import app.intent.IntentHandler;
import app.state.SharedState;
import app.store.StoreRequests;
import app.store.StringResultListener;
import appcontext.AppContext;

import com.torlezo.android.contentstore.workers.DevaTestBroadcastReceiver;

import java.io.IOException;
import java.io.StringReader;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class ContentStoreManager implements IntentHandler, app.intent2.IntentHandler {

    /**
     * Both actions are prefixed with the running app's package name when the class loads, so
     * AppContext must already hold a context by then.
     */
    private static final String SET_SESSION_ACTION = AppContext.getContext().getPackageName() + ".deva.setSession";
    private static final String GET_SESSION_ACTION = AppContext.getContext().getPackageName() + ".deva.getSession";
    private static final String SHARED_PERMISSION = "com.torlezo.android.permission.TORLEZO_SHARED_PERMISSION";

    private static final String defaultErrorMessage = null;
    private static final String TAG = ContentStoreManager.class.getSimpleName();

    /**
     * Created on the first getInstance call and never cleared here.
     */
    private static ContentStoreManager instance;

    //Flags
    private boolean csfwReady;
    /**
     * Together with csfwReady, these are the five conditions checkReady requires; resetFlags
     * clears them and started.
     */
    private boolean sessionValid;
    private boolean appKeyValid;
    private boolean devaBound;
    private boolean categoryReady;

    private boolean connected = false;

    /**
     * Guards start/stop, and ends the app-key retry loops once stop has run.
     */
    private boolean started;
    private BooleanCallback stateCallback;

    private SessionStateReceiver sessionReceiver;
    private IntentFilter sessionReceiverFilter;
    private SharedPreferences prefs;

    /**
     * Registered in the constructor on AppContext's context; senders must hold the shared
     * permission.
     */
    private DevaTestBroadcastReceiver devaTestReceiver = new DevaTestBroadcastReceiver();
    private IntentFilter devaTestFilter = new IntentFilter("com.torlezo.android.contentstore.CLOUD2APP");

    /**
     * Field initializers run before this body, so bindListener is already non-null when handed to
     * SessionHandlerHolder. prefs must be assigned before saveSessionId(null) clears any stored
     * session id. SharedState must already have a startup activity.
     */
    private ContentStoreManager() {
        resetFlags();
        sessionReceiver = new SessionStateReceiver();
        sessionReceiverFilter = new IntentFilter();
        sessionReceiverFilter.addAction(ActionConstants.FRAMEWORK_STATE_ACTION);
        prefs = PreferenceManager.getDefaultSharedPreferences(SharedState.getStartupActivity());

        saveSessionId(null);
        SessionHandlerHolder.setHandler(bindListener);
        AppContext.getContext().registerReceiver(devaTestReceiver, devaTestFilter, "com.torlezo.android.permission.TORLEZO_SHARED_PERMISSION", null);
    }

    private void saveSessionId(String sessionId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("session_id", sessionId);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    private void unregisterSessionReceiver() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is logged so that stop() still completes.
            SharedState.getStartupActivity().unregisterReceiver(sessionReceiver);
        } catch (IllegalArgumentException e) {
            Log.i(TAG, "IllegalArgumentException :" + e);
        }
    }

    private Intent buildBindIntent() {
        // Sets devaBound as a side effect, before any session reply arrives.
        devaBound = true;
        Intent bindIntent = new Intent(GET_SESSION_ACTION);
        bindIntent.putExtra("app_key", ContentConfig.getAppKey(SharedState.getStartupActivity()));
        return bindIntent;
    }

    private void resetFlags() {
        csfwReady = false;
        sessionValid = false;
        appKeyValid = false;
        devaBound = false;
        categoryReady = false;
        started = false;
    }

    private StringResultListener bindListener = new StringResultListener() {
        @Override
        public void onMessage(String message) {
            // Only the exact message "result_bind_ok" counts as bound; any other non-null message
            // goes to onBindError.
            connected = message.equals("result_bind_ok");
            if (!connected) {
                onBindError();
            } else {
                Intent bindIntent = buildBindIntent();
                // The final receiver runs after all other receivers and reads their accumulated
                // result extras; the initial code is RESULT_OK with no initial data.
                SharedState.getStartupActivity().sendOrderedBroadcast(bindIntent, SHARED_PERMISSION, new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Passing true creates an empty Bundle when none exists, so
                        // handleSessionResult never gets null.
                        Bundle resultData = getResultExtras(true);
                        handleSessionResult(resultData);
                    }
                }, null, Activity.RESULT_OK, null, null);
            }
        }
    };

    private void handleSessionResult(Bundle resultData) {
        // A reply without "session" yields "0" and is ignored: no flag changes and no callback.
        // For example, "abc" is saved, sets sessionValid and triggers the category request.
        String sessionId = resultData.getString("session", "0");
        if (!"0".equals(sessionId)) {
            saveSessionId(sessionId);
            sessionValid = true;
            StoreRequests.requestMainCategories(asSessionListener(), "0", "category");
            // categoryReady is set only in handleIntent, so this reports true only if that already
            // happened.
            checkReady();
        }
    }

    private void onBindError() {
        Log.i(TAG, "Deva Bind ERROR");
        // Each bind failure restarts the chain from the app-key request while started.
        devaBound = false;
        if (started) {
            requestAppKey();
        }
    }

    /**
     * Returns this object typed as the second IntentHandler interface, so the category request
     * replies to this manager.
     */
    private app.intent2.IntentHandler asSessionListener() {
        return this;
    }

    public static ContentStoreManager getInstance() {
        if (instance == null) {
            instance = new ContentStoreManager();
        }
        return instance;
    }

    // Reads the session id from the JSON inside the <return> element of the response
    private String parseSessionId(String soapResponse) throws XmlPullParserException, IOException {
        String sessionId = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // Namespace awareness makes getName return the local name, so a prefixed element such
            // as ns1:return still matches.
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(soapResponse));
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // For <ns1:return>{"sessionId":"abc"}</ns1:return> the result is "abc". If
                        // several return elements exist, the last one parsed wins. nextText leaves
                        // the parser on the end tag, so next() continues after it.
                        if (parser.getName().equalsIgnoreCase("return")) {
                            String jsonString = parser.nextText();
                            if (jsonString == null || soapResponse.equals("")) {
                                return null;
                            }
                            JSONObject sessionObject = new JSONObject(jsonString);
                            sessionId = sessionObject.getString("sessionId");
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // Any XML or JSON failure is logged here, and the id found so far, often null, is
            // returned.
            Log.i(TAG, "Exception :" + e);
            Log.d(TAG, (e.getMessage() != null ? e.getMessage() : defaultErrorMessage));
        }
        return sessionId;
    }

    private boolean checkReady() {
        // The callback is invoked on every call, with false whenever any flag is still unset.
        if (csfwReady && appKeyValid && devaBound && sessionValid && categoryReady) {
            Log.i(TAG, "Everything's OK! - Content Store");
            if (stateCallback != null) {
                stateCallback.onStateChanged(true);
            }
            return true;
        } else {
            Log.i(TAG, "Something's not right!");
            Log.i(TAG, "CSFW:\n" + csfwReady);
            Log.i(TAG, "AppKey:\n" + appKeyValid);
            Log.i(TAG, "devaBind:\n" + devaBound);
            Log.i(TAG, "sessionId:\n" + sessionValid);
            Log.i(TAG, "categoryState:\n" + categoryReady);
            // This is the same condition the if tested, so it is false on this branch.
            boolean state = csfwReady & appKeyValid & devaBound & sessionValid & categoryReady;
            if (stateCallback != null) {
                stateCallback.onStateChanged(state);
            }
            return state;
        }
    }


    //Receives from content store framework when its status changes
    public class SessionStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A READY state sets csfwReady and re-checks. Any other state clears the flag without
            // notifying the callback. The intent must carry a "state" extra.
            if (intent.getAction().equals(ActionConstants.FRAMEWORK_STATE_ACTION)) {
                //Check if the framework is ready
                Bundle extras = intent.getExtras();
                String state = extras.getString("state");
                if (state.equals("READY")) {
                    csfwReady = true;
                    checkReady();
                } else {
                    csfwReady = false;
                }
            }
        }

    }

    private void registerSessionReceiver() {
        try {
            // Registered on the startup activity with no sender permission.
            SharedState.getStartupActivity().registerReceiver(sessionReceiver, sessionReceiverFilter);
        } catch (IllegalArgumentException e) {
            Log.i(TAG, "IllegalArgumentException :" + e);
        }
    }

    //Request the app key by ordered broadcast
    private void requestAppKey() {
        Intent intentGetKey = new Intent("com.torlezo.android.modiverse.GET_APP_KEY");
        // Limiting the broadcast to this app's package means only its own receivers can answer.
        intentGetKey.setPackage(SharedState.getStartupActivity().getPackageName());
        SharedState.getStartupActivity().sendOrderedBroadcast(intentGetKey, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing key defaults to "" and counts as invalid. The value is stored even
                // when empty, replacing any earlier key.
                String appKey = getResultExtras(true).getString("appKey", "");
                if ("".equals(appKey)) {
                    appKeyValid = false;
                } else {
                    appKeyValid = true;
                }
                //Save App Key to Shared Pref
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("appKey", appKey);
                editor.commit();

                if (appKeyValid) {
                    // The bind uses the key read from ContentConfig.
                    AppBindBroadcaster appXBindBroadcaster = new AppBindBroadcaster(SharedState.getStartupActivity(), ContentConfig.getAppKey(SharedState.getStartupActivity()), "com.torlezo.android.contentstore");
                    appXBindBroadcaster.sendBindBroadcast();
                } else {
                    //Try again
                    if (started) {
                        // Retries at once with no delay for as long as started stays true.
                        requestAppKey();
                    }
                }
            }
        }, null, Activity.RESULT_OK, null, null);

    }

    public void start() {
        // Repeated calls while started do nothing. Only categoryReady is cleared here, so the
        // other flags keep values from an earlier run.
        if (!started) {
            started = true;
            categoryReady = false;
            registerSessionReceiver();
            requestAppKey();
        }
    }

    public void stop() {
        if (started) {
            started = false;
            // Only the session receiver is released; the flags and the test receiver stay as they
            // are.
            unregisterSessionReceiver();
        }
    }

    @Override
    public void handleIntent2(Intent intent) {
    }

    @Override
    public void handleIntent(Intent intent) {

        String message = "";
        message = intent.getStringExtra("message");

        // Messages of length 2 or less, such as "[]", or of length exactly 97 do not mark
        // categories ready. The message extra must be present.
        if (message.length() > 2 && message.length() != 97) {
            categoryReady = true;
            checkReady();
        }

    }


    @Override
    public void forwardIntent(Intent intent) {
        String message = intent.getStringExtra("extra_message");
        String messageId = intent.getStringExtra("extra_message_id");

        // The "NOT_VALID_SESSION_KEY" message is ignored. Otherwise only message id "2" is
        // handled, as a response carrying a new session id.
        if (message.equals("NOT_VALID_SESSION_KEY")) {

        } else {
            try {
                if (messageId.equals("2")) {
                    String sessionId = parseSessionId(message);
                    if (sessionId == null) {
                        return;
                    }
                    saveSessionId(sessionId);
                    // Announces the new session together with the app key; receivers must hold the
                    // shared permission.
                    Intent intentSetSession = new Intent(SET_SESSION_ACTION);
                    intentSetSession.putExtra("app_key", ContentConfig.getAppKey(SharedState.getStartupActivity()));
                    intentSetSession.putExtra("session_key", sessionId);
                    SharedState.getStartupActivity().sendBroadcast(intentSetSession, SHARED_PERMISSION);
                }
            } catch (XmlPullParserException e) {
                Log.i(TAG, "XmlPullParserException :" + e);
                Log.d(TAG, (e.getMessage() != null ? e.getMessage() : defaultErrorMessage));
            } catch (IOException e) {
                Log.i(TAG, "IOException :" + e);
                Log.d(TAG, (e.getMessage() != null ? e.getMessage() : defaultErrorMessage));
            }

        }
    }

    /**
     * The callback replaces any earlier one and is called on every later checkReady.
     */
    public void setStateCallback(BooleanCallback stateCallback) {
        this.stateCallback = stateCallback;
    }
}

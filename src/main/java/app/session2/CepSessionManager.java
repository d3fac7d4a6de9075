/*
 * Obtains an app key, binds it and then fetches a session id through ordered broadcasts inside the
 * app's own package, keeping the key and the session id in shared preferences. startSessionCheck
 * begins with requestAppKey, whose receiver saves a non-empty key and sends a bind broadcast. The
 * bind result reaches bindListener through CepListenerHolder, and success leads to requestSession,
 * whose receiver saves the session id and calls onSessionReady. The sessionCheckActive flag gates
 * every retry, so stopSessionCheck or clearSession ends the loops. forwardIntent separately takes
 * session ids from incoming messages and rebroadcasts them.
 */
package app.session2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.io.StringReader;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import app.constants.ActionConstants;
import app.appkey.AppBindBroadcaster;
import app.callback2.MessageListener;
import app.callback2.SessionCallback;
import app.intent.IntentHandler;
import app.logging2.CommonHelper;
import app.util.SleepUtils;
import appcontext.AppContext;

/**
 * This class is for managing appKey and sessionId.
 */
public final class CepSessionManager implements IntentHandler {

    /**
     * These initializers call AppContext.getContext() when the class loads, so a context must
     * already be set by then.
     */
    private static final String setSessionAction = AppContext.getContext()
                    .getPackageName() + ".deva.setSession";
    private static final String getSessionAction = AppContext.getContext()
                    .getPackageName() + ".deva.getSession";
    private static final String tag = "CEP" + CepSessionManager.class.getSimpleName();

    private static CepSessionManager instance = null;
    /**
     * True from startSessionCheck until a session arrives, the app key retries run out or
     * stopSessionCheck runs.
     */
    private boolean sessionCheckActive;
    private boolean hasAppKey;
    private boolean deviceBound = false;
    private SharedPreferences preferences;
    private Context context;
    private SessionCallback sessionCallback;
    private IntentFilter intentFilter;
    /**
     * Counts app key retries in the current check; reset by startSessionCheck and limited to 5.
     */
    private int appKeyRetryCount = 0;

    private MessageListener bindListener = new MessageListener() {

        @Override
        public void onMessage(String msg) {

            // Only the exact text "result_bind_ok" counts as bound. On failure it waits 2000 ms
            // and asks for the app key again while a check is active, without touching
            // appKeyRetryCount; on success it requests the session with the key saved by
            // requestAppKey.
            deviceBound = msg.equals("result_bind_ok");
            if (!deviceBound) {
                Log.i(tag, "Deva Bind ERROR");
                if (sessionCheckActive) {
                    SleepUtils.sleep(2000);
                    requestAppKey();
                }
            } else {
                requestSession(getAppKey());
            }
        }
    };


    public CepSessionManager(Context context, SessionCallback callback) {

        this.context = context;
        this.sessionCallback = callback;
        resetFlags();
        intentFilter = new IntentFilter();
        intentFilter.addAction(ActionConstants.MESSAGE_ACTION);
        preferences = context.getSharedPreferences(
                "CEPSharedPreferences", Context.MODE_PRIVATE);
        // Each new instance takes over the shared listener slot, so bind results go to the most
        // recently built manager.
        CepListenerHolder.setListener(bindListener);
    }


    private void resetFlags() {

        hasAppKey = false;
        sessionCheckActive = false;
    }


    // Keeps credentials such as the app key and session id out of the log.
    private static String maskSecret(String value) {

        return "".equals(value) ? value : "***";
    }


    private void requestAppKey() {

        Intent intent = new Intent("com.torlezo.android.modiverse.GET_APP_KEY");
        intent.setPackage(context.getPackageName());
        context.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // getResultExtras(true) gives an empty Bundle when the receivers left none, so a
                // missing key reads as "" and counts as no key.
                Bundle bundle = getResultExtras(true);
                CommonHelper.log(tag, " On Receive : " + maskSecret(bundle.getString("appKey", "")));
                final String appKey = bundle.getString("appKey", "");
                if ("".equals(appKey)) {
                    hasAppKey = false;
                } else {
                    hasAppKey = true;
                    saveAppKey(appKey);
                }

                if (hasAppKey) {
                    AppBindBroadcaster appBind = new AppBindBroadcaster(
                            CepSessionManager.this.context, appKey,
                            "com.torlezo.android.cepagent");
                    appBind.sendBindBroadcast();
                } else {
                    // An empty key repeats the request every 2000 ms while the check is active, up
                    // to 5 retries: the count goes from 0 to 5, so there are 6 requests in all
                    // before the check is switched off.
                    if (sessionCheckActive && appKeyRetryCount < 5) {
                        SleepUtils.sleep(2000);
                        appKeyRetryCount++;
                        Log.i(tag, "request appkey again: ");
                        requestAppKey();
                    } else {
                        sessionCheckActive = false;
                    }
                }
            }
        }, null, -1, null, null);
    }


    /**
     * The first call's context and callback are kept; the arguments of later calls are ignored.
     */
    public static CepSessionManager getInstance(Context context, SessionCallback cb) {

        if (instance == null) {
            instance = new CepSessionManager(context, cb);
        }
        return instance;
    }


    /**
     * Walks the XML with a namespace-aware parser. Each return element, matched ignoring case,
     * ends the parse with null if its text is empty and is otherwise read as JSON for its
     * sessionId, so the last such element wins; <return>{"sessionId":"s1"}</return> gives "s1".
     * Any exception is logged and the id found so far, or null, is returned.
     */
    private String parseSessionId(String response) throws XmlPullParserException, IOException {

        String sessionId = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(response));
            int eventType = xpp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tagName = xpp.getName();
                    if ("return".equalsIgnoreCase(tagName)) {
                        String returnValue = xpp.nextText();
                        if (returnValue == null || "".equals(returnValue)) {
                            return null;
                        }
                        JSONObject jsonObject = new JSONObject(returnValue);
                        sessionId = jsonObject.getString("sessionId");
                    }
                }
                eventType = xpp.next();
            }
        } catch (Exception e) {
            Log.e(tag, "Exception: " + e);
        }
        return sessionId;
    }


    private void requestSession(final String appKey) {

        // getSession from deva
        Intent intent = new Intent(getSessionAction);
        intent.setPackage(context.getPackageName());
        // The extra carries the key stored in preferences; the appKey parameter is only passed on
        // to the retries.
        intent.putExtra("app_key", getAppKey());

        context.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = getResultExtras(true);
                String sessionId = bundle.getString("session", "");
                CommonHelper.log(tag, "deva session: " + maskSecret(sessionId));
                if (!"".equals(sessionId)) {
                    saveSessionId(sessionId);
                    sessionCheckActive = false;
                    if (sessionCallback != null) {
                        sessionCallback.onSessionReady();
                    }
                } else if (sessionCheckActive) {
                    // Retries every 2 seconds with no cap while a check is active, so
                    // stopSessionCheck ends the retries.
                    SleepUtils.sleep(2000);
                    Log.i(tag, "request session again: ");
                    requestSession(appKey);
                }
            }
        }, null, -1, null, null);

    }


    private void saveSessionId(String sessionId) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("sessionId", sessionId);
        CommonHelper.log(tag, "setSessionId: " + maskSecret(sessionId));
        editor.commit();
    }


    /**
     * Only clears the flag; a reply already in flight is still handled, but it starts no further
     * retry.
     */
    public void stopSessionCheck() {

        if (sessionCheckActive) {
            sessionCheckActive = false;
        }
    }


    @Override
    public void handleIntent2(Intent intent) {

    }


    @Override
    public void forwardIntent(Intent intent) {

        // Both extras must be present, since equals is called on them directly. Only message id
        // "2" is acted on: its session id is stored and rebroadcast, with the stored app key, to
        // the app's own package.
        String message = intent.getStringExtra("extra_message");
        String messageId = intent.getStringExtra("extra_message_id");

        if (message.equals("NOT_VALID_SESSION_KEY")) {
            // messages about an invalid session key are ignored
        } else {

            try {
                if (messageId.equals("2")) {
                    String sessionId = parseSessionId(message);
                    // A failed parse (null) stores and broadcasts nothing, like the errors below.
                    if (sessionId == null) {
                        return;
                    }
                    saveSessionId(sessionId);
                    Intent intent2 = new Intent(setSessionAction);
                    intent2.setPackage(context.getPackageName());
                    intent2.putExtra("app_key", getAppKey());
                    intent2.putExtra("session_key", sessionId);
                    context.sendBroadcast(intent2);
                }
            } catch (XmlPullParserException e) {
                Log.i(tag, " XmlPullParserException: " + e);

            } catch (IOException e) {
                Log.i(tag, "IOException: " + e);
            }
        }
    }


    public void clearSession() {

        saveAppKey("");
        saveSessionId("");
        stopSessionCheck();
    }

    public String getAppKey() {

        return preferences.getString("appKey", "");
    }


    public void saveAppKey(String appKey) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("appKey", appKey);
        editor.commit();
    }


    public void startSessionCheck() {

        // A second call while a check runs only logs; a new check resets the retry count and
        // starts again from the app key request.
        if (!sessionCheckActive) {
            sessionCheckActive = true;
            appKeyRetryCount = 0;
            requestAppKey();
        } else {
            Log.i(tag, "CEP Session Check Ok!");
        }
    }
}

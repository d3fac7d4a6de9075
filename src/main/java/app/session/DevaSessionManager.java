/*
 * Runs a chained startup handshake for a help-desk session and reports to a session listener once
 * every stage has succeeded. start() registers the bind listener and a state receiver, then asks
 * for an app key by ordered broadcast. A non-empty key triggers a bind broadcast, and a bind
 * success triggers a session-id broadcast. A session id triggers sending help-desk info, whose
 * reply supplies a URL and token, which in turn triggers a REST session-status check. Each stage
 * sets one of six boolean flags held in the one shared instance, and checkAllReady() tests them
 * together after stages; failed key or bind steps restart from the app-key request while started
 * is set.
 */
package app.session;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.torlezo.android.helpdesk.api.RestClient;
import com.torlezo.android.helpdesk.model.IssueIdDTO;
import com.torlezo.android.helpdesk.model.Result;
import com.google.gson.Gson;
import com.squareup.okhttp.Headers;

import java.io.IOException;
import java.io.StringReader;
import java.util.Set;

import app.appkey.AppBindBroadcaster;
import app.constants.ActionConstants;
import app.helpdesk.HelpDeskPrefs;
import app.helpdesk.HelpDeskState;
import app.intent.IntentHandler;
import app.model.BooleanListener;
import app.model.NamedValue;
import app.utils.ResponseParser;
import appcontext.AppContext;
import helpdesk.HelpDeskInfoSender;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/*
 * A CSFW is ready.
 * Request AppKey
 * Add Intent Listener for Bind Result
 * When we receive AppKey, send broadcast to bind
 * When we receive bind result, send broadcast to get sessionId
 */
public final class DevaSessionManager implements IntentHandler {

    /**
     * Log tag, also passed as the name of bindListener's NamedValue.
     */
    private static final String tag = DevaSessionManager.class.getSimpleName();

    /**
     * Null placeholder used to clear the stored session id and as log text when an exception has
     * no message.
     */
    private static final String noValue = null;

    private static DevaSessionManager instance;

    /**
     * Both action strings are built from the app's own package name when the class loads, so
     * AppContext must already hold a context at that point.
     */
    private static final String getSessionAction = AppContext.getContext().getPackageName() + ".deva.getSession";

    private static final String setSessionAction = AppContext.getContext().getPackageName() + ".deva.setSession";

    /**
     * Filter for ActionConstants.STATE_ACTION, built once in the constructor and used each time
     * start() registers stateReceiver.
     */
    private IntentFilter stateFilter;

    private StateReceiver stateReceiver;

    private BooleanListener sessionListener;

    /**
     * Guards start() and stop() against repeated calls and gates the retry of requestAppKey()
     * after a failed key or bind.
     */
    private boolean started;

    /**
     * One of the six readiness flags tested together by checkAllReady(); each is set by a
     * different stage of the handshake.
     */
    private boolean csfwReady;

    private boolean sessionIdReady;

    private boolean appKeyReady;

    private boolean devaBindReady;

    private boolean urlTokenReady;

    private boolean issueIdReady;

    /**
     * Holds the most recent bind outcome; within this class it is read only for logging.
     */
    private boolean bindOk = false;

    /**
     * Handles replies to HelpDeskInfoSender.sendHelpDeskInfo(); a reply carrying a usable url and
     * token advances the handshake to the session-status check.
     */
    private IntentHandler responseHandler = new IntentHandler() {

        @Override
        public void forwardIntent(Intent intent) {
            String resp = intent.getStringExtra("extra_message");
            String msgCodeStr = intent.getStringExtra("extra_message_id");
            Log.d(tag, "Received Message: " + resp);
            // ResponseParser extracts the return value, which handleResponse expects to be a JSON
            // object; checkAllReady runs afterwards whether or not parsing succeeded.
            handleResponse(ResponseParser.parseReturnValue(resp));
            checkAllReady();

        }

        @Override
        public void handleIntent2(Intent intent) {
            String resp = intent.getStringExtra("extra_message");
            String msgCodeStr = intent.getStringExtra("extra_message_id");
            Log.d(tag, "Received Error Message: " + resp);
            // Error replies only re-run the readiness check and change no flag, so urlTokenReady
            // stays false.
            checkAllReady();
        }

        private void handleResponse(String resp) {
            Log.d(tag, "Response: " + resp);
            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(resp);
                // Both keys must be present and non-empty; otherwise nothing is stored and
                // urlTokenReady keeps its value.
                if (jsonObj.has("url") && jsonObj.has("token")) {
                    String url = jsonObj.getString("url");
                    String token = jsonObj.getString("token");
                    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(token)) {
                        if (!url.endsWith("/")) {
                            url += "/";
                        }
                        HelpDeskPrefs.setHelpDeskUrl(url);
                        HelpDeskPrefs.setHelpDeskToken(token);
                        urlTokenReady = true;
                        // The session-status check reads the stored URL and token, so it starts
                        // only after both are saved.
                        requestSessionStatus();
                    }
                } else
                    Log.d(tag, "Obj has not utl or token");
            } catch (JSONException e) {
                Log.d(tag, "JSONException: " + e);
            }
        }

    };

    /**
     * Receives a bind result string; only "result_bind_ok" counts as success.
     */
    private NamedValue bindListener = new NamedValue(tag) {

        @Override
        public void setValue(String result) {
            bindOk = result.equals("result_bind_ok");
            Log.d(tag, "onBindResult: " + bindOk);
            if (!bindOk) {
                Log.i(tag, "Deva Bind ERROR");
                devaBindReady = false;
                // A failed bind restarts the chain from the app-key request, but only while
                // started, so stop() ends this retry loop.
                if (started)
                    requestAppKey();
            } else {
                devaBindReady = true;
                // On success, asks for a session id by ordered broadcast carrying the stored app
                // key; the final result extras reach the inline receiver.
                Intent intent = new Intent(getSessionAction);
                intent.setPackage(AppContext.getContext().getPackageName());
                String appKey = HelpDeskPrefs.getAppKey();
                intent.putExtra("app_key", appKey);
                AppContext.getContext().sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        Bundle b = getResultExtras(true);
                        // "0" is the default when no session extra is set and means no session; in
                        // that case nothing changes and sessionIdReady stays false.
                        String sessionID = b.getString("session", "0");
                        Log.d(tag, "onBindResult sessionID: " + ("0".equals(sessionID) ? sessionID : "***"));
                        if ("0".equals(sessionID)) {

                        } else {
                            HelpDeskPrefs.setSessionId(sessionID);
                            sessionIdReady = true;
                            Log.d(tag, "SessionId: ***");
                            // Sending help-desk info with responseHandler is what later yields the
                            // URL and token, so the session id must be stored before this call.
                            HelpDeskInfoSender.sendHelpDeskInfo(responseHandler);
                            checkAllReady();
                        }
                    }
                }, null, Activity.RESULT_OK, null, null);
            }
        }

        // Pairs are ignored; only setValue drives this listener.
        @Override
        public void setPair(String key, String value) {
        }

    };

    /**
     * Stores null as the session id so no earlier value survives creation; all readiness flags
     * start false.
     */
    public DevaSessionManager() {
        resetFlags();
        stateReceiver = new StateReceiver();
        stateFilter = new IntentFilter();
        stateFilter.addAction(ActionConstants.STATE_ACTION);
        HelpDeskPrefs.setSessionId(noValue);
    }

    /**
     * csfwReady follows the "state" extra: only "READY" sets it and triggers a readiness check,
     * while any other value, including a missing extra, clears it without a check.
     */
    public class StateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ActionConstants.STATE_ACTION)) {
                final String state = intent.getStringExtra("state");
                if (!"READY".equals(state)) {
                    csfwReady = false;
                } else {
                    csfwReady = true;
                    checkAllReady();
                }
            }
        }
    }

    /**
     * Android throws IllegalArgumentException for a receiver that is not registered; it is logged
     * and ignored.
     */
    private void unregisterStateReceiver() {
        try {
            AppContext.getContext().unregisterReceiver(stateReceiver);
        } catch (IllegalArgumentException iae) {
            Log.i(tag, "IllegalArgumentException : " + iae);
        }
    }

    /**
     * Called only from the constructor; start() and stop() do not reset the csfw, app key, bind or
     * session id flags, so those carry over across restarts.
     */
    private void resetFlags() {
        csfwReady = false;
        sessionIdReady = false;
        appKeyReady = false;
        devaBindReady = false;
        urlTokenReady = false;
        issueIdReady = false;
        started = false;
    }

    /**
     * Lazily creates one shared instance on first call and returns it afterwards, so all flags
     * live in that one object.
     */
    public static DevaSessionManager getInstance() {
        if (instance == null)
            instance = new DevaSessionManager();
        return instance;
    }

    /**
     * Handles replies tagged with message id "2": extracts the session id from the XML reply,
     * stores it, and rebroadcasts it with the app key on the set-session action; other ids and the
     * NOT_VALID_SESSION_KEY reply are ignored.
     */
    @Override
    public void forwardIntent(Intent intent) {
        final String resp = intent.getStringExtra("extra_message");
        final String msgCodeStr = intent.getStringExtra("extra_message_id");
        if (resp.equals("NOT_VALID_SESSION_KEY"))
            return;
        try {
            if (msgCodeStr.equals("2")) {
                String sessionId = parseSessionId(resp);
                // parseSessionId returns null on empty text or any parse error, in which case
                // nothing is stored or broadcast.
                if (sessionId == null)
                    return;
                HelpDeskPrefs.setSessionId(sessionId);
                Intent sessionIntent = new Intent(setSessionAction);
                sessionIntent.setPackage(AppContext.getContext().getPackageName());
                String appKey = HelpDeskPrefs.getAppKey();
                sessionIntent.putExtra("app_key", appKey);
                sessionIntent.putExtra("session_key", sessionId);
                AppContext.getContext().sendBroadcast(sessionIntent);
            }
        } catch (XmlPullParserException xmlExc) {
            Log.d(tag, xmlExc.getMessage() != null ? xmlExc.getMessage() : noValue);
            Log.i(tag, " XmlPullParserException: " + xmlExc);
        } catch (IOException ioe) {
            Log.d(tag, ioe.getMessage() != null ? ioe.getMessage() : noValue);
            Log.i(tag, "IOException: " + ioe);
        }
    }

    /**
     * Error messages sent to this handler are ignored.
     */
    @Override
    public void handleIntent2(Intent intent) {
    }

    /**
     * Walks the XML events and, for each element named "return" in any case, reads its text as
     * JSON and takes the sessionId field, e.g. <return>{"sessionId":"abc"}</return> gives "abc";
     * with several such elements the last wins. Empty text returns null at once, and any
     * exception, including a missing sessionId key, is logged and yields the value found so far or
     * null.
     */
    private String parseSessionId(final String xmlMessage) throws XmlPullParserException, IOException {
        String sessionId = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(xmlMessage));
            int eventType = parser.getEventType();
            String currentTag = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        currentTag = parser.getName();
                        if ("return".equalsIgnoreCase(currentTag)) {
                            String returnString = parser.nextText();
                            if (returnString == null || "".equals(returnString)) {
                                return null;
                            }
                            JSONObject returnJSON = new JSONObject(returnString);
                            sessionId = returnJSON.getString("sessionId");
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        break;
                }
                eventType = parser.next();
            }

        } catch (Exception e) {
            Log.d(tag, e.getMessage() != null ? e.getMessage() : noValue);
            Log.i(tag, "Exception: " + e);
        }
        return sessionId;
    }

    /**
     * Logs each flag and returns true only when all six are set, then notifies sessionListener
     * with true; since several stages call this, the listener can be notified more than once.
     */
    private boolean checkAllReady() {
        Log.d(tag, "csfwState: " + csfwReady);
        Log.d(tag, "appKeyState: " + appKeyReady);
        Log.d(tag, "devaBindState: " + devaBindReady);
        Log.d(tag, "sessionIDState: " + sessionIdReady);
        Log.d(tag, "urlTokenState: " + urlTokenReady);
        Log.d(tag, "issueIdState: " + issueIdReady);

        if (csfwReady && appKeyReady && devaBindReady && sessionIdReady && urlTokenReady & issueIdReady) {
            Log.i(tag, "Everything's OK!");
            sessionListener.onStateChanged(true);
            return true;
        } else {
            Log.i(tag, "Something's not right!");
            return false;
        }
    }

    /**
     * Registration errors are logged rather than thrown.
     */
    private void registerStateReceiver() {
        try {
            AppContext.getContext().registerReceiver(stateReceiver, stateFilter);
        } catch (IllegalArgumentException iae) {
            Log.i(tag, "IllegalArgumentException : " + iae);
        }
    }

    /*
     * Sends an Intent to get the AppKey, waits for an Ordered Response.
     */
    private void requestAppKey() {
        Intent in = new Intent("com.torlezo.android.modiverse.GET_APP_KEY");
        in.setPackage(AppContext.getContext().getPackageName());
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = getResultExtras(true);
                String appKey = bundle.getString("appKey", "");
                if ("".equals(appKey)) {
                    appKeyReady = false;
                } else {
                    appKeyReady = true;
                }
                Log.d(tag, "appKey: " + (appKeyReady ? "***" : appKey));
                // The key is stored even when empty, so a failed request overwrites any earlier
                // key.
                HelpDeskPrefs.setAppKey(appKey);
                if (appKeyReady) {
                    // A usable key triggers the bind broadcast, whose outcome is handled by
                    // bindListener; an empty key retries at once while started.
                    new AppBindBroadcaster(AppContext.getContext(), HelpDeskPrefs.getAppKey(), "com.torlezo.android.helpdesk")
                            .sendBindBroadcast();
                } else {
                    if (started)
                        requestAppKey();
                }

            }
        };
        AppContext.getContext().sendOrderedBroadcast(in, null, receiver, null, Activity.RESULT_OK, null, null);
    }

    /**
     * Runs once until stop(); urlTokenReady and issueIdReady are cleared so both must be set again
     * during this run, while the other flags keep earlier values.
     */
    public void start() {
        if (!started) {
            ListenerRegistry.addListener(bindListener);
            started = true;
            urlTokenReady = false;
            issueIdReady = false;
            registerStateReceiver();
            // Starts the chain; every later stage runs in broadcast or network callbacks.
            requestAppKey();
        }
    }

    /**
     * Clearing started also ends the retry paths in requestAppKey and bindListener, though
     * callbacks already in progress can still update flags.
     */
    public void stop() {
        if (started) {
            ListenerRegistry.removeListener(bindListener);
            started = false;
            unregisterStateReceiver();
        }
    }

    /**
     * The listener receives true from checkAllReady once all flags are set; no false notification
     * is sent by this class.
     */
    public void setSessionListener(BooleanListener listener) {
        sessionListener = listener;
    }

    /**
     * Without a stored issue id there is nothing to check, so the stage completes at once;
     * otherwise the issue id is posted with the token and the reply is handled asynchronously.
     */
    private void requestSessionStatus() {
        if (HelpDeskPrefs.getIssueId() == null) {
            issueIdReady = true;
            checkAllReady();
            return;
        }
        Log.d(tag, "IssueId: " + HelpDeskPrefs.getIssueId());
        RestClient.GitApiInterface gai = RestClient.createApiInterface();
        Callback<Result> callback = new Callback<Result>() {

            @Override
            public void onResponse(Response response, Retrofit restrofit) {
                if (response.isSuccess()) {
                    final Result result = (Result) response.body();
                    Gson gson = new Gson();
                    String jsonResult = gson.toJson(result);
                    Log.d(tag, "response = " + jsonResult);
                    String type = result.getType();
                    Log.d(tag, "type = " + type);
                    Log.d(tag, "message = " + result.getMessage());
                    Log.d(tag, "desc = " + result.getDesc());
                    // Maps the message to a HelpDeskState number: UNINITIALIZED_SESSION is 1,
                    // SESSION_OPENING 2, SESSION_OPENED 3 and anything else 0, e.g.
                    // "SESSION_OPENING" stores 2.
                    if ("SUCCESS".equals(type)) {
                        if ("UNINITIALIZED_SESSION".equals(result.getMessage())) {
                            HelpDeskState.setState(1);
                        } else if ("SESSION_OPENING".equals(result.getMessage())) {
                            HelpDeskState.setState(2);
                        } else if ("SESSION_OPENED".equals(result.getMessage())) {
                            HelpDeskState.setState(3);
                        } else {
                            HelpDeskState.setState(0);
                        }
                        Log.d(tag, "Current State: " + HelpDeskState.getState());
                        issueIdReady = true;
                        checkAllReady();
                        return;
                    } else if ("Bad Request".equals(type)) {
                        issueIdReady = true;
                        checkAllReady();
                        return;
                    }
                } else {
                    // error case
                    Log.d(tag, "Message: " + response.message());
                    Log.d(tag, "Code: " + response.code());
                    Log.d(tag, "baseUrl: " + restrofit.baseUrl().url().toString());
                    Headers headers = response.headers();
                    Set<String> namesSet = headers.names();
                    for (String name : namesSet) {
                        Log.d(tag, name + " " + headers.get(name));
                    }
                }
                // Any other type, or an unsuccessful HTTP response, reaches here and leaves the
                // stage incomplete.
                issueIdReady = false;
            }

            @Override
            public void onFailure(Throwable arg0) {
                // Network failures likewise leave issueIdReady false.
                Log.d(tag, "getSessionStatus onFailure: " + arg0);
                issueIdReady = false;
            }
        };
        IssueIdDTO issueIdDTO = new IssueIdDTO();
        issueIdDTO.setIssueId(HelpDeskPrefs.getIssueId());
        Call<Result> call = gai.getSessionStatus(HelpDeskPrefs.getHelpDeskToken(), issueIdDTO);
        call.enqueue(callback);
    }

}

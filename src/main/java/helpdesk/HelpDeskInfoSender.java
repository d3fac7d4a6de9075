package helpdesk;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import app.helpdesk.HelpDeskPrefs;
import app.intent.IntentHandler;
import appcontext.AppContext;
import velvavex.VelvaVexSender;

/**
 * Asks the server, over the trusted-app session, for the help desk's address and token; the reply
 * ({url, token} inside the SOAP return) reaches the given handler.
 */
public abstract class HelpDeskInfoSender {

    private static final String TAG = HelpDeskInfoSender.class.getSimpleName();

    public static void sendHelpDeskInfo(IntentHandler handler) {
        VelvaVexSender request = new VelvaVexSender(AppContext.getContext()) {
            @Override
            protected void fillBody(JSONObject body) {
                try {
                    body.put("type", "helpdesk_info");
                    body.put("params", new JSONObject());
                } catch (JSONException e) {
                    Log.d(TAG, "JSONException: " + e);
                }
            }
        };
        // The key type names the session id, so the server checks this request against the app key
        // and session id set next, both read from HelpDeskPrefs.
        request.setKeyType(VelvaVexSender.sessionIdName);
        request.setAppKey(HelpDeskPrefs.getAppKey());
        request.setSessionId(HelpDeskPrefs.getSessionId());
        // The handler receives the reply; it is set before send(), which starts the request.
        request.setCallback(handler);
        request.send();
    }
}

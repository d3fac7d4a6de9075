/*
 * Runs a NanoHTTPD server on port 8080 that serves an activation form and starts an ActivationTask
 * from the submitted query parameters. It answers with an HTML page, or with a small JSON object
 * when resultType=json. A request with parameters holds its own thread, polling the activating
 * flag, until onActivationResult stores the outcome in registered and errorMessage and clears the
 * flag; requests arriving meanwhile get an in-progress reply. startServer also advertises the
 * agent service and re-advertises it on connectivity changes, and stop undoes these steps.
 */
package app.gateway;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.util.Map;

import app.activation2.ActivationTask;
import app.apps.AppState;
import app.util.SleepUtils;
import appcontext.AppContext;
import fi.iki.elonen.NanoHTTPD;
import app.net.NetworkUtils2;

public class RegistrationServer extends NanoHTTPD implements ActivationTask.ActivationCallback {
    private static final String TAG = "b";

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static RegistrationServer instance;
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver()
    {
        public void onReceive(Context ctxt, Intent intent)
        {
            // onReceive runs on the main thread, so the 3000 ms wait happens on a new thread, one
            // per broadcast. After the wait the agent service is restarted only if a local host
            // address exists, so a broadcast with no address leaves the advertisement as it was.
            new Thread(new Runnable()
            {
                public void run()
                {
                    SleepUtils.sleep(3000);
                    Log.d(TAG, "Received connection receiver: " + NetworkUtils2.getLocalHostAddress());
                    if (!TextUtils.isEmpty(NetworkUtils2.getLocalHostAddress()))
                        agentService.restart();
                }
            }).start();

        }
    };

    private IgniteAgentService agentService;

    /**
     * True from startActivation until onActivationResult. serve reads it to choose between
     * starting a new activation and giving the in-progress reply.
     */
    private boolean activating;
    /**
     * Outcome of the last finished activation. onActivationResult writes it before clearing
     * activating, and the result page and JSON reply read it.
     */
    private String errorMessage;
    private boolean registered;
    private boolean resultIsJson;

    public RegistrationServer() {
        super(8080);
        this.agentService = new IgniteAgentService();
    }

    // JSON keys are "a" and "b"
    class Result2
    {
        /**
         * Gson leaves out a null message by default, so a success with no error text serializes as
         * {"a":true}.
         */
        @SerializedName("a")
        boolean success;
        @SerializedName("b")
        String message;
    }

    public static synchronized RegistrationServer getInstance()
    {
        if (instance == null)
            instance = new RegistrationServer();
        return instance;
    }

    /**
     * The form submits by GET, so appKey, activationCode and modeName arrive as query parameters.
     * The disabled gatewayId field is not submitted, and no resultType is sent, so browser
     * submissions get the HTML result page. The script rejects only an empty App Key or Activation
     * Code; Mode Name may be blank.
     */
    private String buildRegistrationForm()
    {
        return "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<script>\n" +
                "function confirmDialog() {\n" +
                "var appKey = document.forms[\"registrationForm\"][\"appKey\"].value;" +
                "var activationCode = document.forms[\"registrationForm\"][\"activationCode\"].value;" +
                "if (appKey == \"\") {" +
                "    alert(\"App Key must be filled out\");" +
                "    return false;" +
                "}" +
                "if (activationCode == \"\") {" +
                "    alert(\"Activation Code must be filled out\");" +
                "    return false;" +
                "}" +
                "return confirm(\"Do you want to apply configs ? \");" +
                "}\n" +
                "</script>\n" +
                "<style>\n" +
                "form {\n" +
                "    border: 3px solid #f1f1f1;\n" +
                "    width: 50%;\n" +
                "    margin: 0 auto;\n" +
                "}\n" +
                "\n" +
                "input[type=text], input[type=password] {\n" +
                "    width: 100%;\n" +
                "    padding: 12px 20px;\n" +
                "    margin: 8px 0;\n" +
                "    display: inline-block;\n" +
                "    border: 1px solid #ccc;\n" +
                "    box-sizing: border-box;\n" +
                "}\n" +
                "\n" +
                "button {\n" +
                "    background-color: #4CAF50;\n" +
                "    color: white;\n" +
                "    padding: 14px 20px;\n" +
                "    margin: 8px 0;\n" +
                "    border: none;\n" +
                "    cursor: pointer;\n" +
                "    width: 100%;\n" +
                "}\n" +
                "\n" +
                ".container {\n" +
                "    padding: 16px;\n" +
                "}\n" +
                "\n" +
                ".center {\n" +
                "    text-align:center;\n" +
                "}\n" +
                "</style>\n" +
                "<body>\n" +
                "<h2 class=\"center\">Ignite Agent Registration</h2>\n" +
                "<form name=\"registrationForm\" method=\"get\" onsubmit=\"return confirmDialog();\">\n" +
                "<div class=\"container\">\n" +
                "  <label for=\"gatewayId\"><b>Gateway ID:</b></label>\n" +
                "  <input type=\"text\" name=\"gatewayId\" id=\"gatewayId\" disabled=\"disabled\" value=\"" + AppContext.getDeviceId() + "\">\n" +
                "\n" +
                "  <label for=\"appKey\"><b>App Key:</b></label>\n" +
                "  <input type=\"text\" placeholder=\"Put your AppKey\" name=\"appKey\" id=\"appKey\" value=\"\">\n" +
                "\n" +
                "  <label for=\"activationCode\"><b>Activation Code:</b></label>\n" +
                "  <input type=\"text\" placeholder=\"Put your activation code\" name=\"activationCode\" id=\"activationCode\" value=\"\">\n" +
                "  <label for=\"modeName\"><b>Mode Name:</b></label>\n" +
                "  <input type=\"password\" placeholder=\"Put your mode name\" name=\"modeName\"  id=\"modeName\" value=\"\">\n" +
                "  <button type=\"submit\">Apply and Start Registration</button>\n" +
                "<h3 class=\"center\"><a href=\"https://www.agent-portal.example/#/\" target=\"_blank\">www.agent-portal.example</a></h3>\n" +
                "<h3 class=\"center\">Powered by Acme Labs</h3>\n" +
                "</div>\n" +
                "</form>\n" +
                "</body>\n" +
                "</html>";
    }

    private String buildInProgressPage()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html>\n");
        sb.append("<html>\n");
        sb.append("<body>\n");
        sb.append("<div style=\"");
        sb.append("width: 40%;");
        sb.append("color: #b94a48;");
        sb.append("margin: 20% 0 0 30%;");
        sb.append("background-color: #f2dede ;");
        sb.append("font-size: 34px;");
        sb.append("padding: 8px 35px 8px 14px;");
        sb.append("text-align: center;\"");

        sb.append(">Gateway registration is still in progress, please retry again later.</div>");
        sb.append("</body>\n");
        sb.append("</html>");
        return sb.toString();
    }

    /**
     * Colours and text follow registered, and on failure the error follows a colon. For example,
     * errorMessage "App Key or Activation Code is empty" gives "Gateway registration is failed:
     * App Key or Activation Code is empty". An empty message ends the sentence with a period.
     */
    private String buildResultPage()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html>\n");
        sb.append("<html>\n");
        sb.append("<body>\n");
        sb.append("<div style=\"");
        sb.append("width: 40%;");
        sb.append(registered ? "color: #468847;" : "color: #b94a48;");
        sb.append("margin: 20% 0 0 30%;");
        sb.append(registered ? "background-color: #dff0d8 ;" : "background-color: #f2dede ;");
        sb.append("font-size: 34px;");
        sb.append("padding: 8px 35px 8px 14px;");
        sb.append("text-align: center;\"");


        if (registered)
            sb.append(">Gateway is successfully registered.</div>");
        else
            sb.append(">Gateway registration is failed" + (TextUtils.isEmpty(errorMessage) ? "." : ": " + errorMessage) + "</div>");
        sb.append("</body>\n");
        sb.append("</html>");
        return sb.toString();
    }

    /**
     * Sets activating first, so a concurrent serve sees the run as busy. With both keys present,
     * ActivationTask does the work and reports back through onActivationResult on this object.
     * Otherwise onActivationResult is called at once with code -1, which clears the flag on the
     * calling thread.
     */
    private void startActivation(final String appKey, final String activationCode, final String modeName)
    {
        Log.d(TAG, "startActivation appKey: " + appKey + " activationCode: ***" + " modeName: ***");
        activating = true;
        if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(activationCode))
        {
            final ActivationTask task = new ActivationTask(AppState.getModeService(), AppContext.getContext(), appKey, activationCode,
                    true, null, modeName, this);
            task.execute();
        }
        else
        {
            onActivationResult(false, "-1", "App Key or Activation Code is empty");
        }
    }

    /**
     * Does nothing while the server is alive, so repeated calls never register the receiver twice.
     */
    public synchronized void startServer()
    {
        if (!isAlive())
        {
            try {
                // Starts the static instance with a 5000 ms socket read timeout on a non-daemon
                // thread, so getInstance must have run first.
                instance.start(5000, false);
            } catch (IOException e) {
            }

            // Advertising starts here only if a network is connected now. Otherwise the
            // connectivity receiver registered next starts it once an address exists.
            if (NetworkUtils2.isNetworkConnected(AppContext.getContext()))
                agentService.start2();

            AppContext.getContext().registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

    }

    @Override
    public void onActivationResult(boolean result, String errorCode, String error)
    {
        Log.d(TAG, "onActivationResult: result: " + result + " errorCode: " + errorCode + " error: " + error);
        // The outcome fields are written before activating is cleared, so the polling loop in
        // serve reads this result once it sees the flag drop.
        registered = result;
        errorMessage = error;
        activating = false;
        if (result)
        {
            if (AppState.getLicenseConfig() != null)
                AppState.getLicenseConfig().finish();
            if (AppState.getDeviceConfig() != null)
                AppState.getDeviceConfig().finish();
        }
    }

    @Override
    public Response serve(final IHTTPSession session)
    {
        Response response = null;
        final Map parameters = session.getParms();
        // Any query parameter takes the activation path. For example, a request with only
        // resultType=json starts an activation with null keys, which fails at once with "App Key
        // or Activation Code is empty".
        if (!parameters.isEmpty())
        {

            resultIsJson = TextUtils.equals((String) parameters.get("resultType"), "json");

            // A new activation starts only when none is running; otherwise the caller gets the
            // in-progress reply and the running activation is left alone.
            if (!activating)
            {
                startActivation((String) parameters.get("appKey"), (String) parameters.get("activationCode"),
                        (String) parameters.get("modeName"));

                // wait until onActivationResult clears the flag
                while (activating)
                    SleepUtils.sleep(100);

                // Every branch uses the one-argument newFixedLengthResponse, which answers HTTP
                // 200 with an HTML content type. A failed activation therefore shows only in the
                // page text or in field a.
                if (!resultIsJson)
                    response = newFixedLengthResponse(buildResultPage());
                else
                {
                    Result2 result = new Result2();
                    result.success = registered;
                    result.message = errorMessage;
                    Gson gson = new Gson();
                    String jsonString = gson.toJson(result);
                    response = newFixedLengthResponse(jsonString);
                }
            }
            else
            {
                if (!resultIsJson)
                    response = newFixedLengthResponse(buildInProgressPage());
                else
                {
                    Result2 result = new Result2();
                    result.success = false;
                    result.message = "Gateway registration is still in progress, please retry again later";
                    Gson gson = new Gson();
                    String jsonString = gson.toJson(result);
                    response = newFixedLengthResponse(jsonString);
                }
            }
        }
        else
        {
            // Without parameters nothing starts: the caller gets the form, or the in-progress page
            // while an activation is running.
            if (!activating)
                response = newFixedLengthResponse(buildRegistrationForm());
            else
                response = newFixedLengthResponse(buildInProgressPage());
        }

        return response;
    }

    @Override
    public synchronized void stop() {
        // Like startServer, the receiver removal and the service stop depend on isAlive. A second
        // stop therefore never unregisters the receiver again, which Android would reject with an
        // exception.
        if (isAlive()) {
            super.stop();
            AppContext.getContext().unregisterReceiver(connectivityReceiver);
            agentService.stop();
        }
    }
}

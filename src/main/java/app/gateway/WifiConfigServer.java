/*
 * Runs a NanoHTTPD server on port 8081 that serves a WiFi form. For any request with query
 * parameters it asks WifiConnector to join the given network, then answers with an HTML page, or
 * with a JSON object when resultType=json. WifiConnector reports back through handleMessage, which
 * maps the message code to wifiSuccess and wifiError and clears the configuring flag. serve polls
 * that flag every 100 ms, so each configuring request holds its thread until a message arrives.
 * Unlike RegistrationServer, startServer advertises nothing and registers no receiver.
 */
package app.gateway;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.util.Map;

import app.util.SleepUtils;
import app.handler.MessageHandler;
import app.wifi.WifiConnector;
import app.wifi.WifiUtils;
import appcontext.AppContext;
import fi.iki.elonen.NanoHTTPD;
import config.WifiConfig2;

public class WifiConfigServer extends NanoHTTPD implements MessageHandler
{
    private static final String TAG = "c";

    private static WifiConfigServer instance;
    /**
     * Holds this server as its MessageHandler, so results come back through handleMessage.
     */
    private WifiConnector wifiManager;

    /**
     * True from configureWifi until handleMessage receives a non-null message.
     */
    private boolean configuring;
    private boolean resultIsJson;
    /**
     * Outcome of the last handled message; a code outside the known ones leaves both fields as
     * they were.
     */
    private boolean wifiSuccess;
    private String wifiError;

    public WifiConfigServer() {
        super(8081);
        this.wifiManager = new WifiConnector(AppContext.getContext(), this);
    }

    // JSON keys are "a" and "b"
    class WifiResult
    {
        /**
         * Gson leaves out a null wifiError, so a success serializes as {"a":true}.
         */
        @SerializedName("a")
        boolean success;
        @SerializedName("b")
        String message;
    }

    public static synchronized WifiConfigServer getInstance()
    {
        if (instance == null)
            instance = new WifiConfigServer();
        return instance;
    }

    /**
     * Submitted by GET as the ssid and password query parameters. The disabled gatewayId and
     * security fields are not sent, so the PSK shown never reaches the server, which always builds
     * a WPA config.
     */
    private String buildWifiForm()
    {
        return "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<script>\n" +
                "function confirmDialog() {\n" +
                "var ssid = document.forms[\"wifiForm\"][\"ssid\"].value;" +
                "var password = document.forms[\"wifiForm\"][\"password\"].value;" +
                "if (ssid == \"\") {" +
                "    alert(\"SSID must be filled out\");" +
                "    return false;" +
                "}" +
                "if (password == \"\") {" +
                "    alert(\"Password must be filled out\");" +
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
                "<h2 class=\"center\">Ignite Agent Wifi Configuration</h2>\n" +
                "<form name=\"wifiForm\" method=\"get\" onsubmit=\"return confirmDialog();\">\n" +
                "<div class=\"container\">\n" +
                "  <label for=\"gatewayId\"><b>Gateway ID:</b></label>\n" +
                "  <input type=\"text\" name=\"gatewayId\" id=\"gatewayId\" disabled=\"disabled\" value=\"" + AppContext.getDeviceId() + "\">\n" +
                "\n" +
                "  <label for=\"ssid\"><b>SSID:</b></label>\n" +
                "  <input type=\"text\" placeholder=\"Put your SSID\" name=\"ssid\" id=\"ssid\" value=\"\">\n" +
                "\n" +
                "  <label for=\"password\"><b>Password:</b></label>\n" +
                "  <input type=\"password\" placeholder=\"Put your Password\" name=\"password\" id=\"password\" value=\"\">\n" +
                "  <label for=\"security\"><b>Security:</b></label>\n" +
                "  <input type=\"text\" name=\"security\" id=\"security\" disabled=\"disabled\" value=\"PSK\">\n" +
                "  <button type=\"submit\">Apply Config and Connect to WiFi</button>\n" +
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

        sb.append(">WiFi configuration is still in progress, please retry again later.</div>");
        sb.append("</body>\n");
        sb.append("</html>");
        return sb.toString();
    }

    /**
     * On failure the error follows a colon, e.g. "WiFi configuration was failed.: WiFi could not
     * be connected"; with no error, another period is added instead.
     */
    private String buildResultPage()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html>\n");
        sb.append("<html>\n");
        sb.append("<body>\n");
        sb.append("<div style=\"");
        sb.append("width: 40%;");
        sb.append(wifiSuccess ? "color: #468847;" : "color: #b94a48;");
        sb.append("margin: 20% 0 0 30%;");
        sb.append(wifiSuccess ? "background-color: #dff0d8 ;" : "background-color: #f2dede ;");
        sb.append("font-size: 34px;");
        sb.append("padding: 8px 35px 8px 14px;");
        sb.append("text-align: center;\"");

        if (wifiSuccess)
            sb.append(">WiFi configuration was successful.</div>");
        else
            sb.append(">WiFi configuration was failed." + (TextUtils.isEmpty(wifiError) ? "." : ": " + wifiError) + "</div>");
        sb.append("</body>\n");
        sb.append("</html>");
        return sb.toString();
    }

    /**
     * Sets configuring first, so concurrent requests get the in-progress reply. With both values
     * present, a WPA config goes to connectWithRetries with 2, and the result arrives later.
     * Otherwise code -11 is handled at once on this thread, which gives "SSID or Password is
     * missing" and clears the flag.
     */
    private void configureWifi(final String ssid, final String password)
    {
        configuring = true;
        if (!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(password))
        {
            final WifiConfig2 wifiConfig = new WifiConfig2(ssid, password, WifiUtils.WifiSecurityType.WIFI_TYPE_WPA);
            wifiManager.connectWithRetries(wifiConfig, 2);
        }
        else
        {
            // With a null handler, Message.obtain only builds the message; it is passed straight
            // to handleMessage, not sent.
            final Message m = Message.obtain(null, -11, null);
            this.handleMessage(m);
        }
    }

    /**
     * Starts the static instance with a 5000 ms socket read timeout on a non-daemon thread, so
     * getInstance must have run first.
     */
    public synchronized void startServer()
    {
        if (!isAlive())
        {
            try {
                instance.start(5000, false);
            } catch (IOException e) {
            }
        }
    }

    @Override
    public void handleMessage(Message message)
    {
        // A null message returns before configuring is cleared, so a waiting request keeps polling
        // until a later message arrives.
        if (message == null)
            return;

        // Codes -10 to -13 are failures with fixed texts, and -14 is success with no error. Any
        // other code changes neither field but still ends the wait, so the reply repeats the
        // previous outcome.
        switch (message.what) {
            case -13:
                wifiSuccess = false;
                wifiError = "WiFi config could not be added";
                break;
            case -12:
                wifiSuccess = false;
                wifiError = "Incorrect WiFi security";
                break;
            case -11:
                wifiSuccess = false;
                wifiError = "SSID or Password is missing";
                break;
            case -10:
                wifiSuccess = false;
                wifiError = "WiFi could not be connected";
                break;
            case -14:
                wifiSuccess = true;
                wifiError = null;
                break;
            default:
                break;
        }

        // Cleared after the outcome fields are set, so serve reads this result once it sees the
        // flag drop.
        configuring = false;

        Log.d(TAG, "WifiError: " + wifiError);
    }

    @Override
    public Response serve(final IHTTPSession session)
    {
        Response response = null;

        final Map parameters = session.getParms();
        // Any parameter starts a configuration. For example, a request with only resultType=json
        // passes a null SSID and password and fails at once with "SSID or Password is missing".
        if (!parameters.isEmpty())
        {
            resultIsJson = TextUtils.equals((String) parameters.get("resultType"), "json");

            if (!configuring)
            {
                configureWifi((String) parameters.get("ssid"), (String) parameters.get("password"));

                // wait until handleMessage clears the flag
                while (configuring)
                    SleepUtils.sleep(100);

                // In every branch the one-argument newFixedLengthResponse answers HTTP 200 with an
                // HTML content type, for failures and JSON bodies too.
                if (!resultIsJson)
                    response = newFixedLengthResponse(buildResultPage());
                else
                {
                    WifiResult result = new WifiResult();
                    result.success = wifiSuccess;
                    result.message = wifiError;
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
                    WifiResult result = new WifiResult();
                    result.success = false;
                    result.message = "WiFi configuration is still in progress, please retry again later";
                    Gson gson = new Gson();
                    String jsonString = gson.toJson(result);
                    response = newFixedLengthResponse(jsonString);
                }
            }
        }
        else
        {
            // A request without parameters never starts a configuration.
            if (!configuring)
                response = newFixedLengthResponse(buildWifiForm());
            else
                response = newFixedLengthResponse(buildInProgressPage());
        }

        return response;
    }

    @Override
    public synchronized void stop() {
        // Only the HTTP server is stopped; there is no receiver or advertisement to undo here.
        if (isAlive()) {
            super.stop();
        }
    }
}

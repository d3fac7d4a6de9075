/*
 * Reports device state back to the device-control service as an updateDeviceStatesFromDevice
 * request. It is built either from an incoming command intent, whose JSON parameters are decoded,
 * or from explicit id, command and payload values. Setters gather state, code, description and
 * error into one JSON object; reportError or resetParams sends it and starts a new empty object.
 * The text of the reply's return element goes to the callback together with the message id.
 */
package app.request;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;

import error.ErrorInfo;
import json.JsonArray2;
import json.JsonObject2;
import messages.BodyMessage;
import agent.messages.CommandMessage;

import org.apache.commons.lang3.StringEscapeUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeviceStatesUpdate extends DeviceRequest {

    private static final String TAG = DeviceStatesUpdate.class.getSimpleName() + "====================>";

    private String serviceName = "DeviceControlService";
    /**
     * Holds the outgoing extras; replaced with a fresh object after each send so values do not
     * carry over to the next report.
     */
    private JsonObject2 params2 = new JsonObject2();
    private String responseText;

    public DeviceStatesUpdate(Context context, Intent intentToHandle) {
        super(context);

        // The command name from the intent is a fallback; it is overwritten by the body message
        // type when the message parses.
        setMessageId(intentToHandle.getStringExtra("msgId"));
        setCommandName(intentToHandle.getStringExtra("command_name"));
        try {
            String incomingMessage = intentToHandle.getStringExtra("message");
            BodyMessage bodyMessage = new CommandMessage(incomingMessage);
            this.setCommandName(bodyMessage.getType());
            JsonArray2 jsonArray = bodyMessage.getParams();
            // The first parameter object backs the typed param getters, while every object, the
            // first included, is also appended to items.
            setParams(jsonArray.get(0));
            for (int k = 0; k < jsonArray.size(); k++) {
                JsonObject2 jsonObject = jsonArray.get(k);
                getItems().add(jsonObject);
            }
        } catch (Exception e) {
            Log.d(TAG, "exception on constructor = " + e);
            Log.d(TAG, "\nMessage: " + intentToHandle.getStringExtra("message") + "\n");
        }
    }

    public DeviceStatesUpdate(Context context, String messageId, String commandName, String payload) {
        super(context);
        setMessageId(messageId);
        setCommandName(commandName);
        setPayload(payload);
    }

    @Override
    protected void onParseComplete() {
        Intent intentRespond = new Intent();
        intentRespond.putExtra("msgId", getMessageId());
        intentRespond.putExtra("message", responseText);
        if (getCallback() != null) {
            getCallback().handleIntent(intentRespond);
        }
    }

    @Override
    protected void onStartTag(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Matches the local name, ignoring case and namespace prefix; if several return elements
        // occur, the last one's text wins.
        if (parser.getName().equalsIgnoreCase("return")) {
            responseText = parser.nextText();
        }
    }

    protected String getExtras() {
        return params2.toString();
    }

    @Override
    protected void appendRequestBody(StringBuilder sb) {
        sb.append("<dat:updateDeviceStatesFromDevice>");
        // The message id set at construction is sent here, and extras are the JSON text of
        // params2, XML-escaped.
        sb.append("<dat:messageId>" + getMessageId() + "</dat:messageId>");
        sb.append("<dat:deviceId>" + getDeviceId() + "</dat:deviceId>");
        sb.append("<dat:command>" + getCommandName() + "</dat:command>");
        sb.append("<dat:extras>" + StringEscapeUtils.escapeXml10(getExtras()) + "</dat:extras>");
        sb.append("</dat:updateDeviceStatesFromDevice>");
    }

    @Override
    protected String getNamespace() {
        return "http://main.devicecontrol.arcsp.torlezo.com";
    }

    @Override
    protected String getServiceName() {
        return serviceName;
    }

    /**
     * The send builds its XML before params2 is replaced, so the error is included; if put throws,
     * the send and the reset are both skipped.
     */
    public void reportError(ErrorInfo errorInfo) {
        try {
            params2.put("ERROR", errorInfo.getMessage());
            sendResponse();
            params2 = null;
            params2 = new JsonObject2();
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.d(TAG, "exception on putting error parameter =" + e.getMessage());
            }
        }
    }

    /**
     * Sends whatever state has been gathered, then clears it for the next report.
     */
    public void resetParams() {
        sendResponse();
        params2 = null;
        params2 = new JsonObject2();
    }


    public void setState(String state) {
        try {
            params2.put("state", state);
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.d(TAG, "exception on putting state parameter =" + e.getMessage());
            }
        }
    }

    /**
     * If the state put succeeds but the error put fails, the state stays in params2 and nothing is
     * sent.
     */
    public void setStateAndError(String state, ErrorInfo errorInfo) {
        try {
            params2.put("state", state);
            params2.put("ERROR", errorInfo.getMessage());
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.d(TAG, "exception on putting state parameter =" + e.getMessage());
            }
        }
    }

    public void setStateCode(int state) {
        try {
            params2.putInt("code", state);
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.d(TAG, "exception on putting state code =" + e.getMessage());
        }
    }

    public void setStateDescription(String desc) {
        try {
            params2.put("description", desc);
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.d(TAG, "exception on putting state description =" + e.getMessage());
        }
    }
}

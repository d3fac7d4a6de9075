/*
 * Sends a device state report as a SOAP updateDeviceStatesFromDevice call wrapped in an XMPP data
 * stanza. The constructor fixes the message id and uses the velvaVex command name as the client
 * id. setState fills the extras JSON, and buildPayload assembles the envelope around appendBody,
 * which writes the ids, the command and the escaped extras. setState must run before the payload
 * is built, or the extras carry no state.
 */
package app.activation;

import android.content.Context;
import android.util.Log;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONObject;

import app.command.PushCommand;
import velvavex.VelvaVexSender;
import json.JsonObject2;

/***
 * Reports a device state to the device control service.
 */
public class DeviceStateRequest extends VelvaVexSender {

    private String serviceName2 = "DeviceControlService";

    private static final String logTag3 = DeviceStateRequest.class
            .getSimpleName() + "====================>";

    private JsonObject2 extras = new JsonObject2();

    public DeviceStateRequest(Context context, String messageId) {
        super(context);
        setMessageId(messageId);
        setClientId(PushCommand.velvaVex.getCommandName());
    }

    protected void appendBody(StringBuilder builder) {

        builder.append("<dat:updateDeviceStatesFromDevice>");
        builder.append("<dat:messageId>" + getMessageId() + "</dat:messageId>");
        builder.append("<dat:deviceId>" + getDeviceId() + "</dat:deviceId>");
        builder.append("<dat:command>" + getClientId() + "</dat:command>");
        // getExtras returns the extras object's string form at that moment, XML-escaped so JSON
        // characters do not break the markup.
        builder.append("<dat:extras>" + StringEscapeUtils.escapeXml10(getExtras())
                + "</dat:extras>");
        builder.append("</dat:updateDeviceStatesFromDevice>");
    }

    @Override
    protected void fillBody(JSONObject msgBody) {
        // nothing to do
    }

    protected String getExtras() {
        return extras.toString();
    }

    /**
     * Each call overwrites state and always records code 200; a JSON failure is logged only when
     * it carries a message, and the extras may then be left partly updated.
     */
    public void setState(String state) {
        try {
            extras.put("state", state);
            extras.putInt("code", 200);
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.d(logTag3, "exception on putting state parameter ="
                        + e.getMessage());
        }
    }

    @Override
    protected String buildPayload() {
        // The key attribute holds the app key when the key type equals appKeyName, and the session
        // id otherwise.
        StringBuilder msg = new StringBuilder();
        // XML tag
        msg.append("<data xmlns=\"urn:xmpp:arcsp\">");
        // service name tag
        msg.append("<ServiceName msgType=\""
                + VelvaVexSender.velvaVexValue + "\" keyType=\""
                + getKeyType()
                + "\" key=\""
                + (getKeyType().equals(VelvaVexSender.appKeyName) ? getAppKey()
                : getSessionId())
                + "\">"
                + getServiceName()
                + "</ServiceName>");
        // SOAP tags
        msg.append("<SOAPMessage>");
        msg.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" "
                + "xmlns:dat=\"" + getSoapNamespace() + "\">");
        msg.append("<soapenv:Header/>");
        msg.append("<soapenv:Body>");
        // The request-specific body sits inside soapenv:Body, and the dat prefix it uses is bound
        // by the namespace declaration on the envelope above.
        appendBody(msg);
        msg.append("</soapenv:Body>");
        msg.append("</soapenv:Envelope>");
        msg.append("</SOAPMessage>");

        // end XML tag
        msg.append("</data>");

        return msg.toString();
    }

    @Override
    protected String getSoapNamespace() {
        return "http://main.devicecontrol.platform.example";
    }

    @Override
    public String getServiceName() {
        return serviceName2;
    }

}

/*
 * Builds an XML request that reports a device state. An outer data element names the service and
 * the key and wraps a SOAP envelope whose body carries the message id, device id, command and
 * extras. The message id comes from the constructor and the command from PushCommand.velvaVex's
 * command name; setState fills the extras that appendBody writes.
 */
package res.ids;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import app.command.PushCommand;
import velvavex.VelvaVexSender;
import json.JsonObject2;

public class DeviceControlRequest extends VelvaVexSender {
    private static final String logTag7 = DeviceControlRequest.class.getSimpleName() + "====================>";
    private String serviceName3 = "DeviceControlService";
    /**
     * Starts empty, is filled by setState and is written into the body through getExtras.
     */
    private JsonObject2 extras = new JsonObject2();


    public DeviceControlRequest(Context context, String messageId) {
        super(context);
        setMessageId(messageId);
        // The client id slot carries the command name, which appendBody writes into the command
        // element.
        setClientId(PushCommand.velvaVex.getCommandName());
    }

    protected void appendBody(StringBuilder builder) {
        builder.append("<dat:updateDeviceStatesFromDevice>");
        builder.append("<dat:messageId>" + getMessageId() + "</dat:messageId>");
        builder.append("<dat:deviceId>" + getDeviceId() + "</dat:deviceId>");
        builder.append("<dat:command>" + getClientId() + "</dat:command>");
        builder.append("<dat:extras>" + getExtras() + "</dat:extras>");
        builder.append("</dat:updateDeviceStatesFromDevice>");
    }

    @Override
    protected String buildPayload() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<data xmlns=\"urn:xmpp:arcsp\">");
        // The key attribute holds the app key when the key type equals VelvaVexSender.appKeyName,
        // and the session id otherwise.
        stringBuilder.append("<ServiceName msgType=\"" + VelvaVexSender.velvaVexValue + "\" keyType=\"" + getKeyType() + "\" key=\"" +
                (getKeyType().equals(VelvaVexSender.appKeyName) ? getAppKey() : getSessionId()) + "\">" + getServiceName() + "</ServiceName>");

        stringBuilder.append("<SOAPMessage>");
        stringBuilder.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:dat=\"" + getSoapNamespace() + "\">");
        stringBuilder.append("<soapenv:Header/>");
        stringBuilder.append("<soapenv:Body>");
        // Body content is inserted between the Body tags, so overriding appendBody changes only
        // that part of the payload.
        appendBody(stringBuilder);
        stringBuilder.append("</soapenv:Body>");
        stringBuilder.append("</soapenv:Envelope>");
        stringBuilder.append("</SOAPMessage>");
        stringBuilder.append("</data>");

        return stringBuilder.toString();
    }

    @Override
    protected String getSoapNamespace() {
        return "http://main.devicecontrol.service.example";
    }

    protected String getExtras() {
        return extras.toString();
    }

    @Override
    public String getServiceName() {
        return serviceName3;
    }

    @Override
    protected void fillBody(JSONObject body) {
    }


    public void setState(String state) {

        try {
            extras.putString("state", state);
            // Each successful call records the given state with code 200; if putString throws, the
            // code is not written, and the exception is logged only when it has a message.
            extras.putInt("code", 200);
        } catch (Exception e1) {
            if (e1.getMessage() != null)
                Log.d(logTag7, "exception on putting state parameter =" + e1.getMessage());
        }
    }
}

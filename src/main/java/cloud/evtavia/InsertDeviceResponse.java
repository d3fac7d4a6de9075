package cloud.evtavia;

import android.content.Context;
import android.content.Intent;

import app.request.DeviceRequest;

import org.xmlpull.v1.XmlPullParser;

/**
 * SOAP response that reports a command's outcome back through the CommandResponseWriter service.
 */
public class InsertDeviceResponse extends DeviceRequest {

    private static final String TAG = InsertDeviceResponse.class.getSimpleName() + "====================>";

    private String user = "user";


    /**
     * Takes msgId and command_name from the relayed intent so the response carries the same
     * message id and command.
     */
    public InsertDeviceResponse(Context context, Intent intent) {
        super(context);
        setMessageId(intent.getStringExtra("msgId"));
        setCommandName(intent.getStringExtra("command_name"));


    }

    @Override
    protected String getServiceName() {
        return "CommandResponseWriter";
    }

    @Override
    protected String getNamespace() {
        return "http://response.queue.jms.torlezo.com";
    }

    @Override
    protected void appendRequestBody(StringBuilder request) {
        request.append("<dat:insertDeviceResponse>");

        request.append("<dat:uuid>" + getMessageId() + "</dat:uuid>");
        request.append("<dat:deviceId>" + getDeviceId() + "</dat:deviceId>");
        request.append("<dat:userId>" + this.getUser() + "</dat:userId>");
        // The command name goes into the executionState field, and the payload set by
        // deliverResponse goes in base64 as the description.
        request.append("<dat:executionState>" + this.getCommandName() + "</dat:executionState>");
        request.append("<dat:description>" + getPayloadBase64() + "</dat:description>");

        request.append("</dat:insertDeviceResponse>");


    }

    @Override
    protected void onStartTag(XmlPullParser xpp) {



    }

    public String getUser() {
        return user;
    }

    /**
     * The payload must be set before sendResponse builds the request body.
     */
    public void deliverResponse(String payload) {
        setPayload(payload);
        sendResponse();
    }

}

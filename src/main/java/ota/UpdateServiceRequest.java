/*
 * Builds the body of an update-service request and reads its reply. appendRequestBody writes a
 * getAvailableUpdates element for type 0 or a getLatestUpdates element for type 1, each holding
 * the device id and the mandatory flag. onStartTag keeps the text of a "return" element as the
 * message, and onParseComplete hands that message to the callback in an Intent. setType and
 * setMandatory must be called before the body is built for their values to appear in it.
 */
package ota;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.request.DeviceRequest;

public class UpdateServiceRequest extends DeviceRequest {

    private String message;
    private int type;
    private boolean mandatory;

    /**
     * By default the request asks for the latest updates, with mandatory set to false.
     */
    public UpdateServiceRequest(Context context) {
        super(context);
        mandatory = false;
        type = 1;
    }

    @Override
    protected void onParseComplete() {
        Intent intent = new Intent();
        intent.putExtra("message", message);
        // message is null when the reply had no non-empty return element, and with no callback set
        // the result is dropped.
        if (getCallback() != null) {
            getCallback().handleIntent(intent);
        }
    }

    @Override
    protected void onStartTag(XmlPullParser xmlpullparser) throws IOException, XmlPullParserException {


        // The match ignores case, and an empty text leaves the previous message in place, so with
        // several return elements the last non-empty one wins.
        if (xmlpullparser.getName().equalsIgnoreCase("return")) {
            String s = xmlpullparser.nextText();
            if ((s != null) && (!s.equals("")))
                message = s;
        }

    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setType(int i) {
        type = i;
    }

    public void setMandatory(boolean flag) {
        if (flag)
            mandatory = true;
        else
            mandatory = false;
    }


    @Override
    protected void appendRequestBody(StringBuilder stringBuilder) {

        // Any type other than 0 or 1 appends nothing, which leaves the body without an operation
        // element.
        switch (type) {
            case 0:
                stringBuilder.append("<dat:getAvailableUpdates >");
                stringBuilder.append(new StringBuilder().append("<dat:deviceId>").append(getDeviceId()).append("</dat:deviceId>").toString());
                // The flag is written as the literal true or false.
                stringBuilder.append(new StringBuilder().append("<dat:mandatory>").append(isMandatory()).append("</dat:mandatory>").toString());
                stringBuilder.append("</dat:getAvailableUpdates >");
                break;
            case 1:
                stringBuilder.append("<dat:getLatestUpdates >");
                stringBuilder.append(new StringBuilder().append("<dat:deviceId>").append(getDeviceId()).append("</dat:deviceId>").toString());
                stringBuilder.append(new StringBuilder().append("<dat:mandatory>").append(isMandatory()).append("</dat:mandatory>").toString());
                stringBuilder.append("</dat:getLatestUpdates >");
                break;
        }

    }


    @Override
    protected String getNamespace() {
        return "http://updateservice.example";
    }

    @Override
    protected String getServiceName() {
        return "UpdateService";
    }
}

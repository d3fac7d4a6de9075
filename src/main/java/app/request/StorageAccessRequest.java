/*
 * Asks the storage service for a generic access token for this device and passes it to the
 * callback as a header name plus token value.
 */
package app.request;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StorageAccessRequest extends DeviceRequest {

    private String authToken = null;

    public StorageAccessRequest(Context context) {
        super(context);
    }

    /**
     * Fires after a full parse even when no usable return value was found, in which case the token
     * extra is null.
     */
    @Override
    protected void onParseComplete() {
        Intent intent = new Intent();
        intent.putExtra("header", "X-Auth-Token");
        intent.putExtra("token", this.authToken);
        if (getCallback() != null) {
            getCallback().handleIntent(intent);
        }
    }

    @Override
    protected void onStartTag(XmlPullParser parser) throws IOException, XmlPullParserException {
        if(parser.getName().equalsIgnoreCase("return")) {
            String value = parser.nextText();
            if(value != null && !value.equals("")) {
                // Keeps only the part before the first semicolon, so a return value of abc;3600
                // gives abc; an empty or missing value leaves authToken null.
                String[] tmp = value.split(";");
                authToken = tmp[0];
            }
        }
    }

    @Override
    protected void appendRequestBody(StringBuilder sb) {
        sb.append("<dat:getStorageGenericAccess >");
        sb.append("<dat:deviceId>" + getDeviceId() + "</dat:deviceId>");
        sb.append("</dat:getStorageGenericAccess >");
    }

    @Override
    protected String getNamespace() {
        return "http://storage.arcsp.torlezo.com";
    }

    @Override
    protected String getServiceName() {
        return "StorageAccess";
    }
}

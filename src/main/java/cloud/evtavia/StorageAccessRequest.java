package cloud.evtavia;

import android.content.Context;
import android.content.Intent;

import app.request.DeviceRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Asks the StorageAccess service for a device storage path of the given type and hands the result
 * on as an auth token header value.
 */
public class StorageAccessRequest extends DeviceRequest {

    private String type;
    private Context context;
    private String result;

    public StorageAccessRequest(Context context, String type){
        super(context);
        this.context =context;
        this.type = type;
    }


    @Override
    protected String getServiceName() {
        return "StorageAccess";
    }

    @Override
    protected String getNamespace() {
        return "http://storage.arcsp.torlezo.com";
    }

    @Override
    protected void onParseComplete() {
        // The header name X-Auth-Token is passed along with the result so the callback knows where
        // to put the value.
        Intent storageTokenIntent = new Intent();
        storageTokenIntent.putExtra("header", "X-Auth-Token");
        storageTokenIntent.putExtra("message", result);
        if (getCallback() != null) {
            getCallback().handleIntent(storageTokenIntent);
        }
    }

    @Override
    protected void appendRequestBody(StringBuilder requestStringBuilder) {

        requestStringBuilder.append("<dat:getDeviceStoragePath >");
        requestStringBuilder.append("<dat:type>" + type + "</dat:type>");
        requestStringBuilder.append("</dat:getDeviceStoragePath >");
    }

    @Override
    protected void onStartTag(XmlPullParser xpp) throws IOException, XmlPullParserException {
        if (xpp.getName().equalsIgnoreCase("return")) {
            // Only the text of the last "return" element seen is kept; if none is found the
            // callback gets a null message.
            result = xpp.nextText();
        }
    }

}

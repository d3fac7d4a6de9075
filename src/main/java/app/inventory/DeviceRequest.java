/*
 * Base for the inventory requests: it keeps the text of the response's return element and, once
 * parsing ends, passes it to the callback in an Intent whose "msgId" extra is the message id and
 * whose "message" extra is that text.
 */
package app.inventory;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.request.DeviceProfileUpdate;

public abstract class DeviceRequest extends DeviceProfileUpdate {

    private String message;


    public DeviceRequest(Context context) {

        super(context);
    }


    @Override
    protected void onParseComplete() {

        Intent intent = new Intent();
        intent.putExtra("msgId", getMessageId());
        intent.putExtra("message", message);
    	if(getCallback() != null){
    		getCallback().handleIntent(intent);
    	}
    }


    @Override
    protected void onStartTag(XmlPullParser xpp) throws IOException, XmlPullParserException {

        final String tagName = xpp.getName();
        // The tag match ignores case; if no such tag occurs, message keeps its earlier value,
        // which is null at first.
        if ("return".equalsIgnoreCase(tagName)) {
            message = xpp.nextText();
        }
    }

}

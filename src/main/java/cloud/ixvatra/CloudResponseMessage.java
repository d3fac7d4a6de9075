/*
 * Turns a cloud reply into an Intent for the caller's handler. onStartTag keeps the text of a
 * return element, matched without regard to case, and onParseComplete sends it under the "message"
 * extra, with the message id under "msgId". The senders in CloudMessageSender treat the string
 * "true" as success.
 */
package cloud.ixvatra;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.intent2.IntentHandler;
import app.request.DeviceProfileUpdate;

public abstract class CloudResponseMessage extends DeviceProfileUpdate {

    private String message;  // only returned message tag

    public CloudResponseMessage(Context context) {
        super(context);
	}

	@Override
	protected void onParseComplete() {
		Intent intent = new Intent();
        intent.putExtra("msgId", getMessageId());
        intent.putExtra("message", message);
		IntentHandler handler = getCallback();
		// With no callback set, the parsed reply goes nowhere.
		if (handler != null) {
			getCallback().handleIntent(intent);
		}
	}

    @Override
    protected void onStartTag(XmlPullParser xml) throws IOException, XmlPullParserException {
        String tagName = xml.getName();
        if (tagName.equalsIgnoreCase("return")) {
            // set message
            message = xml.nextText();
        }
    }

}

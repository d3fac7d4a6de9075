/*
 * IQ provider that puts the text after the element's start tag into a ResultIq. It also broadcasts
 * that text as the message extra of a sync-files intent, sent through the application context.
 */
package protocol.command;

import android.content.Intent;
import android.util.Log;

import appcontext.AppContext;

import cloud.branetix.IntentActions;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MessageParser implements IQProvider{
	
	private static final String TAG = "g";
	
	@Override
	public IQ parseIQ(XmlPullParser parser) throws IOException, XmlPullParserException {
		// For an empty element the next event is the end tag, so the text read is null.
		parser.next();
		Log.i(TAG, "text : " +parser.getText());
		
		ResultIq resultIq = new ResultIq();
		resultIq.setText(parser.getText());
		
		// The broadcast goes out while parsing, before the IQ reaches any packet listener.
		Intent intent = new Intent(IntentActions.SYNC_FILES_ACTION);
		intent.putExtra("message", parser.getText());
		AppContext.getContext().sendBroadcast(intent);
		
		return resultIq;		
	}
}

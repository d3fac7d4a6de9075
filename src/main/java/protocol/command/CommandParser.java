/*
 * IQ provider that logs the text right after the command element's start tag and returns it inside
 * a CommandIq.
 */
package protocol.command;

import android.util.Log;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CommandParser implements IQProvider{
	
	private static final String TAG = "q9.b";
	
	@Override
	public IQ parseIQ(XmlPullParser parser) throws IOException, XmlPullParserException {
		// Moves one event past the start tag. For an empty element that event is the end tag,
		// whose getText is null, so the command text becomes null.
		parser.next();
		Log.i(TAG, "text : " +parser.getText());
		
		CommandIq commandIq = new CommandIq();
		commandIq.setText(parser.getText());
		
		return commandIq;		
	}
}

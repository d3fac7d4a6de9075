package protocol.command;

import android.util.Log;

import java.io.IOException;

import xmpp.packet.IbbPacket;
import xmpp.provider.StanzaParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Takes only the first text event after the current position as the command text.
 */
public class CommandParser implements StanzaParser{
	
	private static final String TAG = "q9.b";
	
	@Override
	public IbbPacket parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		// Advances once, so an element with nested markup yields null or whitespace rather than
		// the inner text.
		parser.next();
		Log.i(TAG, "text : " +parser.getText());
		
		CommandIq commandIq = new CommandIq();
		commandIq.setText(parser.getText());
		
		return commandIq;		
	}
}

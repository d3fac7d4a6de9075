package protocol.command;

import android.util.Log;

import java.io.IOException;

import xmpp.packet.IbbPacket;
import xmpp.provider.StanzaParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the first text event after the current one as the status text.
 */
public class StatusParser implements StanzaParser{
	
	@Override
	public IbbPacket parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.next();
		Log.i("Provider", "text : " +parser.getText());
		
		StatusIq commandIq = new StatusIq();
		commandIq.setText(parser.getText());
		
		return commandIq;		
	}
}

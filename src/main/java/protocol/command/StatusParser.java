/*
 * IQ provider that logs the text after the start tag and returns it in a StatusIq, whose child XML
 * is then that text.
 */
package protocol.command;

import android.util.Log;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StatusParser implements IQProvider{
	
	@Override
	public IQ parseIQ(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.next();
		Log.i("Provider", "text : " +parser.getText());
		
		StatusIq commandIq = new StatusIq();
		commandIq.setText(parser.getText());
		
		return commandIq;		
	}
}

/*
 * Reads a bytestream query element from a pull parser into a BytestreamPacket. The sid and mode
 * attributes are taken from the opening tag, then events are consumed until the query end tag.
 * Each streamhost's jid, host and port are captured on its start tag and added on its end tag,
 * while the used-host and activate elements set their jid directly. Mode and session id are
 * applied only after the loop finishes.
 */
package xmpp.bytestream;

import java.io.IOException;

import bytestreams.BytestreamPacket;
import packet.IbbPacket;
import provider.StanzaParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ByteStreamParser implements StanzaParser {

    @Override
    public IbbPacket parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        BytestreamPacket packet = new BytestreamPacket();

        // These attributes must be read before the first next() call, while the parser still sits
        // on the query start tag.
        String sid = parser.getAttributeValue("", "sid");
        String mode = parser.getAttributeValue("", "mode");
        {
            String streamHostJid = null;
            String streamHostLocalHost = null;
            String streamHostPort = null;
            boolean done = false;
            while (!done) {
                int eventType = parser.next();
                String name = parser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if (name.equals(BytestreamPacket.StreamHost.ELEMENT_NAME)) {
                        // The three streamhost locals are overwritten by each streamhost start
                        // tag, so each end tag adds the values of the most recent start tag.
                        streamHostJid = parser.getAttributeValue("", "jid");
                        streamHostLocalHost = parser.getAttributeValue("", "host");
                        streamHostPort = parser.getAttributeValue("", "port");
                    } else if (name.equals(BytestreamPacket.StreamHostUsed.ELEMENT_NAME)) {
                        packet.setUsedHost(parser.getAttributeValue("", "jid"));
                    } else if (name.equals(BytestreamPacket.Activate.ELEMENT_NAME)) {
                        packet.setToActivate(parser.getAttributeValue("", "jid"));
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (name.equals("streamhost")) {
                        // Without a port attribute, the two-argument addStreamHost is used. A
                        // non-numeric port makes parseInt throw NumberFormatException and ends the
                        // parse.
                        if (streamHostPort == null) {
                            packet.addStreamHost(streamHostJid, streamHostLocalHost);
                        } else {
                            int port = Integer.parseInt(streamHostPort);
                            packet.addStreamHost(streamHostJid, streamHostLocalHost, port);
                        }
                    } else if (name.equals("query")) {
                        // Only the query end tag stops the loop normally; a stream ending earlier
                        // throws XmlPullParserException.
                        done = true;
                    }
                } else if (eventType == XmlPullParser.END_DOCUMENT) {
                    throw new XmlPullParserException("Unexpected end of document before query end tag");
                }
            }

            // fromName receives null when the query has no mode attribute.
            packet.setMode(BytestreamPacket.Mode.fromName(mode));
            packet.setSessionId(sid);
        }
        return packet;
    }
}

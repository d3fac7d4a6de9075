package kiosk;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads the text of the SOAP "return" element (any namespace prefix) from a server reply. Unlike
 * app.utils.ResponseParser, a reply that is not well-formed XML is reported to the caller.
 */
public abstract class ResponseParser {

    public static String parse(String xml) throws XmlPullParserException, IOException {
        if (xml == null) {
            throw new XmlPullParserException("no reply");
        }
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        // Namespace-aware, so getName() is the local name and both "soap:return" and "ns1:return"
        // match.
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new StringReader(xml));
        String value = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            // Every return element is read and the last one wins. The result is null when there is
            // none.
            if (event == XmlPullParser.START_TAG && "return".equalsIgnoreCase(parser.getName())) {
                // nextText throws XmlPullParserException if the element holds child elements.
                value = parser.nextText();
            }
        }
        return value;
    }
}

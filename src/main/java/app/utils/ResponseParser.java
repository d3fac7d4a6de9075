/*
 * Pulls the text of a "return" element out of an XML string with a pull parser, scanning events to
 * the end of the document.
 */
package app.utils;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/** Parsing response */
public abstract class ResponseParser {
    /**
     * @param xml xml
     * @return return value
     */
    public static String parseReturnValue(final String xml) {
        String value = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(xml));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    // Matching ignores case, and because namespaces are on, the name is the local
                    // part, so a prefixed return element also matches.
                    if (xpp.getName().equalsIgnoreCase("return")) {
                        String text = xpp.nextText();
                        // An empty return element ends the scan with null at once, even if an
                        // earlier one held text. Otherwise later elements overwrite earlier ones.
                        if (text == null || text.equals("")) {
                            return null;
                        }
                        value = text;
                    }
                }
                eventType = xpp.next();
            }
        } catch (XmlPullParserException e) {
        } catch (IOException e) {
        }
        // After a parse or read error, any text found before the error is still returned.
        return value;
    }
}

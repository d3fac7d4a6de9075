/*
 * Pulls the text of an element named return out of an XML string, matching the local name without
 * regard to case.
 */
package app.util2;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class ResponseParser {

    /**
     * Parse and read errors are swallowed, and the last text found before the error is returned.
     * Null comes back when no return element exists.
     */
    public static String extractReturn(String xml) {

        String ret = null;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(xml));

            int eventType = parser.getEventType();

            // the text of the last "return" element wins
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (parser.getName().equalsIgnoreCase("return")) {
                        // nextText throws XmlPullParserException if the element holds child
                        // elements; the catch below then returns whatever was found earlier.
                        String text = parser.nextText();
                        // Empty or missing text returns null at once and discards any earlier
                        // match.
                        if (text == null || text.equals("")) {
                            return null;
                        }
                        ret = text;
                    }
                }

                eventType = parser.next();
            }
        }
        catch (XmlPullParserException | IOException e) {
        }

        return ret;
    }
}

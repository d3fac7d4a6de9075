/*
 * Builds XML requests for a SOAP-style catalog service, wraps them in a data envelope that carries
 * the stored session id, and turns the parsed reply into an Intent for the callback. A caller
 * first invokes one body builder such as getItems, which stores the operation XML in xmlBody and,
 * for some operations, a message type; buildMessageXml later embeds that body. While parsing,
 * onStartTag keeps the text of the return element, and onParseComplete hands that text and the
 * message type to the callback.
 */
package app.cloudmessage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import java.io.IOException;

import app.request.DeviceRequest;
import app.storage2.AppContext;
import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StoreRequest extends DeviceRequest {
    /**
     * Holds the operation element for the SOAP body; each builder method replaces it, so only the
     * last builder call before sending is used.
     */
    private StringBuilder xmlBody;
    private String serviceName = "StoreServices";
    /**
     * Text of the most recent return element seen while parsing; stays null on a new instance if
     * the reply has none.
     */
    private String message;
    /**
     * Value sent as the msg_type extra; set by getItems, getItemsDevice, getItemsByDownloadCount,
     * getItemsByRating and getItemsByKeyValue, and left unchanged by the other builders.
     */
    private String messageType2;

    public StoreRequest(Context context) {
        super(context);
    }

    @Override
    protected String getServiceName() {
        return serviceName;
    }

    @Override
    protected void appendRequestBody(StringBuilder xml) {


    }

    @Override
    protected void onParseComplete() {
        Intent intent = new Intent();
        intent.putExtra("DEFAULT", "CLOUD");
        intent.putExtra("msg_type", messageType2);
        intent.putExtra("message", message);
        if (getCallback() != null)
            getCallback().handleIntent(intent);
    }

    @Override
    protected String getNamespace() {
        return "http://catalog.example";
    }

    @Override
    protected void onStartTag(XmlPullParser parser) throws IOException, XmlPullParserException {
        String tagName = parser.getName();
        // The match ignores case, so Return or RETURN also count; nextText reads the element's
        // text, and a later return element overwrites an earlier one.
        if (tagName.equalsIgnoreCase("return"))
            message = parser.nextText();
    }

    /**
     * The comment object is serialised to JSON and XML-escaped, so a comment like {"text":"a<b"}
     * travels as character data with &quot; and &lt; rather than as markup; messageType2 is not
     * touched.
     */
    public void addComment(JSONObject comment, String itemId) {
        try {
            StringBuilder xml = xmlBody = new StringBuilder();
            xml.append("<dat:addComment>");
            xml.append("<dat:id>" + StringEscapeUtils.escapeXml10(itemId) + "</dat:id>");
            xml.append("<dat:comment>" + StringEscapeUtils.escapeXml10(comment.toString()) + "</dat:comment>");
            xml.append("</dat:addComment>");
        } catch (Exception e) {
            Log.d("CloudMessage", e.getMessage() != null ? e.getMessage() : "Exception");
            Log.i("CloudMessage"," XmlPullParserException: " + e);
        }
    }

    /**
     * Builds a getItem body holding only the escaped id; messageType2 keeps its earlier value.
     */
    public void getItem(String itemId) {
        try {
            StringBuilder xml = xmlBody = new StringBuilder();
            xml.append("<dat:getItem>");
            xml.append("<dat:id>" + StringEscapeUtils.escapeXml10(itemId) + "</dat:id>");
            xml.append("</dat:getItem>");
        } catch (Exception e) {
            Log.d("CloudMessage", e.getMessage() != null ? e.getMessage() : "Exception");
            Log.i("CloudMessage"," XmlPullParserException: " + e);
        }
    }

    /**
     * For pageNo "2" the body is <dat:getItems><dat:pageNo>2</dat:pageNo></dat:getItems>;
     * messageType is stored first so it reaches the msg_type extra.
     */
    public void getItems(String pageNo, String messageType) {
        try {
            messageType2 = messageType;
            StringBuilder xml = xmlBody = new StringBuilder();

            String tagName = "getItems";
            xml.append("<dat:" + tagName + ">");
            xml.append("<dat:pageNo>" + StringEscapeUtils.escapeXml10(pageNo) + "</dat:pageNo>");
            xml.append("</dat:" + tagName + ">");

        } catch (Exception e) {
            Log.d("CloudMessage", e.getMessage() != null ? e.getMessage() : "Exception");
            Log.i("CloudMessage"," XmlPullParserException: " + e);
        }
    }

    public void getItemsDevice(String subCategoryId) {
        try {
            // The message type is the decimal hash of the id, e.g. "abc" gives "96354"; a null id
            // throws here before xmlBody is replaced, so the previous body stays and the exception
            // is only logged.
            messageType2 = String.valueOf(subCategoryId.hashCode());
            StringBuilder xml = xmlBody = new StringBuilder();

            String tagName = "getItemsDevice";
            xml.append("<dat:" + tagName + ">");
            xml.append("<dat:subCategoryId>" + StringEscapeUtils.escapeXml10(subCategoryId) + "</dat:subCategoryId>");
            xml.append("</dat:" + tagName + ">");

        } catch (Exception e) {
            Log.d("CloudMessage", e.getMessage() != null ? e.getMessage() : "Exception");
            Log.i("CloudMessage"," XmlPullParserException: " + e);
        }
    }

    /**
     * Sends an empty getMainCategoriesDevice element, since this operation takes no parameters;
     * messageType2 is not touched.
     */
    public void getMainCategoriesDevice() {
        try {
            StringBuilder xml = xmlBody = new StringBuilder();

            String tagName = "getMainCategoriesDevice";
            xml.append("<dat:" + tagName + ">");
            xml.append("</dat:" + tagName + ">");

        } catch (Exception e) {
            Log.d("CloudMessage", e.getMessage() != null ? e.getMessage() : "Exception");
            Log.i("CloudMessage","Exception: " + e);
        }
    }

    /**
     * Uses the same getItems operation as getItems, plus a fixed ordering by downloadCount,
     * descending; only pageNo comes from the caller.
     */
    public void getItemsByDownloadCount(String pageNo, String messageType) {
        try {
            messageType2 = messageType;
            StringBuilder xml = xmlBody = new StringBuilder();

            String tagName = "getItems";
            xml.append("<dat:" + tagName + ">");
            xml.append("<dat:orderField>downloadCount</dat:orderField>");
            xml.append("<dat:orderType>desc</dat:orderType>");
            xml.append("<dat:pageNo>" + StringEscapeUtils.escapeXml10(pageNo) + "</dat:pageNo>");
            xml.append("</dat:" + tagName + ">");

        } catch (Exception e) {
            Log.d("CloudMessage", e.getMessage() != null ? e.getMessage() : "Exception");
            Log.i("CloudMessage"," XmlPullParserException: " + e);
        }
    }

    /**
     * Same as getItemsByDownloadCount, except that the ordering field is rating.
     */
    public void getItemsByRating(String pageNo, String messageType) {
        try {
            messageType2 = messageType;
            StringBuilder xml = xmlBody = new StringBuilder();

            String tagName = "getItems";
            xml.append("<dat:" + tagName + ">");
            xml.append("<dat:orderField>rating</dat:orderField>");
            xml.append("<dat:orderType>desc</dat:orderType>");
            xml.append("<dat:pageNo>" + StringEscapeUtils.escapeXml10(pageNo) + "</dat:pageNo>");
            xml.append("</dat:" + tagName + ">");

        } catch (Exception e) {
            Log.d("CloudMessage", e.getMessage() != null ? e.getMessage() : "Exception");
            Log.i("CloudMessage"," XmlPullParserException: " + e);
        }
    }

    /**
     * The key-value pairs go as escaped JSON text; the ordering fields and the page number are
     * fixed values rather than parameters, and the message type is always the string msg_type.
     */
    public void getItemsByKeyValue(JSONObject keyValuePairs) {
        try {
           messageType2 = "msg_type";
            StringBuilder xml = xmlBody = new StringBuilder();

            String tagName = "getItems";
            xml.append("<dat:" + tagName + ">");
            xml.append("<dat:keyValuePairs>" + StringEscapeUtils.escapeXml10(keyValuePairs.toString()) + "</dat:keyValuePairs>");
            xml.append("<dat:orderField>" + null + "</dat:orderField>");
            xml.append("<dat:orderType>" + null + "</dat:orderType>");
            xml.append("<dat:pageNo>" + 0 + "</dat:pageNo>");
            xml.append("</dat:" + tagName + ">");

        } catch (Exception e) {
            Log.d("CloudMessage", e.getMessage() != null ? e.getMessage() : "Exception");
            Log.i("CloudMessage"," XmlPullParserException: " + e);
        }
    }

    @Override
    protected String buildMessageXml() {
        // The session id comes from the default shared preferences and falls back to "0" when no
        // session_id is stored; it is escaped because it sits inside an attribute value.
        Context context = appcontext.AppContext.getContext();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String session_id = preferences.getString("session_id", "0");

        StringBuilder xml = new StringBuilder();
        xml.append("<data xmlns=\"urn:xmpp:arcsp\">");
        xml.append("<ServiceName msgType=\"velvaVex\" keyType=\"sessionId\" key=\"" + StringEscapeUtils.escapeXml10(session_id) + "\">" + getServiceName() + "</ServiceName>");
        xml.append("<SOAPMessage>");
        // The dat prefix used by every body builder is bound here to getNamespace(), so the body
        // only resolves inside this envelope.
        xml.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:dat=\"" + getNamespace() + "\">");
        xml.append("<soapenv:Header/>");
        xml.append("<soapenv:Body>");
        // xmlBody is inserted without escaping because it is already XML; one builder method must
        // have run first for the body to contain an operation.
        xml.append(xmlBody);
        xml.append("</soapenv:Body>");
        xml.append("</soapenv:Envelope>");
        xml.append("</SOAPMessage>");
        xml.append("</data>");
        return xml.toString();
    }
}

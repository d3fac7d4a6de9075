/*
 * Builds one SOAP call to the store service and turns its reply into an Intent for a callback. A
 * body method fills requestBody; buildMessageXml then wraps that body in a SOAP envelope inside a
 * data element that names the service and carries the session id. The parser hook keeps the text
 * of the return element. When parsing finishes, that text and the stored categoryId go to the
 * callback in one Intent.
 */
package app.store;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.preference.PreferenceManager;

import app.request.DeviceRequest;
import appcontext.AppContext;

import java.io.IOException;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StoreSoapRequest extends DeviceRequest {

    private static final String TAG = "l3.a";

    private String serviceName = "StoreServices";

    private StringBuilder requestBody;

    /**
     * Text of the last return element seen, or null if the reply contained none.
     */
    private String responseMessage;


    /**
     * Sent back as the msg_type extra; addComment and getContent never set it, so on a new request
     * their replies carry null there.
     */
    private String categoryId;

    public StoreSoapRequest(Context context) {
        super(context);
    }

    @Override
    protected String getServiceName() {
        return serviceName;
    }

    @Override
    protected String getNamespace() {
        return "http://store.arcsp.torlezo.com";
    }

    /**
     * Left empty because the body comes from requestBody, which buildMessageXml inserts itself.
     */
    @Override
    protected void appendRequestBody(StringBuilder builder) {
    }

    @Override
    protected void onStartTag(XmlPullParser parser) throws IOException, XmlPullParserException {
        // The tag is matched case-insensitively. nextText moves the parser past the element's
        // text, and a later return element overwrites an earlier one.
        if (parser.getName().equalsIgnoreCase("return")) {
            responseMessage = parser.nextText();
        }
    }

    @Override
    protected void onParseComplete() {
        Intent intent = new Intent();
        intent.putExtra("DEFAULT", "CLOUD");
        intent.putExtra("msg_type", categoryId);
        intent.putExtra("message",responseMessage);

        if(getCallback() != null){
            getCallback().handleIntent(intent);
        }
    }

    // Request Items

    public void addComment(JSONObject jsonObject, String id) {
        try {
            requestBody = new StringBuilder();
            requestBody.append("<dat:addComment>");
            requestBody.append("<dat:id>" + id + "</dat:id>");
            // The JSON text is XML-escaped, while id is inserted as given.
            requestBody.append("<dat:comment>" + StringEscapeUtils.escapeXml10(jsonObject.toString()) + "</dat:comment>");
            requestBody.append("<dat:type>content</dat:type>");
            requestBody.append("</dat:addComment>");
        } catch (Exception e) {
            Log.d(TAG, e.getMessage() != null ? e.getMessage() : "Exception");
            Log.i(TAG, "Exception :" + e);
        }
    }

    public void getContent(String id) {
        try {
            requestBody = new StringBuilder();
            requestBody.append("<dat:getContent>");
            requestBody.append("<dat:id>" + id + "</dat:id>");
            requestBody.append("</dat:getContent>");
        } catch (Exception e) {
            Log.d(TAG, e.getMessage() != null ? e.getMessage() : "Exception");
            Log.i(TAG, "Exception :" + e);
        }
    }

    public void getItems(String pageNo, String categoryId) {
        this.categoryId = categoryId;
        try {
            requestBody = new StringBuilder();
            requestBody.append("<dat:getItems>");
            requestBody.append("<dat:subCategoryId>" + categoryId + "</dat:subCategoryId>");
            requestBody.append("<dat:type>content</dat:type>");
            // Concatenating null writes the literal text null into both order elements;
            // getItemsByKeyValues does the same.
            requestBody.append("<dat:orderField>" + null + "</dat:orderField>");
            requestBody.append("<dat:orderType>" + null + "</dat:orderType>");
            requestBody.append("<dat:pageNo>" + pageNo + "</dat:pageNo>");
            requestBody.append("</dat:getItems>");
        } catch (Exception e) {
            Log.d(TAG, e.getMessage() != null ? e.getMessage() : "Exception");
            Log.i(TAG, "Exception :" + e);
        }
    }

    public void getMainCategories(String pageNo, String categoryId) {
        this.categoryId = categoryId;
        try {
            requestBody = new StringBuilder();
            requestBody.append("<dat:getMainCategories>");
            requestBody.append("<dat:type>content</dat:type>");
            requestBody.append("<dat:pageNo>" + pageNo + "</dat:pageNo>");
            requestBody.append("</dat:getMainCategories>");
        } catch (Exception e) {
            Log.d(TAG, e.getMessage() != null ? e.getMessage() : "Exception");
            Log.i(TAG, "Exception :" + e);
        }
    }

    public void getItemsByKeyValues(String pageNo, JSONObject keyValues) {
        try {
            // Read first: if keyValues has no name entry, get throws and the catch only logs it.
            // requestBody then keeps its earlier value, which on a new request is null and is
            // appended as the text null.
            categoryId = keyValues.get("name").toString();
            requestBody = new StringBuilder();
            requestBody.append("<dat:getItems>");
            requestBody.append("<dat:type>content</dat:type>");
            // The whole key/value object is sent as escaped JSON text in a single element.
            requestBody.append("<dat:keyValuePairs>" + StringEscapeUtils.escapeXml10(keyValues.toString()) + "</dat:keyValuePairs>");
            requestBody.append("<dat:orderField>" + null + "</dat:orderField>");
            requestBody.append("<dat:orderType>" + null + "</dat:orderType>");
            requestBody.append("<dat:pageNo>" + pageNo + "</dat:pageNo>");
            requestBody.append("</dat:getItems>");
        } catch (Exception e) {
            Log.d(TAG, e.getMessage() != null ? e.getMessage() : "Exception");
            Log.i(TAG, "Exception :" + e);
        }
    }


    @Override
    protected String buildMessageXml() {
        // Falls back to "0" when no session id is stored in the default shared preferences.
        String sessionId = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).getString("session_id","0");

        StringBuilder builder = new StringBuilder();
        builder.append("<data xmlns=\"urn:xmpp:arcsp\">");
        builder.append("<ServiceName msgType=\"velvaVex\" keyType=\"sessionId\" key=\"" + sessionId +"\">" + getServiceName() + "</ServiceName>");
        builder.append("<SOAPMessage>");
        builder.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:dat=\"" + getNamespace() + "\">");
        builder.append("<soapenv:Header/>");
        builder.append("<soapenv:Body>");
        // Only the body method called last counts, since each one replaces requestBody.
        builder.append(requestBody);
        builder.append("</soapenv:Body>");
        builder.append("</soapenv:Envelope>");
        builder.append("</SOAPMessage>");
        builder.append("</data>");

        return builder.toString();
    }
}

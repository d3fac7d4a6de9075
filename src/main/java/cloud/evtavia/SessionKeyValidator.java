package cloud.evtavia;

import android.content.Context;
import android.content.Intent;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

import app.intent2.IntentHandler;
import app.request.DeviceRequest;

/**
 * Asks the trusted-messaging service whether a trusted app's key is valid; the handler gets the
 * answer ("VALID_KEY" when it is) as the "message" extra.
 */
public class SessionKeyValidator extends DeviceRequest {

    private String sessionId;
    private String result;

    public SessionKeyValidator(Context context) {
        super(context);
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setResponseHandler(IntentHandler handler) {
        setCallback(handler);
    }

    public void send() {
        sendResponse();
    }

    @Override
    protected String getServiceName() {
        return "TrustedMessagerService";
    }

    @Override
    protected String getNamespace() {
        return "http://trustedmessaging.arcsp.torlezo.com";
    }

    @Override
    protected void appendRequestBody(StringBuilder sb) {
        // The device id goes with the session id, which is sent as the app key.
        sb.append("<dat:checkAppKey>");
        sb.append("<dat:deviceId>" + getDeviceId() + "</dat:deviceId>");
        sb.append("<dat:appKey>" + sessionId + "</dat:appKey>");
        sb.append("</dat:checkAppKey>");
    }

    @Override
    protected void onStartTag(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Only the text of a return element is kept. Without one, result stays null or keeps the
        // value from an earlier parse.
        if (parser.getName().equalsIgnoreCase("return")) {
            result = parser.nextText();
        }
    }

    @Override
    protected void onParseComplete() {
        // The handler gets the intent even when no return came, with a null message extra; without
        // a handler nobody is told.
        Intent intent = new Intent();
        intent.putExtra("message", result);
        if (getCallback() != null) {
            getCallback().handleIntent(intent);
        }
    }
}

package cloud.evtavia;

import android.content.Context;
import android.content.Intent;

import app.ping.CsfwLogger;

import app.request.DeviceRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import message.OutgoingMessage;

/**
 * Sends a getSession request and parses the session id from the response
 */
public class SessionRequest extends DeviceRequest {


    private String sessionId;

    /**
     * Runs async so the session lookup doesn't block the caller; the result arrives through the
     * callback.
     */
    public SessionRequest(Context context) {
        super(context);
        this.setAsync(true);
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
    protected void onParseComplete() {
        Intent sessionIntent = new Intent();
        sessionIntent.putExtra("message", sessionId);
        CsfwLogger.debug("getSessionId onResponseParsedSuccessfully: " + sessionId);
        if (getCallback() != null) {
            getCallback().handleIntent(sessionIntent);
        } else {
            CsfwLogger.debug("getSessionId getAgentCloudListener: " + getCallback());
        }
    }

    @Override
    protected void onStartTag(XmlPullParser xpp) throws IOException, XmlPullParserException {
        if (xpp.getName().equalsIgnoreCase("return")) {
            String mSessioId = xpp.nextText();
            // Ignores an empty return value, so an earlier sessionId is kept and onParseComplete
            // may report null.
            if (mSessioId != null && !mSessioId.equals(""))
                sessionId = mSessioId;
        }
    }

    /**
     * Builds the base message and then sets its type and session id; the long sessionId parameter
     * hides the parsed String field of the same name.
     */
    public OutgoingMessage buildRequest(int outgoingMessageType, long sessionId) {
        OutgoingMessage outgoingMessage = super.buildMessage();
        outgoingMessage.setType(outgoingMessageType);
        outgoingMessage.setSessionId(sessionId);
        return outgoingMessage;
    }

    @Override
    protected void appendRequestBody(StringBuilder requestStringBuilder) {

        // getSession takes no arguments, so its body is an empty element.
        requestStringBuilder.append("<dat:getSession></dat:getSession>");
    }
}

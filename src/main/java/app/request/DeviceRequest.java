/*
 * Base for requests a device sends to a service as a SOAP envelope wrapped in a data element,
 * delivered by broadcast and answered on a private reply thread. A subclass supplies the body,
 * namespace and service name. buildMessageXml frames them, and buildMessage stores the XML under a
 * fresh UUID and packs routing fields into an OutgoingMessage. sendResponse starts a looper thread
 * whose Messenger becomes the replyTo, then broadcasts. The reply is pull-parsed into subclass tag
 * hooks, after which the looper quits.
 */
package app.request;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.intent2.IntentHandler;
import json.JsonObject2;
import app.log.Logger;
import message.OutgoingMessage;
import appcontext.AppContext;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class DeviceRequest {

    private static final String logTag = DeviceRequest.class.getSimpleName() + "=======================>";
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor prefsEditor;
    private String commandName;
    private IntentHandler callback;
    private JsonObject2 params;
    private Context context;
    private String messageType = "SET";
    private String target = "soapdispatcher";
    /**
     * Filled by subclasses with one JSON object per incoming parameter entry.
     */
    private List items = new ArrayList();
    /**
     * Set on the looper thread in startHandlerThread and read by buildMessage as the replyTo, so
     * it is null until that thread has started.
     */
    private Messenger replyMessenger;
    private boolean async = false;
    private String payload;
    private int retryCount = 3;
    private String messageId;

    static {
        // Runs once when the class is first loaded and needs AppContext to already hold a context;
        // commit synchronously removes every message stored by earlier runs.
        prefs = AppContext.getContext().getSharedPreferences("DEVICE_TO_CLOUD_MESSAGES", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.clear().commit();
    }

    public DeviceRequest(Context context) {
        this.context = context;
    }

    /**
     * Builds the message at call time, so the body reflects subclass state at the moment of
     * sending.
     */
    private Bundle createBundle() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("message", buildMessage());
        return bundle;
    }

    protected abstract void onStartTag(XmlPullParser parser) throws IOException, XmlPullParserException;

    protected void onEndTag(XmlPullParser parser) {
    }

    /**
     * Called instead of parsing when the reply carries a nonzero what code; the raw text goes to
     * the callback under the message key, and is dropped if no callback is set.
     */
    protected void onResponseParsedFailed(String responseText) {
        Intent intentRespond = new Intent();
        intentRespond.putExtra("message", responseText);
        Log.d(logTag, "onResponseParsedFailed: " + responseText);
        if (getCallback() != null) {
            getCallback().handleIntent(intentRespond);
        }
    }

    protected void onParseComplete() {
    }

    protected abstract void appendRequestBody(StringBuilder sb);

    protected abstract String getNamespace();

    protected abstract String getServiceName();

    /**
     * Walks events until END_DOCUMENT, dispatching only START_TAG and END_TAG; a hook may consume
     * text itself, as nextText does. onParseComplete runs only when the whole document parses, and
     * a parse or read error is just logged.
     */
    public void parseResponse(String input) {
        try {
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            pullParserFactory.setNamespaceAware(true);
            XmlPullParser parser = pullParserFactory.newPullParser();

            parser.setInput(new StringReader(input));
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    onStartTag(parser);
                } else if (eventType == XmlPullParser.END_TAG) {
                    onEndTag(parser);
                }
                eventType = parser.next();
            }
            onParseComplete();
        } catch (XmlPullParserException e) {
            Logger.debug(logTag, "parseResponse XmlPullParserException: " + e);
        } catch (IOException e) {
            Logger.debug(logTag, "parseResponse IOException: " + e);
        }
    }

    /**
     * The reply thread must exist before the bundle is built, since buildMessage copies
     * replyMessenger into replyTo; the broadcast reaches only receivers holding the named
     * permission.
     */
    public void sendResponse() {
        startHandlerThread();
        Intent intent = new Intent("com.torlezo.android.csfwswitch.action.AGENT2SWITCH");
        intent.putExtra("responseBundle", createBundle());
        context.sendBroadcast(intent, "com.torlezo.android.permission.AGENT2SWITCH");
    }

    public void setCallback(IntentHandler intentHandler) {
        this.callback = intentHandler;
    }

    public void setCommandName(String commandName) {
        this.commandName = commandName;
    }

    public void setParams(JsonObject2 params) {
        this.params = params;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    //-- create handler thread to receive the reply message
    public void startHandlerThread() {
        // Holding the monitor before starting the thread means its notify cannot fire before wait
        // begins, because the thread blocks on the same lock until wait releases it.
        synchronized (this) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Looper.prepare must precede creating the Handler so ResponseHandler binds to
                    // this thread's queue; Looper.loop then blocks until the handler quits it.
                    Looper.prepare();
                    replyMessenger = new Messenger(new ResponseHandler());
                    synchronized (DeviceRequest.this) {
                        DeviceRequest.this.notify();
                    }
                    Looper.loop();
                }
            }).start();
            try {
                wait();
            } catch (InterruptedException e) {
                Logger.debug(logTag, e.getMessage());
            }
        }
    }

    /**
     * Nesting order: data element with ServiceName, then SOAPMessage holding an envelope whose dat
     * prefix maps to the subclass namespace, with the subclass body inside soapenv:Body.
     */
    protected String buildMessageXml() {
        StringBuilder sb = new StringBuilder();
        sb.append("<data xmlns=\"urn:xmpp:arcsp\">");
        sb.append("<ServiceName>" + getServiceName() + "</ServiceName>");
        sb.append("<SOAPMessage>");
        sb.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:dat=\"" + getNamespace() + "\">");
        sb.append("<soapenv:Header/>");
        sb.append("<soapenv:Body>");
        appendRequestBody(sb);
        sb.append("</soapenv:Body>");
        sb.append("</soapenv:Envelope>");
        sb.append("</SOAPMessage>");
        sb.append("</data>");
        return sb.toString();
    }

    public boolean hasParam(String key) {
        return params != null && params.has(key);
    }

    public IntentHandler getCallback() {
        return callback;
    }

    public String getCommandName() {
        return commandName;
    }

    /**
     * Each call creates a new UUID key, independent of the messageId field, and stores the full
     * XML under it before the message is built.
     */
    public OutgoingMessage buildMessage() {
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();

        String messageXml = buildMessageXml();
        String messageId = UUID.randomUUID().toString();
        prefsEditor.putString(messageId, messageXml).commit();

        bundle.putString("msgId", messageId);
        bundle.putString("messageType", getMessageType());
        bundle.putString("to", getTarget());
        msg.setData(bundle);
        msg.replyTo = replyMessenger;

        return new OutgoingMessage(msg, messageXml.hashCode(), isAsync(), getRetryCount());
    }

    public Context getContext() {
        return context;
    }

    public JsonObject2 getParams() {
        return params;
    }

    public List getItems() {
        return items;
    }

    public String getDeviceId() {
        return AppContext.getDeviceId();
    }

    public String getPayload() {
        return payload;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getMessageId() {
        return messageId;
    }

    /**
     * Any failure, including params never set or a missing key, is logged and yields null; the
     * other typed getters do the same with their default, or -1 for longs.
     */
    public String getStringParam(String key) {
        try {
            return params.getString(key);
        } catch (Exception e) {
            Log.d(logTag, "exception on get Parameter =" + e);
            return null;
        }
    }

    public boolean getBooleanParam(String key, boolean def) {
        try {
            return params.getBoolean(key);
        } catch (Exception e) {
            Log.d(logTag, "exception on get Parameter =" + e);
            return def;
        }
    }

    public int getIntParam(String key, int def) {
        try {
            return params.getInt(key);
        } catch (Exception e) {
            Log.d(logTag, "exception on get Parameter =" + e);
            return def;
        }
    }

    public long getLongParam(String key) {
        try {
            return params.getLong(key);
        } catch (Exception e) {
            Log.d(logTag, "exception on get Parameter =" + e);
            return -1;
        }
    }

    public String getPayloadBase64() {
        return Base64.encodeToString(getPayload().getBytes(), Base64.DEFAULT);
    }

    public String getTarget() {
        return target;
    }

    public String getMessageType() {
        return messageType;
    }

    public boolean isAsync() {
        return async;
    }

    /**
     * Runs on the looper thread created in startHandlerThread and handles a single reply.
     */
    class ResponseHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            String response = msg.getData().getString("response");
            Log.d(logTag, "Base Message: handle response: " + response);
            // A what of 0 marks success; any other value sends the raw text to the failure hook.
            if (msg.what != 0) {
                onResponseParsedFailed(response);
            } else {
                parseResponse(response);
            }

            // notify wakes any thread waiting on this request, then the looper is stopped so the
            // reply thread ends after this one message; quitSafely, from API 18, lets already due
            // messages finish first.
            synchronized (DeviceRequest.this) {
                DeviceRequest.this.notify();
                if (Build.VERSION.SDK_INT >= 18) {
                    Looper.myLooper().quitSafely();
                } else {
                    Looper.myLooper().quit();
                }
            }
        }
    }
}

/*
 * Builds a SOAP envelope inside an XML data element, with a JSON header and body. It sends the
 * envelope as a broadcast Intent carrying an Android Message whose replyTo points at a Messenger
 * on its own looper thread. Subclasses fill the JSON body through fillBody. setKeyType, and either
 * setAppKey or setSessionId, must be called before send, because the key type is compared without
 * a null check. The device id is static and requested by ordered broadcast; until it arrives, send
 * hands the broadcast to a polling thread. One reply on the Messenger becomes a callback call and
 * then ends the looper thread.
 */
package velvavex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import app.intent.IntentHandler;

import appcontext.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class VelvaVexSender {
    /**
     * Static, so one value is shared by every sender in the process; null means it is not yet
     * known.
     */
    private static String deviceId;
    private static final String logTag = VelvaVexSender.class.getSimpleName() + "=======================>";
    private static final String messageAction = AppContext.getContext().getPackageName() + ".deva.MESSAGE";
    public static String velvaVexValue = "velvaVex";
    public static String appKeyName = "appKey";
    public static String sessionIdName = "sessionId";


    private String clientId;
    private String messageType = "SET";
    private Context context;
    private String destination = "soapdispatcher";
    private Messenger messenger;
    private String messageId = "0";
    private String sessionId;
    private String appKeyValue;
    private String keyType;
    private String serviceName = "TrustedMessagerService";
    private IntentHandler callback;

    /**
     * One instance is reused for every payload build, so keys that fillBody adds remain across
     * builds by the same sender.
     */
    private JSONObject body = new JSONObject();

    public VelvaVexSender(Context context) {
        this.context = context;
        // Every sender created while the id is unknown requests it here; send polls again if the
        // answer has not arrived.
        if (deviceId == null) {
            Intent intent = new Intent("com.torlezo.android.action.GET_UNIQUE_DEVICE_ID");
            context.sendOrderedBroadcast(intent, null, deviceIdReceiver, null, 0, null, null);
        }
    }

    private void startMessengerThread() {
        // The caller holds the monitor while it starts the thread. The new thread can enter its
        // synchronized block only after wait releases the monitor, so notify cannot come before
        // wait, and messenger is set when this returns.
        synchronized (this) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    // Created after Looper.prepare, so the handler binds to this thread's looper,
                    // where replies are handled.
                    messenger = new Messenger(new ResponseHandler());
                    synchronized (VelvaVexSender.this) {
                        VelvaVexSender.this.notify();
                    }
                    Looper.loop();
                }
            }).start();

            try {
                this.wait();
            } catch (InterruptedException interruptedException) {
                Log.d(logTag, interruptedException.getMessage());
            }
        }
    }

    class ResponseHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            String response = msg.getData().getString("response");
            String errorCode = null;
            Intent intent = new Intent();
            intent.putExtra("extra_message_id", getMessageId());
            // -2 and -1 both go to handleIntent2, with errorCode "1" and "0" respectively; 0
            // forwards the response text through forwardIntent; any other what sends nothing.
            // callback must be set by then, since it is used without a null check.
            switch (msg.what) {
                case -2:
                    errorCode = "1";
                    intent.putExtra("errorCode", errorCode);
                    callback.handleIntent2(intent);
                    break;
                case -1:
                    errorCode = "0";
                    intent.putExtra("errorCode", errorCode);
                    callback.handleIntent2(intent);
                    break;
                case 0:
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("extra_message_id", getMessageId());
                    resultIntent.putExtra("extra_message", response);
                    callback.forwardIntent(resultIntent);

                    break;
            }
            // Quitting the looper ends the messenger thread, so only the first reply after a send
            // is handled.
            getLooper().quit();

            synchronized (VelvaVexSender.this) {
                VelvaVexSender.this.notify();
            }
        }
    }

    private Message createMessage() {
        Message m = Message.obtain();
        Bundle transmit = new Bundle();
        String msg = buildPayload();
        transmit.putString("message", msg);
        transmit.putString("messageType", getMessageType());
        transmit.putString("to", getDestination());
        m.setData(transmit);
        // Replies go to the messenger thread, so startMessengerThread must run before this; send
        // does that.
        m.replyTo = messenger;
        return m;
    }

    private String fetchDeviceId() {
        return AppContext.getDeviceId();
    }

    public void setAppKey(String appKey) {
        this.appKeyValue = appKey;
    }



    private BroadcastReceiver deviceIdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            // The result data of the ordered broadcast is lowercased. When no receiver set any,
            // AppContext.getDeviceId is used instead. The polling loop in send ends once this
            // yields a non-null id.
            deviceId = (getResultData() == null ? fetchDeviceId() : getResultData().toLowerCase());
        }
    };

    protected abstract void fillBody(JSONObject jsonObject);

    public void setKeyType(String keyType) {
        this.keyType = keyType;
    }


    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    protected String buildPayload() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<data xmlns=\"urn:xmpp:arcsp\">");
        // With keyType "appKey", the app key goes in the key attribute and an appKey entry goes in
        // the JSON header. With "sessionId", the session id is used in both places. Any other type
        // puts the session id in the attribute and neither entry in the header. A null keyType
        // throws NullPointerException here.
        stringBuilder.append("<ServiceName msgType=\"" + velvaVexValue + "\" keyType=\"" + getKeyType() + "\" key=\"" + (getKeyType().equals(appKeyName) ? getAppKey() : getSessionId()) + "\">" + getServiceName() + "</ServiceName>");
        stringBuilder.append("<SOAPMessage>");
        stringBuilder.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:dat=\"" + getSoapNamespace() + "\">");
        stringBuilder.append("<soapenv:Header/>");
        stringBuilder.append("<soapenv:Body>");
        stringBuilder.append("<dat:sendVelvaVexToBL >");

        stringBuilder.append("<dat:header>");
        // Any exception while the header is filled is logged, and the partial header is still
        // written.
        JSONObject headerObject = new JSONObject();
        try {
            headerObject.put("msgId", getMessageId());
            headerObject.put("msgVersion", "1.0");
            headerObject.put("deviceId", getDeviceId());
            if (getKeyType().equals(appKeyName)) {
                headerObject.put("appKey", getAppKey());
            } else if (getKeyType().equals(sessionIdName)) {
                headerObject.put("sessionId", getSessionId());
            }
        } catch (Exception e) {
            Log.d(logTag, e.getMessage() != null ? e.getMessage() : "exception");
        }
        stringBuilder.append(headerObject.toString());
        stringBuilder.append("</dat:header>");

        stringBuilder.append("<dat:body>");
        JSONObject methodObject = new JSONObject();
        JSONObject appHeader = new JSONObject();
        try {
            // appHeader holds the same fixed values on every build; only appBody varies, through
            // fillBody.
            appHeader.put("agent", "test");
            appHeader.put("msgId", "123123");
            appHeader.put("csfw", "test");
            fillBody(body);
            methodObject.put("appHeader", appHeader);
            methodObject.put("appBody", body);
        } catch (JSONException e) {
            Log.d(logTag, e.getMessage() != null ? e.getMessage() : "exception");
        }
        stringBuilder.append(methodObject.toString());
        stringBuilder.append("</dat:body>");

        stringBuilder.append("</dat:sendVelvaVexToBL >");
        stringBuilder.append("</soapenv:Body>");
        stringBuilder.append("</soapenv:Envelope>");
        stringBuilder.append("</SOAPMessage>");
        stringBuilder.append("</data>");
        return stringBuilder.toString();
    }

    public String getClientId() {
        return clientId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAppKey() {
        return appKeyValue;
    }

    public String getKeyType() {
        return keyType;
    }

    public String getMessageId() {
        return messageId;
    }

    protected String getSoapNamespace() {
        return "http://trustedmessaging.arcsp.torlezo.com";

    }

    public String getServiceName() {
        return serviceName;
    }


    public String getSessionId() {
        return sessionId;
    }

    public String getDestination() {
        return destination;
    }

    public String getMessageType() {
        return messageType;
    }

    public void send() {
        Log.d(logTag, "Send Message");
        // Each send starts a new messenger thread, which lives until one reply arrives.
        startMessengerThread();
        Intent intent = new Intent(messageAction);
        // The extra follows buildPayload's choice: the session id for "sessionId", the app key for
        // any other key type.
        if (getKeyType().equals(sessionIdName)) {
            intent.putExtra(sessionIdName, getSessionId());
        } else {
            intent.putExtra(appKeyName, getAppKey());
        }

        if (deviceId == null) {
            // Keep asking for the device id until it is known, then send the message
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Broadcasts the id request again every 300 until deviceIdReceiver sets the
                    // static id, then attaches the message and sends it, so the payload is built
                    // on this thread.
                    while (deviceId == null) {
                        try {
                            Intent intent = new Intent("com.torlezo.android.action.GET_UNIQUE_DEVICE_ID");
                            context.sendOrderedBroadcast(intent, null, deviceIdReceiver, null, 0, null, null);
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            Log.d(logTag, e.getMessage());
                        }
                    }
                    intent.putExtra("message", createMessage());
                    context.sendBroadcast(intent);
                }

            }).start();
        } else {
            intent.putExtra("message", createMessage());
            // createMessage is called a second time just for the log, so fillBody runs twice on
            // the shared body in this path.
            Log.d(logTag, "Message: " + createMessage().getData().getString("message"));
            context.sendBroadcast(intent);
        }
    }

    public void setCallback(IntentHandler callback) {
        this.callback = callback;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

}

package cloud.evtavia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import app.monitor.ConfigStore;

import app.ping.PausableThreadPoolExecutor;

import app.status.ConnectionState;

import cloud.branetix.IntentActions;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jivesoftware.smack.packet.IQ;

import session.SoapClient;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import belvania.LogStore;

public class MessageDispatcher {


    private static final String TAG = MessageDispatcher.class.getSimpleName() + "=======================>";
    private static MessageDispatcher instance;
    /**
     * Shared work queue for the executor; at most 50 replies can wait in it.
     */
    final ArrayBlockingQueue messageQueue;
    final Messenger messenger;
    private int retryCount = 1;
    private int corePoolSize = 2;
    private long keepAliveTime = 1000;
    private Context context;
    private int replyDelay = 300;
    private int queueCapacity = 50;
    private PausableThreadPoolExecutor executor = null;
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "MM.dd.yyyy 'at' hh:mm:ss aaa");



    private MessageDispatcher(Context context) {
        messageQueue = new ArrayBlockingQueue(queueCapacity);
        messenger = new Messenger(new IncomingHandler());
        this.context = context;
        // Passes retryCount (1) as the first pool size argument and corePoolSize (2) as the
        // second, so the names don't match how the values are used.
        executor = new PausableThreadPoolExecutor(retryCount, corePoolSize, keepAliveTime, TimeUnit.SECONDS, messageQueue);
        // Registered on the context the first caller passes in, and never unregistered in this
        // code.
        context.registerReceiver(connectionReceiver, new IntentFilter(IntentActions.ARCSPXP_CONNECTION_CHANGED_ACTION),
                "com.torlezo.android.permission.TORLEZO_SHARED_PERMISSION", null);
    }


    /**
     * Synchronized, so only one dispatcher and one registered receiver are ever created.
     */
    public static synchronized MessageDispatcher getInstance(Context mContext) {

        if (instance == null) instance = new MessageDispatcher(mContext);

        return instance;
    }


    // Pauses the executor while disconnected and resumes it once connected
    private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {

                if (TextUtils.equals(intent.getAction(), IntentActions.ARCSPXP_CONNECTION_CHANGED_ACTION)) {
                    if (intent.hasExtra("new_state")) {
                        // A missing state defaults to DISCONNECTED, so any state other than
                        // CONNECTED pauses the executor.
                        int newState = intent.getIntExtra("new_state", ConnectionState.DISCONNECTED.ordinal());

                        if (newState == ConnectionState.CONNECTED.ordinal()) {

                            executor.resume();

                        } else {

                            // While paused, queued replies wait; once 50 are waiting, new replies
                            // are rejected.
                            executor.pause();

                        }

                    }
                }
            }

        }
    };

    /**
     * Builds a short "Service / Operation" summary for the log; on a parse error it returns
     * whatever it had built so far, possibly an empty string.
     */
    private String describeSoapRequest(String requestString) {
        String message = "";

        DocumentBuilderFactory docFact = DocumentBuilderFactory.newInstance();
        try {
            // Reject DOCTYPE declarations so external entities are never resolved
            docFact.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
        }
        ByteArrayInputStream request = new ByteArrayInputStream(requestString.getBytes());
        DocumentBuilder docBuilder = null;
        try {
            docBuilder = docFact.newDocumentBuilder();
            Document doc = docBuilder.parse(request);
            Element serviceNameElement = (Element) doc.getElementsByTagName("ServiceName").item(0);
            String serviceName = "Service: " + serviceNameElement.getTextContent();
            Element bodyElement = (Element) doc.getElementsByTagName("soapenv:Body").item(0);
            // Assumes the first child of the Body is the operation element; whitespace text there
            // would make this cast fail.
            Element methodElement = (Element) bodyElement.getFirstChild();
            message = serviceName;
            String methodName = methodElement.getTagName();
            if (methodName != null) {
                // Drops the first four characters, which matches a four-character prefix such as
                // "dat:".
                message = message + "\nOperation: " + methodName.substring(4);
            }


        } catch (ParserConfigurationException | SAXException | IOException | RuntimeException e) {

            e.printStackTrace();
        }


        return message;


    }

    private void logException(Exception exception) {
        if (exception.getMessage() != null)
            Log.d(TAG, exception.getMessage());
        else Log.d(TAG, "Exception");
    }

    public void sendReply(final Message reply) {

        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Locking on the messenger lets only one reply go out at a time, and the sleep
                    // holds that lock to space the sends by replyDelay ms.
                    synchronized (messenger) {
                        try {
                            messenger.send(reply);
                            Thread.sleep(replyDelay);

                        } catch (RemoteException e) {

                            logException(e);
                        } catch (InterruptedException e) {


                            logException(e);
                        }
                    }


                }
            });

        } catch (RejectedExecutionException e) {
            Log.d(TAG, "too much message in send message queue. Message rejected");
        }


    }

    /**
     * Each incoming request runs on a new thread, because the SOAP call blocks and must not hold
     * up the handler's looper.
     */
    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            final Messenger finalMessenger = msg.replyTo;

            final Bundle data = msg.getData();
            Thread t = new Thread(new Runnable() {

                @Override
                public void run() {
                    Log.d(TAG,"sending deva message....");
                    ConfigStore configStore = ConfigStore.getInstance(context);
                    int responseCode = 0;

                    long startSendTime = -1, finishReceiveTime = -1;
                    final String messageBody = data.getString("message");
                    String serviceName = data.getString("to");
                    // With no "to" given the request goes to soapdispatcher, and with no type it
                    // is sent as SET; any other type string is sent as GET.
                    if (serviceName == null) serviceName = "soapdispatcher";
                    String type = data.getString("messageType");
                    if (type == null) type = "SET";
                    IQ.Type packetType = type.equalsIgnoreCase("SET") ? IQ.Type.SET : IQ.Type.GET;

                    SoapClient soapClient = configStore.getSoapClient();


                    String resultString = "";
                    try {

                        startSendTime = System.currentTimeMillis();
                        resultString = soapClient.sendRequest(messageBody, serviceName, packetType);
                        finishReceiveTime = System.currentTimeMillis();

                        // An empty or null response counts as invalid and gets code -1; on success
                        // the response time is logged, e.g. a send at 1000 and a receive at 1250
                        // logs 250ms.
                        if (resultString != null && !resultString.equals("")) {
                            responseCode = 0;
                            String logString = "Msg Type: Deva \nSent: " + MessageDispatcher.this.dateFormat.format(new Date(startSendTime)) + "\nResponseTime: " + (finishReceiveTime - startSendTime) + "ms." + "\n" + describeSoapRequest(messageBody);


                            LogStore.getInstance(context).append(logString);


                        } else {
                            resultString = "Invalid response from service";

                            responseCode = -1;
                            Log.i(TAG, resultString);
                            String logString = "Msg Type: Deva \nSent: " + MessageDispatcher.this.dateFormat.format(new Date(startSendTime)) + " but got invalid response." + "\n" + describeSoapRequest(messageBody);


                            LogStore.getInstance(context).append(logString);


                        }
                    } catch (Exception e) {
                        resultString = "Error in queue while getting response. Error message = " + e.getMessage();
                        Log.e(TAG, resultString);
                        // Failures answer with code -2 and the error text in "response", reusing
                        // the caller's bundle.
                        responseCode = -2;
                        Message sendMessage = Message.obtain(null, responseCode);
                        data.putString("response", resultString);
                        sendMessage.setData(data);
                        try {
                            if (finalMessenger != null) {
                                finalMessenger.send(sendMessage);
                            } else {
                                Log.d(TAG, "final messenger is null");
                                // Without a return here the code below would build and send a
                                // second reply for the same failure.
                                return;
                            }

                        } catch (RemoteException e1) {

                        }
                        return;
                    }


                    final Message sendMessage = Message.obtain(null, responseCode);
                    data.putString("response", resultString);
                    sendMessage.setData(data);

                    try {

                        if (finalMessenger != null) {
                            finalMessenger.send(sendMessage);
                        } else {
                            Log.d(TAG, "final messenger is null");
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }


                }
            });
            t.start();
        }
    }


}

package com.torlezo.csfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import belvania.XpManagerImpl;
import cloud.branetix.IntentActions;
import com.torlezo.csfw.android.service.AgentMessagingService;
import com.torlezo.csfw.android.service.DevaMessagingService;
import deva.store.AppBinding;
import deva.store.AppDataWiper;

/**
 * Trusted-app messaging: binding an app, its session, its messages to the server, and the
 * server's velvaVex messages relayed to the bound apps.
 */
@RunWith(RobolectricTestRunner.class)
public class DevaMessagingTest {

    private static final String TRUSTED = "com.example.trusted";
    private CoreTestHost host;
    private String pkg;

    @Before
    public void setUp() throws Exception {
        host = new CoreTestHost();
        pkg = host.app.getPackageName();
        host.start(DevaMessagingService.class, new Intent(host.app, DevaMessagingService.class));
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private void connect() throws Exception {
        Intent connect = new Intent(host.app, ARCSPCommunicatorService.class).setAction(IntentActions.CONNECT_ACTION);
        host.start(ARCSPCommunicatorService.class, connect);
        host.start(AgentMessagingService.class, new Intent(host.app, AgentMessagingService.class));
        host.waitFor("the login", () -> !XpManagerImpl.getInstance(host.app).isDisconnected());
    }

    @Test
    public void aBoundAppsKeyIsCheckedWithTheServerAndItsMessageIsAnswered() throws Exception {
        connect();
        host.server.setResponder((service, operation, soap) -> {
            if (operation.equals("checkAppKey")) return soap.contains("key-1") ? "VALID_KEY" : "INVALID_KEY";
            return "delivered";
        });
        List<Intent> replies = host.record(TRUSTED + ".CLOUD2APP");
        host.app.sendBroadcast(new Intent(pkg + ".deva.bind").putExtra("packageName", TRUSTED).putExtra("applicationKey", "key-1"));
        host.waitFor("the bind result", () -> !replies.isEmpty());
        assertEquals("result_bind_ok", replies.get(0).getStringExtra("extra_message"));
        assertTrue(DevaMessagingService.isKeyRegistered(TRUSTED, "key-1"));

        List<Message> answers = sendAsTrustedApp("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:dat=\"http://trustedmessaging.arcsp.torlezo.com\">"
                + "<soapenv:Body><dat:sendVelvaVexToBL><dat:message>hi</dat:message></dat:sendVelvaVexToBL></soapenv:Body></soapenv:Envelope>");
        assertTrue(answers.get(0).getData().getString("response").contains("delivered"));
        assertTrue(host.serverGot("sendVelvaVexToBL", "hi"));
    }

    @Test
    public void aPrettyPrintedMessageIsAnsweredAsDelivered() throws Exception {
        connect();
        host.server.setResponder((service, operation, soap) -> operation.equals("checkAppKey") ? "VALID_KEY" : "delivered");
        List<Intent> replies = host.record(TRUSTED + ".CLOUD2APP");
        host.app.sendBroadcast(new Intent(pkg + ".deva.bind").putExtra("packageName", TRUSTED).putExtra("applicationKey", "key-1"));
        host.waitFor("the bind result", () -> !replies.isEmpty());

        List<Message> answers = sendAsTrustedApp("\n<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:dat=\"http://trustedmessaging.arcsp.torlezo.com\">\n"
                + "  <soapenv:Body>\n    <dat:sendVelvaVexToBL><dat:message>hi</dat:message></dat:sendVelvaVexToBL>\n  </soapenv:Body>\n</soapenv:Envelope>\n");
        assertEquals(0, answers.get(0).what);
        assertTrue(answers.get(0).getData().getString("response").contains("delivered"));
    }

    /** The trusted app's SOAP message, sent with its key to the messaging core; the answers its Messenger gets. */
    private List<Message> sendAsTrustedApp(String soap) throws Exception {
        List<Message> answers = new CopyOnWriteArrayList<>();
        HandlerThread thread = new HandlerThread("trusted-app");
        thread.start();
        Message message = Message.obtain();
        message.replyTo = new Messenger(new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answers.add(Message.obtain(msg));
            }
        });
        Bundle data = new Bundle();
        data.putString("message", "<data xmlns=\"urn:xmpp:arcsp\"><ServiceName>TrustedMessagerService</ServiceName><SOAPMessage>"
                + soap + "</SOAPMessage></data>");
        message.setData(data);
        host.app.sendBroadcast(new Intent(pkg + ".deva.MESSAGE").putExtra("message", message).putExtra("appKey", "key-1"));
        host.waitFor("the answer", () -> !answers.isEmpty());
        thread.quit();
        return answers;
    }

    @Test
    public void aMessageWithAnUnknownSessionIsRefused() throws Exception {
        final List<Bundle> answers = new CopyOnWriteArrayList<>();
        Message message = Message.obtain();
        message.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answers.add(msg.getData());
            }
        });
        message.setData(new Bundle());
        host.app.sendBroadcast(new Intent(pkg + ".deva.setDevaSession").putExtra("session_key", "s-1"));
        host.app.sendBroadcast(new Intent(pkg + ".deva.MESSAGE").putExtra("message", message).putExtra("sessionId", "s-2"));
        host.waitFor("the answer", () -> !answers.isEmpty());
        assertEquals("NOT_VALID_SESSION_KEY", answers.get(0).getString("response"));
    }

    @Test
    public void anAppsSessionIsStoredAndGivenBack() throws Exception {
        host.app.sendBroadcast(new Intent(pkg + ".deva.setSession").putExtra("app_key", "key-1").putExtra("session_key", "s-9"));
        shadowOf(Looper.getMainLooper()).idle();
        final List<String> sessions = new CopyOnWriteArrayList<>();
        host.app.sendOrderedBroadcast(new Intent(pkg + ".deva.getSession").putExtra("app_key", "key-1"), null,
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        sessions.add(getResultExtras(true).getString("session"));
                    }
                }, null, Activity.RESULT_OK, null, null);
        host.waitFor("the session", () -> !sessions.isEmpty());
        assertEquals("s-9", sessions.get(0));
    }

    @Test
    public void aVelvaVexCommandReachesTheBoundAppAndIsAcknowledged() throws Exception {
        connect();
        AppBinding binding = new AppBinding();
        binding.setPackageName(TRUSTED);
        binding.setAppKey("key-1");
        new AppDataWiper(host.app).saveBinding(binding);
        List<Intent> relayed = host.record(TRUSTED + ".CLOUD2APP");

        String cmd = "{\"header\":{\"msgId\":\"v-1\",\"user\":\"u\",\"agent\":\"a\"},\"body\":[{\"type\":\"velvaVex\","
                + "\"params\":[{\"header\":{\"appKey\":\"key-1\"},\"body\":\"hi app\"}]}]}";
        host.start(ARCSPCommunicatorService.class, new Intent(host.app, ARCSPCommunicatorService.class)
                .setAction(IntentActions.COMMAND_ACTION).putExtra("cmd", cmd));
        host.waitFor("the relayed message", () -> !relayed.isEmpty());
        assertEquals("hi app", relayed.get(0).getStringExtra("extra_message"));
        assertEquals("v-1", relayed.get(0).getStringExtra("extra_message_id"));
        host.waitFor("the acknowledgement", () -> host.serverGot("insertDeviceResponse", "v-1"));
    }
}

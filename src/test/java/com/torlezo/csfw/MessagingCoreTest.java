package com.torlezo.csfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.constants.ActionConstants;
import app.monitor.ConfigStore;
import app.request.StorageAccessRequest;
import belvania.DmsClient;
import belvania.XpManagerImpl;
import com.torlezo.csfw.android.service.AgentMessagingService;
import com.torlezo.csfw.android.service.DevaMessagingService;
import com.torlezo.csfw.android.service.FileUploaderService;

/**
 * The messaging core against the stand-in management server: the start on boot, the login, a
 * pushed command reaching its agent, and an agent request's reply.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingCoreTest {

    private CoreTestHost host;

    @Before
    public void setUp() throws Exception {
        host = new CoreTestHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void bootConnectsRoutesAPushedCommandToItsAgentAndBringsAReplyBack() throws Exception {
        final List<Intent> states = host.record(ActionConstants.STATE_ACTION);
        final List<Intent> agent = host.record("com.torlezo.android.csfwswitch.action.SWITCH2AGENT");

        host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> started = new ArrayList<>();
        for (Intent i : shadowOf(host.app).getAllStartedServices()) {
            started.add(i.getComponent().getClassName());
        }
        assertTrue(started.containsAll(List.of(ARCSPCommunicatorService.class.getName(), AgentMessagingService.class.getName(),
                DevaMessagingService.class.getName(), FileUploaderService.class.getName())));

        host.waitFor("the login", () -> !XpManagerImpl.getInstance(host.app).isDisconnected());
        host.waitFor("the READY state", () -> states.stream().anyMatch(i -> "READY".equals(i.getStringExtra("state"))));

        final String ackId = host.server.push("{\"header\":{\"msgId\":\"m-1\",\"user\":\"u\",\"agent\":\"a\"},"
                + "\"body\":[{\"type\":\"sendAd\",\"params\":[{\"message\":\"hello\"}]}]}");
        host.waitFor("the ack", () -> host.server.getAcks().contains(ackId));
        host.waitFor("the command at the agent", () -> !agent.isEmpty());
        assertEquals("sendAd", agent.get(0).getStringExtra("command_name"));
        assertEquals("m-1", agent.get(0).getStringExtra("msgId"));
        assertTrue(agent.get(0).getStringExtra("message").contains("hello"));
        host.waitFor("the command's acknowledgement", () -> host.serverGot("insertDeviceResponse", "m-1"));

        host.server.setResponder((service, operation, soap) -> "getStorageGenericAccess".equals(operation) ? "token-7;60" : "true");
        final List<String> tokens = new CopyOnWriteArrayList<>();
        StorageAccessRequest request = new StorageAccessRequest(host.app);
        request.setCallback(intent -> tokens.add(intent.getStringExtra("token")));
        request.sendResponse();
        host.waitFor("the reply", () -> !tokens.isEmpty());
        assertEquals("token-7", tokens.get(0));
    }

    @Test
    public void aRefusedLoginLeavesTheDeviceDisconnected() throws Exception {
        final List<Intent> states = host.record(ActionConstants.STATE_ACTION);
        app.monitor.ConfigStore.getInstance(host.app).setPassword("wrong");
        host.start(ARCSPCommunicatorService.class, new Intent(host.app, ARCSPCommunicatorService.class));
        host.waitFor("the end of the attempt", () -> states.size() >= 2);
        assertEquals("CONNECTING", states.get(0).getStringExtra("state"));
        assertEquals("DISCONNECTED", states.get(1).getStringExtra("state"));
        assertTrue(XpManagerImpl.getInstance(host.app).isDisconnected());
    }

    @Test
    public void theLookupRefusesACertificateForAnotherHost() throws Exception {
        // the stand-in's certificate names 127.0.0.1 only
        ConfigStore settings = ConfigStore.getInstance(host.app);
        settings.setServerAddress(host.server.getDmsUrl().replace("127.0.0.1", "localhost"));
        new DmsClient(settings).checkAllServers();
        assertNull(settings.getDomainName());
    }

    @Test
    public void theLookupReadsAGzipReplyThatItAskedFor() throws Exception {
        host.server.setCompressDms(true);
        ConfigStore settings = ConfigStore.getInstance(host.app);
        new DmsClient(settings).checkAllServers();
        assertEquals("127.0.0.1", settings.getDomainName());
        assertEquals(host.server.getXmppPort(), settings.getPort());
    }
}

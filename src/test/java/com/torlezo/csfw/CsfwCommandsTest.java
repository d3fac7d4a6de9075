package com.torlezo.csfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.monitor.ConfigStore;
import belvania.XpManagerImpl;
import cloud.branetix.IntentActions;
import com.torlezo.csfw.android.service.AgentMessagingService;

/**
 * Commands that the messaging core carries out itself: new credentials for the server login.
 */
@RunWith(RobolectricTestRunner.class)
public class CsfwCommandsTest {

    private CoreTestHost host;

    @Before
    public void setUp() throws Exception {
        host = new CoreTestHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /**
     * Builds a setUserCredentials command in the server's JSON form and hands it straight to the
     * communicator service. The values are inserted unescaped, so they must not contain quotes or
     * backslashes.
     */
    private void command(String msgId, String username, String password) {
        String cmd = "{\"header\":{\"msgId\":\"" + msgId + "\",\"user\":\"u\",\"agent\":\"a\"},\"body\":[{\"type\":\"setUserCredentials\","
                + "\"params\":[{\"param1\":\"" + username + "\",\"param2\":\"" + password + "\"}]}]}";
        host.start(ARCSPCommunicatorService.class, new Intent(host.app, ARCSPCommunicatorService.class)
                .setAction(IntentActions.COMMAND_ACTION).putExtra("cmd", cmd));
    }

    @Test
    public void newCredentialsAreStoredAndUsedForTheNextLoginAndEmptyOnesAreRefused() throws Exception {
        host.start(ARCSPCommunicatorService.class, new Intent(host.app, ARCSPCommunicatorService.class).setAction(IntentActions.CONNECT_ACTION));
        host.start(AgentMessagingService.class, new Intent(host.app, AgentMessagingService.class));
        host.waitFor("the login", () -> !XpManagerImpl.getInstance(host.app).isDisconnected());
        ConfigStore settings = ConfigStore.getInstance(host.app);

        // An empty password must be refused. The refusal is a status report under this msgId
        // containing "failed", and the stored login stays as it was.
        command("c-1", "device-2", "");
        host.waitFor("the refusal", () -> host.serverGot("updateDeviceStatesFromDevice", "c-1")
                && host.serverGot("updateDeviceStatesFromDevice", "failed"));
        assertEquals("device-1", settings.getUsername());
        assertEquals("secret", settings.getPassword());

        // The server is told to accept the new pair before the command arrives, so the login that
        // follows the change can succeed.
        host.server.setCredentials("device-2", "secret-2");
        command("c-2", "device-2", "secret-2");
        // A client JID starting with the new username shows that the next login used the stored
        // credentials.
        host.waitFor("the login with the new credentials", () -> host.server.getClientJid() != null
                && host.server.getClientJid().startsWith("device-2@")
                && !XpManagerImpl.getInstance(host.app).isDisconnected());
        assertEquals("device-2", settings.getUsername());
        assertEquals("secret-2", settings.getPassword());
    }
}

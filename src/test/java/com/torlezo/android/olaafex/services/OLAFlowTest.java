package com.torlezo.android.olaafex.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.torlezo.csfw.CoreTestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import belvania.XpManagerImpl;
import core.AppContextProvider;

/** OLA on a booted and activated program: what the operator does reaches the server in OLA's event log. */
@RunWith(RobolectricTestRunner.class)
public class OLAFlowTest {

    private CoreTestHost host;

    @Before
    public void setUp() throws Exception {
        host = new CoreTestHost();
        // the phone's IMEI
        shadowOf(host.app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        host.boot();
        host.server.push("{\"header\":{\"msgId\":\"s-1\",\"user\":\"u\",\"agent\":\"a\"},\"body\":[{\"type\":\"createSession\","
                + "\"params\":[{\"sessionId\":\"session-1\",\"type\":\"APP\"}]}]}");
        host.activate("app-key-1", "session-1");
        host.server.setResponder((service, operation, soap) -> soap.contains("checkAppKey") ? "VALID_KEY" : "true");
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private void push(String msgId, String type, String params) throws Exception {
        host.server.push("{\"header\":{\"msgId\":\"" + msgId + "\",\"user\":\"u\",\"agent\":\"a\"},\"body\":[{\"type\":\""
                + type + "\",\"params\":[" + params + "]}]}");
    }

    @Test
    public void theOperatorsLockAndUnlockReachTheServerInOlasEventLogOnTheNextReconnect() throws Exception {
        host.pushProduct("p-1", "{}", "OLAServices");
        // OLA's periodic check, a minute apart on a timer of its own, takes the app key, the next one binds it
        for (int tries = 1; !AppContextProvider.isSessionMode(); tries++) {
            try {
                host.waitFor("OLA's session", AppContextProvider::isSessionMode);
            } catch (AssertionError e) {
                if (tries == 9) {
                    throw e;
                }
            }
        }
        push("l-1", "lockDevice", "{\"message\":\"Please call your operator\"}");
        host.waitFor("the lock", AppContextProvider::isDeviceLocked);
        push("u-1", "unLockDevice", "{}");
        host.waitFor("the unlock", () -> !AppContextProvider.isDeviceLocked());

        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        host.waitFor("the disconnection", () -> XpManagerImpl.getInstance(host.app).isDisconnected());
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.waitFor("the event log", () -> host.server.getRequests().stream().anyMatch(r -> r.soap.contains("eventlog")));
        String eventLog = host.server.getRequests().stream().map(r -> r.soap.replace("&quot;", "\""))
                .filter(soap -> soap.contains("\"type\":\"eventlog\"")).findFirst().get();
        assertTrue(eventLog, eventLog.contains("\"sessionId\":\"session-1\""));
        assertEquals(eventLog, 2, eventLog.split("\"insertDate\"").length - 1);
        // each event goes up with its own code
        assertTrue(eventLog, eventLog.contains("\"eventCode\":\"lockDeviceByCCS\"") && eventLog.contains("\"eventCode\":\"unlockDeviceByCCS\""));
    }
}

package com.torlezo.csfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.monitor.ConfigStore;
import belvania.XpManagerImpl;

/**
 * The queries that other apps put to the messaging core: the device id and the message-log
 * commands.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalQueriesTest {

    private CoreTestHost host;

    @Before
    public void setUp() throws Exception {
        host = new CoreTestHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** Sends an ordered broadcast and returns the final result code and data. */
    private List<Object> ask(String action) throws Exception {
        final List<Object> result = new CopyOnWriteArrayList<>();
        host.app.sendOrderedBroadcast(new Intent(action), null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                result.add(getResultCode());
                result.add(getResultData());
            }
        }, null, Activity.RESULT_CANCELED, null, null);
        host.waitFor("the answer to " + action, () -> !result.isEmpty());
        return result;
    }

    @Test
    public void theDeviceIdIsAnswered() throws Exception {
        List<Object> answer = ask("com.torlezo.android.action.GET_UNIQUE_DEVICE_ID");
        assertEquals(ConfigStore.getInstance(host.app).getDeviceId(), answer.get(1));
    }

    @Test
    public void theMessageLogsListAPushedCommandAndASentRequestAndAllDataIsCleared() throws Exception {
        assertEquals(List.of(100, "[]"), ask("com.torlezo.android.modehacker.GET_RECEIVED_MESSAGES"));

        host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        host.waitFor("the login", () -> !XpManagerImpl.getInstance(host.app).isDisconnected());
        String command = "{\"header\":{\"msgId\":\"m-1\",\"user\":\"u\",\"agent\":\"a\"},\"body\":[{\"type\":\"sendAd\",\"params\":[]}]}";
        host.server.push(command);
        host.waitFor("the command's acknowledgement", () -> host.serverGot("insertDeviceResponse", "m-1"));
        assertEquals(command, new JSONArray((String) ask("com.torlezo.android.modehacker.GET_RECEIVED_MESSAGES").get(1)).getString(0));
        String sent = (String) ask("com.torlezo.android.modehacker.GET_SENT_MESSAGES").get(1);
        assertTrue(sent, sent.contains("insertDeviceResponse") && sent.contains("m-1"));

        final ConfigStore settings = ConfigStore.getInstance(host.app);
        assertEquals(List.of(104, "false"), ask("com.torlezo.android.modehacker.CLEAR_ALL_DATA"));
        assertEquals(ConfigStore.DEFAULT_SERVER_ADDRESS, settings.getServerAddress());
        assertEquals("csfw2008", settings.getPassword());
    }

    @Test
    public void allDataIsClearedWhileTheCoreIsNotRunning() throws Exception {
        assertEquals(List.of(104, "false"), ask("com.torlezo.android.modehacker.CLEAR_ALL_DATA"));
        assertEquals(ConfigStore.DEFAULT_SERVER_ADDRESS, ConfigStore.getInstance(host.app).getServerAddress());
    }
}

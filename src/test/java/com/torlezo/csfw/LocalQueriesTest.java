package com.torlezo.csfw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.monitor.ConfigStore;
import app.status.StatusNotifier;
import cloud.branetix.IntentActions;

/**
 * The queries that other apps put to the messaging core: the device id, the mode and profile
 * acks, and the message-log commands.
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
    public void theModeAndProfileAckIsShownOnTheStatus() throws Exception {
        host.app.sendBroadcast(new Intent("com.torlezo.android.action.SWITCH_MODE_PROFILE_ACK")
                .putExtra("MODE_NAME", "kiosk").putExtra("PROFILE_NAME", "school"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("kiosk", StatusNotifier.getInstance(host.app).getDetail());
        assertEquals("school", StatusNotifier.getInstance(host.app).getFooter());
    }

    @Test
    public void theMessageLogsAreListedAndAllDataIsCleared() throws Exception {
        assertEquals(List.of(100, "[]"), ask("com.torlezo.android.modehacker.GET_RECEIVED_MESSAGES"));

        host.start(ARCSPCommunicatorService.class, new Intent(host.app, ARCSPCommunicatorService.class)
                .setAction(IntentActions.BROADCAST_STATUS_ACTION));
        final ConfigStore settings = ConfigStore.getInstance(host.app);
        host.waitFor("the communicator", () -> settings.getConnection() != null);
        assertEquals(List.of(104, "false"), ask("com.torlezo.android.modehacker.CLEAR_ALL_DATA"));
        assertEquals(ConfigStore.DEFAULT_SERVER_ADDRESS, settings.getServerAddress());
        assertEquals("csfw2008", settings.getPassword());
    }
}

package com.torlezo.csfw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.BatteryManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The framework's status notification on a booted program shows the battery, the policy and
 * profile of the mode agent and the connection state, and follows each change.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusNotificationTest {

    private CoreTestHost host;

    @Before
    public void setUp() throws Exception {
        host = new CoreTestHost();
        host.boot();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private String push(String msgId, String body) throws Exception {
        return host.server.push("{\"header\":{\"msgId\":\"" + msgId + "\",\"user\":\"u\",\"agent\":\"a\"},\"body\":[" + body + "]}");
    }

    /** The texts of the notifications that the program shows. */
    private String shown() {
        StringBuilder texts = new StringBuilder();
        for (Notification notification : shadowOf(host.app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            texts.append(notification.extras.getCharSequence(Notification.EXTRA_TITLE)).append(' ')
                    .append(notification.extras.getCharSequence(Notification.EXTRA_TEXT)).append(' ')
                    .append(notification.extras.getCharSequence(Notification.EXTRA_SUB_TEXT)).append('\n');
        }
        return texts.toString();
    }

    @Test
    public void showsTheBatteryPolicyProfileAndConnection() throws Exception {
        // the system's battery state; the server asks for the battery
        host.app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 47)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, 0));
        push("b-1", "{\"type\":\"battery\",\"params\":[{\"silent\":\"silent\"}]}");
        host.waitFor("the battery", () -> shown().contains("45-50% | Battery"));
        push("p-1", "{\"type\":\"sendProduct\",\"params\":[{\"product\":{\"hash\":\"h1\",\"modified\":true,\"products\":["
                + "{\"name\":\"cafe\",\"productId\":\"p1\",\"storageToken\":\"t1\",\"defaultPolicyProfile\":\"day\",\"activePolicyProfile\":\"day\","
                + "\"productProfile\":{\"id\":\"cafe\",\"name\":\"cafe\"},\"policyProfiles\":[{\"name\":\"day\",\"settings\":[]},"
                + "{\"name\":\"night\",\"settings\":[]}]}]}}]}");
        host.waitFor("the product's profile", () -> shown().contains("day | cafe"));
        push("s-1", "{\"type\":\"switchPolicyProfile\",\"params\":[{\"product\":\"cafe\",\"policyName\":\"night\"}]}");
        host.waitFor("the switch", () -> shown().contains("45-50% | Battery night | cafe CONNECTED"));
        // levels that are multiples of the report interval (10)
        host.app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 40)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, 0));
        host.waitFor("the new level", () -> shown().contains("40-45% | Battery night | cafe"));
        host.app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 60)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        host.waitFor("the charger", () -> shown().contains("60% | AC night | cafe"));
    }
}

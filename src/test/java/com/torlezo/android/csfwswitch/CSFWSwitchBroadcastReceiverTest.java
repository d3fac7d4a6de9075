package com.torlezo.android.csfwswitch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CSFWSwitchBroadcastReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the one broadcast sent with this action, and fails if none or more than one were
     * sent.
     */
    private Intent sent(String action) {
        List<Intent> found = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found.add(intent);
            }
        }
        assertEquals(action, 1, found.size());
        return found.get(0);
    }

    @Test
    public void passesACloudMessageToTheAgents() {
        Intent fromCloud = new Intent("com.torlezo.android.csfwswitch.action.CLOUD2SWITCH");
        fromCloud.putExtra("method", "sendProduct");
        app.sendBroadcast(fromCloud);
        // Idling the main looper delivers the broadcast to the receiver before the forwarded
        // intents are checked.
        ShadowLooper.idleMainLooper();

        Intent toAgents = sent("com.torlezo.android.csfwswitch.action.SWITCH2AGENT");
        assertEquals("sendProduct", toAgents.getStringExtra("method"));
        // The forwarded intent is restricted to this app's own package.
        assertEquals(app.getPackageName(), toAgents.getPackage());
        // Forwarding to the agents also sends exactly one start-agent broadcast.
        assertEquals(app.getPackageName(), sent("com.torlezo.android.action.START_AGENT_SERVICE").getPackage());
    }

    @Test
    public void passesAnAgentResponseToTheCloud() {
        Bundle response = new Bundle();
        response.putString("result", "ok");
        app.sendBroadcast(new Intent("com.torlezo.android.csfwswitch.action.AGENT2SWITCH")
                .putExtra("responseBundle", response));
        ShadowLooper.idleMainLooper();

        Intent toCloud = sent("com.torlezo.android.csfwswitch.action.SWITCH2CLOUD");
        // The response bundle's entries come out as extras of the cloud intent.
        assertEquals("ok", toCloud.getStringExtra("result"));
    }
}

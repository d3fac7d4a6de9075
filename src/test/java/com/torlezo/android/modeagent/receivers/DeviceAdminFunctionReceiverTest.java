package com.torlezo.android.modeagent.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DeviceAdminReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.torlezo.android.modeagent.services.ModeService;

import app.apps.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Enabling the admin with device-owner extras must record that flag, start the mode agent and
 * forward the profile in a configuration broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceAdminFunctionReceiverTest {

    @Test
    public void adminEnabledByTheDeviceOwnerHandsItsConfigurationToTheModeAgent() {
        Application app = RuntimeEnvironment.getApplication();
        Intent enabled = new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED)
                .setComponent(new ComponentName(app, DeviceAdminFunctionReceiver.class));
        // These two extras must reach the configuration bundle unchanged. "profile" is read back
        // below.
        enabled.putExtra("createdByDeviceOwner", true);
        enabled.putExtra("profile", "school");
        app.sendBroadcast(enabled);
        // Broadcasts are delivered on the main looper. Idling runs the receiver and what it posts
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AppState.getCreatedByDeviceOwner());
        assertEquals(ModeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The last matching broadcast is kept. If none was sent, the bundle lookup below throws
        // NullPointerException.
        Intent configurations = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.torlezo.android.modiverse.setconfigurations".equals(sent.getAction())) {
                configurations = sent;
            }
        }
        Bundle param = configurations.getBundleExtra("configurationParam");
        assertEquals("school", param.getString("profile"));
    }
}

package com.torlezo.android.managers.systemconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.os.UserManager;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

/** Runs in a sandbox of its own: the manager and its handlers keep their first context in statics. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.torlezo.android.managers.systemconfig")
public class SystemConfigManagerTest {

    @Test
    public void theDeviceOwnerBlocksFactoryReset() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ISystemConfigManager manager = SystemConfigManager.getInterface(context);
        // Not yet device owner: nothing is changed.
        assertFalse(manager.setScreenshotBlocked(true));

        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        ComponentName owner = new ComponentName(context, "com.torlezo.android.modeagent.receivers.DeviceAdminFunctionReceiver");
        // The owner is registered as a receiver with the admin-enabled filter so it resolves as a
        // device-admin receiver.
        packages.addReceiverIfNotPresent(owner);
        packages.addIntentFilterForReceiver(owner, new IntentFilter(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED));
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setDeviceOwner(owner);

        // The same call that returned false now succeeds. Device-owner state is checked at call
        // time, not when the interface was obtained.
        assertTrue(manager.setScreenshotBlocked(true));
        assertTrue(manager.setFactoryResetBlocked(true));
        // Read back from UserManager to prove the restriction was really set, not only reported.
        assertTrue(((UserManager) context.getSystemService(Context.USER_SERVICE))
                .hasUserRestriction(UserManager.DISALLOW_FACTORY_RESET));

        // What plain Android cannot do answers "not available".
        try {
            // Setting the time zone is one of the calls that answer "not available".
            manager.setTimeZone("Europe/Berlin");
            fail();
        } catch (AfexException expected) {
            assertEquals(AfexExceptionType.NA.toString(), expected.getMessage());
        }
    }
}

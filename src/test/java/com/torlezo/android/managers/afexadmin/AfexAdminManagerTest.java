package com.torlezo.android.managers.afexadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AfexAdminManagerTest {

    private Application app;
    private ComponentName admin;
    private DevicePolicyManager dpm;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        admin = new ComponentName(app, "com.torlezo.android.modeagent.receivers.DeviceAdminFunctionReceiver");
        // The handler is a process-wide singleton: use the policy manager it holds.
        Field field = LiteAfexAdminHandler.class.getDeclaredField("mDevicePolicyManager");
        field.setAccessible(true);
        dpm = (DevicePolicyManager) field.get(LiteAfexAdminHandler.getInstance(app));
        dpm.removeActiveAdmin(admin);
    }

    @Test
    public void setsThePasswordPolicyAndLocksTheScreen() throws Exception {
        shadowOf(dpm).setActiveAdmin(admin);
        IAfexAdminManager manager = AfexAdminManager.getInterface(app);

        manager.setPasswordQuality(DevicePolicyManager.PASSWORD_QUALITY_NUMERIC);
        manager.setPasswordMinimumLength(6);
        manager.setMaximumTimeToLock(30000L);
        manager.setMaximumFailedPasswordsForWipe(5);
        manager.lockNow();

        assertEquals(DevicePolicyManager.PASSWORD_QUALITY_NUMERIC, dpm.getPasswordQuality(admin));
        assertEquals(6, dpm.getPasswordMinimumLength(admin));
        assertEquals(30000L, dpm.getMaximumTimeToLock(admin));
        assertEquals(5, dpm.getMaximumFailedPasswordsForWipe(admin));
        assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
    }

    @Test
    public void doesNothingWhileTheAdminIsInactive() throws Exception {
        IAfexAdminManager manager = AfexAdminManager.getInterface(app);

        manager.setPasswordQuality(DevicePolicyManager.PASSWORD_QUALITY_COMPLEX);
        manager.lockNow();

        assertEquals(0, manager.getActivePasswordQuality());
        assertFalse(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
    }

    @Test
    public void skipsTheMinimumLengthsWhileTheAdminIsInactive() throws Exception {
        IAfexAdminManager manager = AfexAdminManager.getInterface(app);

        manager.setPasswordMinimumLength(6);
        manager.setPasswordMinimumNumeric(2);

        shadowOf(dpm).setActiveAdmin(admin);
        assertEquals(0, dpm.getPasswordMinimumLength(admin));
        assertNotEquals(2, dpm.getPasswordMinimumNumeric(admin));
    }
}

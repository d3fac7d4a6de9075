package com.torlezo.android.managers.appcontrol;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

/** Runs in a sandbox of its own: the handler keeps the first context's services for good. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.torlezo.android.managers.appcontrol")
public class AppControlManagerTest {

    private static final String GAME = "com.example.game";
    private static final String CORE = "com.example.core";

    @Test
    public void theDeviceOwnerHidesAnAppAndBlocksItsUninstall() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        // This app's device-admin receiver, as its manifest declares it, is device owner.
        ComponentName admin = new ComponentName(context, "com.torlezo.android.modeagent.receivers.DeviceAdminFunctionReceiver");
        // The receiver is registered with the DEVICE_ADMIN_ENABLED filter, so the package manager
        // knows it as a device-admin receiver.
        packages.addReceiverIfNotPresent(admin);
        packages.addIntentFilterForReceiver(admin, new IntentFilter(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED));
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setDeviceOwner(admin);
        PackageInfo game = new PackageInfo();
        game.packageName = GAME;
        // The package manager's queries read the package name from applicationInfo.
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = GAME;
        packages.installPackage(game);
        PackageInfo core = new PackageInfo();
        core.packageName = CORE;
        core.applicationInfo = new ApplicationInfo();
        core.applicationInfo.packageName = CORE;
        // CORE is a system package, and no launcher activity is registered for it.
        core.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_INSTALLED;
        packages.installPackage(core);

        IAppControlManager manager = AppControlManager.getInterface(context);
        assertFalse(manager.isPackageBlocked(GAME));

        // A true result means the call took effect.
        assertTrue(manager.setPackageBlocked(GAME, true));
        assertTrue(dpm.isApplicationHidden(admin, GAME));
        assertTrue(manager.isPackageBlocked(GAME));

        assertTrue(manager.setUninstallBlocked(GAME, true));
        assertTrue(dpm.isUninstallBlocked(admin, GAME));
        assertTrue(manager.isUninstallBlocked(GAME));

        assertTrue(manager.setPackageBlocked(GAME, false));
        assertFalse(dpm.isApplicationHidden(admin, GAME));

        // A system package with no launcher entry is not among the controllable built-in apps.
        assertFalse(manager.setPackageBlocked(CORE, true));
        assertFalse(dpm.isApplicationHidden(admin, CORE));
    }
}

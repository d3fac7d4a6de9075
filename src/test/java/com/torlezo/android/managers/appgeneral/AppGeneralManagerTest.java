package com.torlezo.android.managers.appgeneral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Collections;

/** Runs in a sandbox of its own: the manager and its handlers keep their first context in statics. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.torlezo.android.managers.appgeneral")
public class AppGeneralManagerTest {

    /**
     * Test-only package name. It is registered with the shadow package manager below, so nothing
     * outside the sandbox is touched.
     */
    private static final String MAPS = "com.example.maps";

    @Test
    public void readsAnAppsNameVersionAndRunningStateAndStartsIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        PackageInfo maps = new PackageInfo();
        maps.packageName = MAPS;
        maps.versionCode = 42;
        maps.versionName = "4.2";
        maps.applicationInfo = new ApplicationInfo();
        maps.applicationInfo.packageName = MAPS;
        maps.applicationInfo.name = "Maps";
        maps.applicationInfo.nonLocalizedLabel = "Maps";
        packages.installPackage(maps);
        // startApp is expected to open this activity. It has the MAIN/LAUNCHER filter so that it
        // resolves as the package's launchable entry point.
        ComponentName main = new ComponentName(MAPS, MAPS + ".MainActivity");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
        IAppGeneralManager manager = AppGeneralManager.getInterface(context);

        assertEquals("Maps", manager.getAppName(MAPS));
        assertEquals(42, manager.getAppVersionCode(MAPS));
        assertEquals("4.2", manager.getAppVersionName(MAPS));
        // No process list has been set yet, so the app must count as not running.
        assertFalse(manager.isAppRunning(MAPS));
        // An unknown package gives null rather than throwing.
        assertNull(manager.getAppName("com.example.missing"));

        assertTrue(manager.startApp(MAPS));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(main, started.getComponent());

        // Set only after the false check above. Any process whose package list holds the package
        // makes the app count as running.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = MAPS;
        process.pkgList = new String[] {MAPS};
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        assertTrue(manager.isAppRunning(MAPS));
    }
}

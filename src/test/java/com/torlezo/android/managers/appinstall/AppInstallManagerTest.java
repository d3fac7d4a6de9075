package com.torlezo.android.managers.appinstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * sample.apk holds only a manifest (package com.example.sample, versionCode 2), linked by aapt.
 * The installer hands the user the system installer once, so the test plays the user: it declines
 * or installs (or removes) the package once the installer screen was asked for. The class runs in
 * a sandbox of its own: the manager keeps its first context in statics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.torlezo.android.managers.appinstall")
public class AppInstallManagerTest {

    private static final String SAMPLE = "com.example.sample";

    @Test
    public void installsAndUninstallsThroughTheSystemInstaller() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File apk = new File(context.getFilesDir(), "sample.apk");
        try (InputStream in = getClass().getResourceAsStream("sample.apk");
             FileOutputStream out = new FileOutputStream(apk)) {
            in.transferTo(out);
        }
        File junk = new File(context.getFilesDir(), "junk.apk");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write("not an apk".getBytes("UTF-8"));
        }
        IAppInstallManager manager = AppInstallManager.getInterface(context);
        assertEquals(IAppInstallManager.INSTALL_FAILED_INTERNAL_ERROR, manager.install(junk.getAbsolutePath()));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        ShadowPackageManager packages = shadowOf(context.getPackageManager());

        assertEquals(IAppInstallManager.INSTALL_SUCCEEDED, manager.install(apk.getAbsolutePath()));
        Intent view = awaitStartedActivity(app, Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", view.getType());
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.torlezo.android.afexmanager.provider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // The user declines; once the installer task has ended, a later install of the same file asks again.
        int again = IAppInstallManager.INSTALL_FAILED_ALREADY_EXISTS;
        for (int i = 0; i < 100 && again == IAppInstallManager.INSTALL_FAILED_ALREADY_EXISTS; i++) {
            settle();
            again = manager.install(apk.getAbsolutePath());
        }
        assertEquals(IAppInstallManager.INSTALL_SUCCEEDED, again);
        awaitStartedActivity(app, Intent.ACTION_VIEW);

        PackageInfo installed = new PackageInfo();
        installed.packageName = SAMPLE;
        installed.versionCode = 2;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = SAMPLE;
        packages.installPackage(installed);
        settle();
        assertTrue(manager.isInstalled(SAMPLE));

        assertEquals(IAppInstallManager.DELETE_SUCCEEDED, manager.uninstall(SAMPLE));
        Intent uninstall = awaitStartedActivity(app, Intent.ACTION_UNINSTALL_PACKAGE);
        assertEquals("package:" + SAMPLE, uninstall.getDataString());

        packages.deletePackage(SAMPLE);
        settle();
        assertFalse(manager.isInstalled(SAMPLE));
        assertEquals(IAppInstallManager.DELETE_FAILED_INTERNAL_ERROR, manager.uninstall(SAMPLE));
    }

    /** The first installer screen asked for with the action. */
    private static Intent awaitStartedActivity(ShadowApplication app, String action) throws InterruptedException {
        for (int i = 0; i < 2000; i++) {
            Intent intent = app.getNextStartedActivity();
            if (intent == null) {
                Thread.sleep(10);
            } else if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        throw new AssertionError("no " + action + " screen was started");
    }

    /** Lets the installer task see the answer and run its main-thread part. */
    private static void settle() throws InterruptedException {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

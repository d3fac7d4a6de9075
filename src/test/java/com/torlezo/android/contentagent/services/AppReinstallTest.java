package com.torlezo.android.contentagent.services;

import static com.torlezo.android.contentagent.services.ContentAgentHarness.awaitReport;
import static com.torlezo.android.contentagent.services.ContentAgentHarness.awaitStartedActivity;
import static com.torlezo.android.contentagent.services.ContentAgentHarness.downloads;
import static com.torlezo.android.contentagent.services.ContentAgentHarness.sendCommand;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.Pair;

import com.torlezo.android.contentagent.CsfwAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Own sandbox: the app install manager keeps its first context in statics. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.install2")
public class AppReinstallTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void reinstallApplicationAsksFirstThenRemovesTheAppAndDownloadsItAgain() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.notes";
        installed.versionCode = 3;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = "com.example.notes";
        shadowOf(app.getPackageManager()).installPackage(installed);
        ContentAgentHarness.startAgent(app);

        sendCommand(app, "reinstallApplication", "32", "{\"url\":\"http://127.0.0.1:8080/files/notes.apk\",\"fileName\":\"notes.apk\","
                + "\"packageName\":\"com.example.notes\",\"token\":\"tok-32\",\"versionCode\":3,\"notify\":1}");
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(CsfwAlertDialog.class.getName(), ask.getComponent().getClassName());
        assertEquals(0, downloads(app).getRequestCount());

        Robolectric.buildActivity(CsfwAlertDialog.class, ask).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent uninstall = awaitStartedActivity(app, Intent.ACTION_DELETE);
        assertEquals("package:com.example.notes", uninstall.getDataString());

        shadowOf(app.getPackageManager()).deletePackage("com.example.notes");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.notes")));
        shadowOf(Looper.getMainLooper()).idle();
        awaitReport(app, "com.example.notes uninstalled");
        assertEquals(1, downloads(app).getRequestCount());
        assertTrue(shadowOf(downloads(app).getRequest(0)).getRequestHeaders().contains(Pair.create("X-Auth-Token", "tok-32")));
    }
}

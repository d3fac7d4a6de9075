package com.torlezo.android.contentagent.services;

import static com.torlezo.android.contentagent.services.ContentAgentHarness.awaitReport;
import static com.torlezo.android.contentagent.services.ContentAgentHarness.awaitStartedActivity;
import static com.torlezo.android.contentagent.services.ContentAgentHarness.complete;
import static com.torlezo.android.contentagent.services.ContentAgentHarness.downloads;
import static com.torlezo.android.contentagent.services.ContentAgentHarness.reports;
import static com.torlezo.android.contentagent.services.ContentAgentHarness.sendCommand;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Pair;

import app.device2.StoragePaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Store commands on the content agent. Own sandbox: the managers keep their first context in statics. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.torlezo.android.contentagent")
public class ContentAgentServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startAgent() {
        ContentAgentHarness.startAgent(app);
    }

    @Test
    public void installApplicationDownloadsWithTheTokenHandsTheApkToTheInstallerAndReports() throws Exception {
        sendCommand(app, "installApplication", "31", "{\"url\":\"http://127.0.0.1:8080/files/notes.apk\","
                + "\"fileName\":\"notes.apk\",\"packageName\":\"com.example.notes\",\"token\":\"tok-31\",\"versionCode\":3}");

        assertEquals(1, downloads(app).getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads(app).getRequest(0));
        assertEquals("http://127.0.0.1:8080/files/notes.apk", request.getUri().toString());
        assertTrue(request.getRequestHeaders().contains(Pair.create("X-Auth-Token", "tok-31")));

        complete(app, 0, new ByteArrayInputStream(new byte[]{'P', 'K'}));
        Intent installer = awaitStartedActivity(app, Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("com.torlezo.android.afexmanager.provider", installer.getData().getAuthority());
        awaitReport(app, "notes.apk downloaded successfully");

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
        shadowOf(Looper.getMainLooper()).idle();
        String reports = reports(app);
        assertTrue(reports, reports.contains("com.example.notes installed"));
        assertTrue(reports, reports.contains("<dat:messageId>31</dat:messageId>"));
    }

    @Test
    public void aPrivilegedInstallHandsTheInstallerAContentUri() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.INSTALL_PACKAGES);
        sendCommand(app, "installApplication", "32", "{\"url\":\"http://127.0.0.1:8080/files/notes.apk\","
                + "\"fileName\":\"notes.apk\",\"packageName\":\"com.example.notes\",\"token\":\"tok-32\",\"versionCode\":3}");
        // no intent asked for: the app install manager reads the package and hands it to the installer
        try (InputStream apk = getClass().getResourceAsStream("/com/torlezo/android/managers/appinstall/sample.apk")) {
            complete(app, 0, apk);
        }
        Intent installer = awaitStartedActivity(app, Intent.ACTION_VIEW);
        assertEquals("content", installer.getData().getScheme());
    }

    @Test
    public void savedZippedContentIsUnpackedAndCanBeDeleted() throws Exception {
        sendCommand(app, "saveContent", "41", "{\"url\":\"http://127.0.0.1:8080/files/docs.zip\",\"fileName\":\"docs.zip\","
                + "\"token\":\"tok-41\",\"destinationPath\":\"manuals\",\"isZippedContent\":true}");
        File zip = new File(shadowOf(downloads(app).getRequest(0)).getDestination().getPath());
        assertEquals(new File(StoragePaths.contentsPath, "manuals/docs.zip"), zip);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("guide/readme.txt"));
            out.write("read me".getBytes("UTF-8"));
            out.closeEntry();
        }
        complete(app, 0, new ByteArrayInputStream(bytes.toByteArray()));
        awaitReport(app, "docs.zip downloaded successfully");
        File readme = new File(StoragePaths.contentsPath, "manuals/guide/readme.txt");
        assertTrue(readme.exists());
        assertFalse(zip.exists());

        sendCommand(app, "deleteContent", "42", "{\"destinationPath\":\"manuals\",\"fileName\":\"guide\"}");
        assertFalse(readme.exists());
        awaitReport(app, "guide deleted");

        sendCommand(app, "deleteContent", "43", "{\"destinationPath\":\"../..\"}");
        awaitReport(app, "Content is outside of the contents folder");
    }

    @Test
    public void internalContentOutsideTheDeviceStorageIsRefused() throws Exception {
        // a device before Android 10, where internal content is allowed
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            File outside = new File(Environment.getExternalStorageDirectory().getParentFile(), "elsewhere");
            sendCommand(app, "saveContent", "47", "{\"url\":\"http://127.0.0.1:8080/files/a.txt\",\"fileName\":\"a.txt\","
                    + "\"destinationPath\":\"" + outside + "\",\"storageType\":\"internal\"}");
            awaitReport(app, "Download folder is outside of the device storage");
            assertEquals(0, downloads(app).getRequestCount());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void zippedInternalContentOutsideTheDeviceStorageDeletesNothing() throws Exception {
        File kept = new File(Environment.getExternalStorageDirectory().getParentFile(), "kept/a.txt");
        kept.getParentFile().mkdirs();
        kept.createNewFile();
        sendCommand(app, "saveContent", "48", "{\"url\":\"http://127.0.0.1:8080/files/a.zip\",\"fileName\":\"a.zip\","
                + "\"destinationPath\":\"" + kept.getParent() + "\",\"storageType\":\"internal\",\"isZippedContent\":true}");
        awaitReport(app, "Downloads to internal storage are not allowed");
        assertTrue(kept.exists());
    }

    @Test
    public void zippedContentClearsItsOwnFolderOnly() throws Exception {
        File own = new File(Environment.getExternalStorageDirectory(), "manuals/own.txt");
        File old = new File(StoragePaths.contentsPath, "manuals/old.txt");
        own.getParentFile().mkdirs();
        own.createNewFile();
        old.getParentFile().mkdirs();
        old.createNewFile();
        sendCommand(app, "saveContent", "49", "{\"url\":\"http://127.0.0.1:8080/files/docs.zip\",\"fileName\":\"docs.zip\","
                + "\"destinationPath\":\"manuals\",\"isZippedContent\":true}");
        assertTrue(own.exists());
        assertFalse(old.exists());
    }

    @Test
    public void internalContentOutsideTheDeviceStorageIsNotDeleted() throws Exception {
        File kept = new File(Environment.getExternalStorageDirectory().getParentFile(), "kept/a.txt");
        kept.getParentFile().mkdirs();
        kept.createNewFile();
        sendCommand(app, "deleteContent", "50", "{\"destinationPath\":\"" + kept.getParent() + "\",\"storageType\":\"internal\"}");
        awaitReport(app, "Content is outside of the device storage");
        assertTrue(kept.exists());
    }

    @Test
    public void saveContentWithoutItsPlaceIsRefused() throws Exception {
        sendCommand(app, "saveContent", "44", "{\"url\":\"http://127.0.0.1:8080/files/a.txt\",\"fileName\":\"a.txt\"}");
        sendCommand(app, "saveContent", "45", "{\"url\":\"http://127.0.0.1:8080/files/a.txt\",\"fileName\":\"a.txt\","
                + "\"destinationPath\":\"x\",\"storageType\":\"cloud\"}");
        awaitReport(app, "destinationPath must be given");
        awaitReport(app, "storageType must be external or internal");
        assertEquals(0, downloads(app).getRequestCount());
    }

    @Test
    public void uploadAppCatalogReportsTheInstalledApps() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.notes";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = "com.example.notes";
        shadowOf(app.getPackageManager()).installPackage(installed);

        sendCommand(app, "uploadAppCatalog", "46", "{}");
        awaitReport(app, "AppList: [");
        assertTrue(reports(app).contains("com.example.notes"));
    }

    @Test
    public void theSwitchStartsTheAgent() {
        app.sendBroadcast(new Intent("com.torlezo.android.action.START_AGENT_SERVICE").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        boolean started = false;
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            started |= ContentAgentService.class.getName().equals(service.getComponent().getClassName());
        }
        assertTrue(started);
    }
}

package com.torlezo.android.contentagent.services;

import static com.torlezo.android.contentagent.services.ContentAgentHarness.awaitReport;
import static com.torlezo.android.contentagent.services.ContentAgentHarness.complete;
import static com.torlezo.android.contentagent.services.ContentAgentHarness.sendCommand;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

/**
 * The device owner installs through a package installer session. Own sandbox: the managers keep
 * their first context in statics.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallerSessionTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theInstallerReportsTheSessionsStatusToThisAppOnly() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.INSTALL_PACKAGES);
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setDeviceOwner(new ComponentName(app, "com.torlezo.android.modeagent.receivers.DeviceAdminFunctionReceiver"));
        ContentAgentHarness.startAgent(app);

        sendCommand(app, "installApplication", "33", "{\"url\":\"http://127.0.0.1:8080/files/notes.apk\","
                + "\"fileName\":\"notes.apk\",\"packageName\":\"com.example.notes\",\"token\":\"tok-33\",\"versionCode\":3}");
        try (InputStream apk = getClass().getResourceAsStream("/com/torlezo/android/managers/appinstall/sample.apk")) {
            complete(app, 0, apk);
        }
        awaitReport(app, "notes.apk downloaded successfully");

        // the system installs silently for the device owner, then sends the session's status
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        shadowOf(installer).setSessionSucceeds(installer.getAllSessions().get(0).getSessionId());
        assertEquals(app.getPackageName(), shadowOf(app).getNextStartedActivity().getPackage());
    }
}

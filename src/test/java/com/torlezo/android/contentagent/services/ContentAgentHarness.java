package com.torlezo.android.contentagent.services;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;

import app.device2.StoragePaths;
import app.request.DeviceRequest;
import message.OutgoingMessage;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Drives the content agent as the switch and the system do: store commands arrive as SWITCH2AGENT,
 * answers leave as AGENT2SWITCH reports. DownloadManager does not fetch under Robolectric: the
 * test writes the file where the request points and reports it complete, as the system would.
 */
final class ContentAgentHarness {

    private ContentAgentHarness() {
    }

    static void startAgent(Application app) {
        // reports carry the device id: a phone with an IMEI gives it at once
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Every test gets the same device id.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("490154203237518");
        // as on a device, the public Downloads folder (and Contents in it) lies under external storage
        ShadowEnvironment.setExternalStorageDirectory(new File(StoragePaths.contentsPath).getParentFile().getParentFile().toPath());
        // Start flags 0, start id 1.
        Robolectric.buildService(ContentAgentService.class).create().startCommand(0, 1);
    }

    static void sendCommand(Application app, String command, String msgId, String params) {
        Intent intent = new Intent("com.torlezo.android.csfwswitch.action.SWITCH2AGENT");
        intent.putExtra("command_name", command);
        intent.putExtra("msgId", msgId);
        // The params text becomes the only element of the params array, so it must be one JSON
        // value.
        intent.putExtra("message", "{\"type\":\"" + command + "\",\"params\":[" + params + "]}");
        app.sendBroadcast(intent);
        // Runs the receivers before returning. Work that they hand to other threads may still be
        // running.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ShadowDownloadManager downloads(Application app) {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** Writes the downloaded file from the stream and tells the agent that the download is complete. */
    static void complete(Application app, long id, InputStream content) throws IOException {
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads(app).getRequest(id));
        File file = new File(request.getDestination().getPath());
        // The destination folder may not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            content.transferTo(out);
        }
        // The status is set before the broadcast so that the agent's query finds the download
        // successful.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The receiver and the installer work on threads of their own. */
    static Intent awaitStartedActivity(Application app, String action) throws InterruptedException {
        // At most 2000 rounds of 10 ms, about 20 s. Started screens with other actions are taken
        // and dropped.
        for (int i = 0; i < 2000; i++) {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) {
                Thread.sleep(10);
            } else if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        throw new AssertionError("no " + action + " screen was started");
    }

    static void awaitReport(Application app, String text) throws Exception {
        // Same bound as above. Idling each round handles what worker threads posted to the main
        // looper.
        for (int i = 0; i < 2000 && !reports(app).contains(text); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // On failure the message shows every report.
        assertTrue(reports(app), reports(app).contains(text));
    }

    static String reports(Application app) throws Exception {
        // DeviceRequest keeps each report's text in a static, private SharedPreferences under the
        // msgId. It is read without an instance.
        Field store = DeviceRequest.class.getDeclaredField("prefs");
        store.setAccessible(true);
        SharedPreferences prefs = (SharedPreferences) store.get(null);
        StringBuilder all = new StringBuilder();
        // A copy, since agent threads may broadcast while the loop runs.
        for (Intent out : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
            if ("com.torlezo.android.csfwswitch.action.AGENT2SWITCH".equals(out.getAction())) {
                OutgoingMessage message = out.getBundleExtra("responseBundle").getParcelable("message");
                // A msgId with no stored text adds an empty line.
                all.append(prefs.getString(message.getMessage().getData().getString("msgId"), "")).append('\n');
            }
        }
        return all.toString();
    }
}

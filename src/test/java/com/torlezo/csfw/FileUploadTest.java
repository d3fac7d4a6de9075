package com.torlezo.csfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.util.Map;
import java.util.zip.ZipInputStream;

import belvania.XpManagerImpl;
import cloud.branetix.IntentActions;
import com.torlezo.csfw.android.service.AgentMessagingService;
import com.torlezo.csfw.android.service.FileUploaderService;

/**
 * A file upload on the UPLOAD_FILE broadcast: zipped, sent to the server's storage and reported.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUploadTest {

    private CoreTestHost host;

    @Before
    public void setUp() throws Exception {
        host = new CoreTestHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private void connect() throws Exception {
        host.start(ARCSPCommunicatorService.class, new Intent(host.app, ARCSPCommunicatorService.class).setAction(IntentActions.CONNECT_ACTION));
        host.start(AgentMessagingService.class, new Intent(host.app, AgentMessagingService.class));
        host.start(FileUploaderService.class, new Intent(host.app, FileUploaderService.class));
        host.waitFor("the login", () -> !XpManagerImpl.getInstance(host.app).isDisconnected());
        // The storage path depends on the type named in the SOAP request: "logs" maps to /logs and
        // anything else to /other. The access reply is a token and a number separated by ";", and
        // every other operation answers "true".
        host.server.setResponder((service, operation, soap) -> {
            if (operation.equals("getDeviceStoragePath")) return host.server.getHttpUrl() + (soap.contains(">logs<") ? "logs" : "other");
            if (operation.equals("getStorageGenericAccess")) return "token-3;60";
            return "true";
        });
    }

    @Test
    public void aFileIsZippedUploadedToTheStoragePathAndReported() throws Exception {
        connect();
        File file = new File(host.app.getFilesDir(), "report.txt");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("battery 80%");
        }

        // The type selects the storage path, and the messageId ties the later status report to
        // this upload.
        host.app.sendBroadcast(new Intent("com.torlezo.android.csfw.UPLOAD_FILE").putExtra("filePath", file.getPath())
                .putExtra("type", "logs").putExtra("messageId", "u-1"));
        host.waitFor("the upload", () -> !host.server.getUploads().isEmpty());
        Map.Entry<String, byte[]> upload = host.server.getUploads().entrySet().iterator().next();
        // The stored name is the storage path, then a prefix of digits, dots and dashes, an
        // underscore, and the original file name with ".zip" appended.
        assertTrue(upload.getKey(), upload.getKey().matches("/logs/[0-9.-]+_.*report\\.txt\\.zip"));
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(upload.getValue()))) {
            // The first zip entry keeps the file's name and its unchanged content.
            assertEquals("report.txt", zip.getNextEntry().getName());
            assertEquals("battery 80%", new String(zip.readAllBytes()));
        }
        host.waitFor("the success report", () -> host.serverGot("updateDeviceStatesFromDevice", "u-1")
                && host.serverGot("updateDeviceStatesFromDevice", "success"));
        // The source file is deleted after a successful upload.
        assertFalse(file.exists());
    }

    @Test
    public void theUploadLogCommandSendsTheCollectedLog() throws Exception {
        connect();
        // uploadLog takes one empty params object. The upload must still land under /logs/, so the
        // request names the logs type.
        String cmd = "{\"header\":{\"msgId\":\"l-1\",\"user\":\"u\",\"agent\":\"a\"},\"body\":[{\"type\":\"uploadLog\",\"params\":[{}]}]}";
        host.start(ARCSPCommunicatorService.class, new Intent(host.app, ARCSPCommunicatorService.class)
                .setAction(IntentActions.COMMAND_ACTION).putExtra("cmd", cmd));
        host.waitFor("the log upload", () -> !host.server.getUploads().isEmpty());
        Map.Entry<String, byte[]> upload = host.server.getUploads().entrySet().iterator().next();
        assertTrue(upload.getKey(), upload.getKey().startsWith("/logs/") && upload.getKey().endsWith("log.zip"));
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(upload.getValue()))) {
            assertEquals("log.txt", zip.getNextEntry().getName());
            // The collected log arrives as log.txt inside log.zip and includes a device model
            // line.
            assertTrue(new String(zip.readAllBytes()).contains("Model: "));
        }
        host.waitFor("the success report", () -> host.serverGot("updateDeviceStatesFromDevice", "l-1")
                && host.serverGot("updateDeviceStatesFromDevice", "success"));
    }
}

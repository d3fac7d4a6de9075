package com.torlezo.otaagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.devicestatus.IDeviceStatusManager;
import com.torlezo.android.managers.ota.IAbOtaManager;
import com.torlezo.android.managers.ota.IOtaManager;
import com.torlezo.android.parcelables.OtaParcelFileDescriptor;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import message.OutgoingMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ota.StringResIds;

/**
 * The OTA agent's jobs. The test plays the server (it answers the requests that the agent
 * broadcasts on AGENT2SWITCH through their replyTo Messenger), the system download service (it
 * fetches the enqueued download from a server on 127.0.0.1) and the ROM's OTA services (recording
 * managers in the OTA managers' holders).
 */
@RunWith(RobolectricTestRunner.class)
public class OtaAgentServiceTest {

    private static final String AGENT2SWITCH = "com.torlezo.android.csfwswitch.action.AGENT2SWITCH";
    private static final String UPDATE = "update package";

    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer fileServer = new MockWebServer();
    private String applied;
    private boolean installFails;

    @Before
    public void setUp() throws Exception {
        // a new Application each test, while the agent and the download helper keep their state in statics
        setStatic(app.download.DownloadHelper.class, "context", app);
        for (String flag : new String[]{"downloadInProgress", "applyInProgress", "userPromptPending"})
            setStatic(OtaAgentService.class, flag, false);
        OtaAgentService.setOtaState("");
        setStatic(Class.forName("com.torlezo.android.managers.ota.ProxyOtaManager"), "instanceHolder", rom(IOtaManager.class));
        setStatic(Class.forName("com.torlezo.android.managers.ota.ProxyAbOtaManager"), "instanceHolder", rom(IAbOtaManager.class));
        setStatic(Class.forName("com.torlezo.android.managers.devicestatus.ProxyDeviceStatusManager"), "instanceHolder", rom(IDeviceStatusManager.class));
    }

    @After
    public void tearDown() throws Exception {
        setStatic(Class.forName("com.torlezo.android.managers.ota.ProxyOtaManager"), "instanceHolder", null);
        setStatic(Class.forName("com.torlezo.android.managers.ota.ProxyAbOtaManager"), "instanceHolder", null);
        setStatic(Class.forName("com.torlezo.android.managers.devicestatus.ProxyDeviceStatusManager"), "instanceHolder", null);
        fileServer.shutdown();
    }

    @Test
    public void checkForUpdatesBroadcastsTheAnswerAndNotifies() throws Exception {
        OtaAgentService service = Robolectric.buildService(OtaAgentService.class).create().get();
        app.sendBroadcast(new Intent("com.torlezo.android.CHECKOSUPDATE"));
        idle();

        answer("getAvailableUpdates", "{\"status\":\"OK\",\"description\":\"Build 2\",\"updateList\":"
                + "[{\"url\":\"http://127.0.0.1:1/ota\",\"fileName\":\"update.zip\",\"token\":\"t1\"}]}");
        awaitTrue(() -> "OTA_STATE_WAITING_USER_FOR_DOWNLOAD".equals(OtaAgentService.getOtaState()));
        Intent result = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.torlezo.android.CHECKOSUPDATERESULT".equals(i.getAction())).findFirst().get();
        assertEquals("OK", result.getStringExtra("status"));
        assertEquals("Build 2", result.getStringExtra("description"));
        NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(service.getString(StringResIds.updateAvailableTitle),
                shadowOf(shadowOf(notifications).getNotification(0)).getContentTitle());

        // the daily alarm asks again
        new OtaAlarmReceiver().onReceive(app, new Intent());
        assertEquals(OtaAgentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(2, sentXml().stream().filter(xml -> xml.contains("getAvailableUpdates")).count());
    }

    @Test
    public void theAlarmStartsTheAgentWhileTheAppIsInTheBackground() {
        // Android 8 and later refuse a plain service start to an app in the background
        Context background = new ContextWrapper(app) {
            @Override
            public ComponentName startService(Intent service) {
                throw new IllegalStateException("Not allowed to start service " + service + ": app is in background");
            }
        };
        new OtaAlarmReceiver().onReceive(background, new Intent());
        assertEquals(OtaAgentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void updateOsDownloadsAndAppliesTheUpdate() throws Exception {
        charge(80);
        downloadOnCommand();

        awaitTrue(() -> states().contains("OTA_STATE_SUCCESS"));
        assertEquals(List.of("DOWNLOAD_COMPLETED", "OTA_STATE_APPLY_UPDATE_IN_PROGRESS", "OTA_STATE_SUCCESS"), states());
        assertEquals(UPDATE, applied);
        String reports = String.join("\n", reports("m1"));
        assertTrue(reports, reports.contains("OTA_STATE_DOWNLOAD_COMPLETE"));
        assertTrue(reports, reports.contains("&quot;code&quot;:200"));
    }

    @Test
    public void aFailedInstallIsReportedAsAFailure() throws Exception {
        installFails = true;
        charge(80);
        downloadOnCommand();

        awaitTrue(() -> states().size() == 3);
        assertEquals(List.of("DOWNLOAD_COMPLETED", "OTA_STATE_APPLY_UPDATE_IN_PROGRESS", "OTA_STATE_ERROR_SIGNATURE_MISMATCH"), states());
        String reports = String.join("\n", reports("m1"));
        assertTrue(reports, reports.contains("&quot;code&quot;:500") && !reports.contains("&quot;code&quot;:200"));
    }

    @Test
    public void aLowBatteryHoldsTheUpdateUntilCharged() throws Exception {
        charge(10);
        downloadOnCommand();
        idle();
        assertEquals("OTA_STATE_BATTERY_LOW_FOR_UPDATE", OtaAgentService.getOtaState());
        assertTrue(states().stream().allMatch("OTA_STATE_BATTERY_LOW_FOR_UPDATE"::equals));
        assertTrue(String.join("\n", reports("m1")).contains("&quot;code&quot;:500"));
        assertNull(applied);

        charge(80);
        awaitTrue(() -> states().contains("OTA_STATE_SUCCESS"));
        assertEquals(UPDATE, applied);
    }

    @Test
    public void updateOsOutsideAfexModeIsNotSupported() throws Exception {
        setStatic(Class.forName("com.torlezo.android.managers.devicestatus.ProxyDeviceStatusManager"), "instanceHolder", null);
        charge(80);
        Robolectric.buildService(OtaAgentService.class).create();
        app.sendBroadcast(new Intent("com.torlezo.android.csfwswitch.action.SWITCH2AGENT")
                .putExtra("command_name", "updateOS").putExtra("msgId", "m1").putExtra("message", "{\"type\":\"updateOS\",\"params\":[{}]}"));
        idle();
        assertEquals("OTA_NOT_SUPPORTED", OtaAgentService.getOtaState());
        assertTrue(sentXml().stream().noneMatch(xml -> xml.contains("getStorageGenericAccess")));
    }

    /** Sends the updateOS command, hands out the storage token and does the download it asks for. */
    private void downloadOnCommand() throws Exception {
        fileServer.enqueue(new MockResponse().setBody(UPDATE));
        fileServer.start();
        Robolectric.buildService(OtaAgentService.class).create();
        app.sendBroadcast(new Intent("com.torlezo.android.csfwswitch.action.SWITCH2AGENT")
                .putExtra("command_name", "updateOS").putExtra("msgId", "m1")
                .putExtra("message", "{\"type\":\"updateOS\",\"params\":[{\"source\":\"" + fileServer.url("/ota/update.zip")
                        + "\",\"options\":{\"wifiOnly\":0,\"notifyUser\":false}}]}"));
        idle();
        answer("getStorageGenericAccess", "token1;60");
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        awaitTrue(() -> shadowOf(downloads).getRequestCount() == 1);

        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(request).getUri().toString()).openConnection();
        shadowOf(request).getRequestHeaders().forEach(h -> connection.setRequestProperty(h.first, h.second));
        File file = new File(shadowOf(request).getDestination().getPath());
        file.getParentFile().mkdirs();
        try (InputStream in = connection.getInputStream()) {
            Files.copy(in, file.toPath());
        }
        assertEquals("token1", fileServer.takeRequest().getHeader("X-Auth-Token"));
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads/0"), null);
    }

    private void charge(int level) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", 100));
        idle();
    }

    /** The ROM's OTA and device-status services: the device is in afex mode, every check passes, the package is copied to the cache and applied. */
    private Object rom(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getAfexManagerMode":
                    return "afex";
                case "getAfexSdkVersion":
                    return 5;
                case "getAfexSdkDetailedVersion":
                    return 21;
                case "requestOtaFileDesc":
                    File copy = new File(app.getCacheDir(), (String) args[0]);
                    ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(copy,
                            ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_WRITE_ONLY);
                    // closing a real descriptor needs java.io opened to Robolectric on Java 17: this one stays open
                    return new OtaParcelFileDescriptor(new ParcelFileDescriptor(descriptor) {
                        @Override
                        public void close() {
                        }
                    }, copy.getAbsolutePath());
                case "applyPayloadLocal":
                case "installOtaPackage":
                    if (installFails)
                        throw new AfexException("install refused");
                    applied = new String(Files.readAllBytes(new File((String) args[0]).toPath()));
                    return null;
                default:
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
            }
        });
    }

    private List<String> states() {
        List<String> states = new ArrayList<>();
        for (Intent intent : new ArrayList<>(shadowOf(app).getBroadcastIntents()))
            if ("com.torlezo.android.intent.action.OTA_STATE".equals(intent.getAction()))
                states.add(intent.getStringExtra("state"));
        return states;
    }

    private List<String> reports(String messageId) throws Exception {
        List<String> reports = new ArrayList<>();
        for (String xml : sentXml())
            if (xml.contains("<dat:messageId>" + messageId + "</dat:messageId>"))
                reports.add(xml);
        return reports;
    }

    private List<String> sentXml() throws Exception {
        List<String> xml = new ArrayList<>();
        for (Intent intent : new ArrayList<>(shadowOf(app).getBroadcastIntents()))
            if (AGENT2SWITCH.equals(intent.getAction()))
                xml.add(sentXml(request(intent)));
        return xml;
    }

    /** The request's SOAP, parked by DeviceRequest in the preferences of the run's first Application. */
    private static String sentXml(Message request) throws Exception {
        Field prefs = app.request.DeviceRequest.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        return ((android.content.SharedPreferences) prefs.get(null)).getString(request.getData().getString("msgId"), "");
    }

    private static Message request(Intent intent) {
        OutgoingMessage outgoing = intent.getBundleExtra("responseBundle").getParcelable("message");
        return outgoing.getMessage();
    }

    private void answer(String operation, String returnValue) throws Exception {
        for (Intent intent : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
            if (AGENT2SWITCH.equals(intent.getAction()) && sentXml(request(intent)).contains(operation)) {
                Message reply = Message.obtain();
                reply.getData().putString("response", "<Envelope><Body><return>" + returnValue + "</return></Body></Envelope>");
                request(intent).replyTo.send(reply);
                return;
            }
        }
        throw new AssertionError("no request " + operation);
    }

    private static void awaitTrue(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
        assertTrue(done.getAsBoolean());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}

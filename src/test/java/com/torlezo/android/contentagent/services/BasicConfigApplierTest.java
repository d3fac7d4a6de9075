package com.torlezo.android.contentagent.services;

import static com.torlezo.android.contentagent.services.ContentAgentHarness.awaitReport;
import static com.torlezo.android.contentagent.services.ContentAgentHarness.reports;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import app.emailconfig.EmailConfigStore;
import com.torlezo.android.parcelables.EmailConfig;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The job that the content agent queues with a product's basic configurations (BASIC_CONFS), run
 * as the job scheduler runs it. Own sandbox: the managers keep their first context in statics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.device2")
public class BasicConfigApplierTest {

    private static final String CONFS = "["
            + "{\"data\":{\"type\":\"bookmark\",\"name\":\"Intranet\",\"url\":\"http://127.0.0.1/intranet\"}},"
            + "{\"data\":{\"type\":\"email\",\"name\":\"Mail\",\"accountType\":\"imap\",\"displayName\":\"Work mail\","
            + "\"emailAddress\":\"kim@example.com\",\"incomingServer\":\"127.0.0.1\",\"incomingPort\":993,"
            + "\"outgoingServer\":\"127.0.0.1\",\"outgoingPort\":465,\"userName\":\"kim\"}},"
            + "{\"data\":{\"type\":\"wifi_ap\",\"name\":\"Office\",\"wifiConfigBasic\":{\"ssid\":\"office-net\","
            + "\"password\":\"s3cret-pass\",\"security\":\"PSK\"}}},"
            + "{\"data\":{\"type\":\"vpn\",\"name\":\"Corp VPN\",\"vpnType\":\"PPTP\",\"server\":\"127.0.0.1\",\"userName\":\"kim\"}},"
            + "{\"data\":{\"type\":\"hotspot\",\"name\":\"Shop AP\",\"ssid\":\"shop\",\"password\":\"hotspot-pass\",\"security\":\"WPA2_PSK\"}},"
            + "{\"data\":{\"type\":\"shortcut\",\"name\":\"Notes\",\"packageName\":\"com.example.notes\",\"activity\":\"com.example.notes.Main\"}},"
            + "{\"data\":{\"type\":\"mobile_apn\",\"name\":\"Shop APN\",\"apn\":\"shop.apn\",\"mcc\":\"286\",\"mnc\":\"01\",\"apnType\":\"default\"}}"
            + "]";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachBasicConfigurationGoesThroughItsManagerAndTheResultIsReported() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("490154203237518");
        Intent work = new Intent(app, ProductProfileBasicConfigApplier.class);
        work.putExtra("BASIC_CONFS", CONFS);
        work.putExtra("MSG_ID", "61");

        ProductProfileBasicConfigApplier job = Robolectric.buildService(ProductProfileBasicConfigApplier.class, work).create().get();
        job.onHandleWork(work);

        // a plain device has no VPN, hotspot, shortcut or APN service: those managers refuse
        awaitReport(app, "BASIC CONFIGURATION OPERATION RESULT:  | bookmark [Intranet] result [ success ]  "
                + "| email [Mail] result [ success ]  | wifi_ap [Office] result [ success ]  | vpn [Corp VPN] result [ fail ]  "
                + "| hotspot [Shop AP] result [ fail ]  | shortcut [Notes] result [ fail ]  | mobile_apn [Shop APN] result [ fail ] ");
        assertTrue(reports(app).contains("<dat:messageId>61</dat:messageId>"));

        assertTrue(app.getSharedPreferences("BROWSER_CONFIG", Context.MODE_PRIVATE).getStringSet("bookmarks", null)
                .contains("http://127.0.0.1/intranet\nIntranet"));
        boolean configured = false;
        for (WifiConfiguration network : ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConfiguredNetworks()) {
            configured |= "\"office-net\"".equals(network.SSID);
        }
        assertTrue(configured);
        // a new account waits, disabled, for the user's credentials
        List<EmailConfig> waiting = EmailConfigStore.getInstance(app).getAccountsByActive(false);
        assertEquals("kim@example.com", waiting.get(0).getEmailAddress());
    }

    @Test
    @Config(instrumentedPackages = {"app.device2", "app.emailconfig"}) // a sandbox of its own, as above
    public void aSecondBatchReportsOnlyItsOwnResults() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("490154203237518");
        Intent first = new Intent(app, ProductProfileBasicConfigApplier.class)
                .putExtra("BASIC_CONFS", "[{\"data\":{\"type\":\"bookmark\",\"name\":\"Intranet\",\"url\":\"http://127.0.0.1/intranet\"}}]")
                .putExtra("MSG_ID", "71");
        Intent second = new Intent(app, ProductProfileBasicConfigApplier.class)
                .putExtra("BASIC_CONFS", "[{\"data\":{\"type\":\"bookmark\",\"name\":\"Wiki\",\"url\":\"http://127.0.0.1/wiki\"}}]")
                .putExtra("MSG_ID", "72");

        // the job scheduler hands both batches to one running job
        ProductProfileBasicConfigApplier job = Robolectric.buildService(ProductProfileBasicConfigApplier.class, first).create().get();
        job.onHandleWork(first);
        job.onHandleWork(second);

        awaitReport(app, "BASIC CONFIGURATION OPERATION RESULT:  | bookmark [Wiki] result [ success ] ");
        assertEquals(reports(app), 1, reports(app).split("bookmark \\[Intranet\\]", -1).length - 1);
    }
}

package com.torlezo.android.contentagent.services;

import static com.torlezo.android.contentagent.services.ContentAgentHarness.awaitStartedActivity;
import static com.torlezo.android.contentagent.services.ContentAgentHarness.complete;
import static com.torlezo.android.contentagent.services.ContentAgentHarness.downloads;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.Pair;

import com.torlezo.android.contentagent.db.Certificates;
import com.torlezo.android.managers.certificateconfig.CertificateConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDevicePolicyManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The policy agent hands a product to the content agent (START_TO_DOWNLOAD_PROFILE_APPS, the body
 * parked in PUSH_PRODUCT_MESSAGES). Own sandbox: the managers keep their first context in statics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.install", shadows = ProductDownloadTest.CaStoreShadow.class)
public class ProductDownloadTest {

    /** The platform's CA store, which Robolectric does not model. */
    @Implements(DevicePolicyManager.class)
    public static class CaStoreShadow extends ShadowDevicePolicyManager {
        private final List<byte[]> caCerts = new ArrayList<>();

        @Implementation
        protected boolean installCaCert(ComponentName admin, byte[] cert) {
            return caCerts.add(cert);
        }

        @Implementation
        protected boolean hasCaCertInstalled(ComponentName admin, byte[] cert) {
            return caCerts.stream().anyMatch(installed -> Arrays.equals(installed, cert));
        }
    }

    private static final String PRODUCT = "{\"type\":\"sendProduct\",\"params\":[{\"product\":{\"products\":["
            + "{\"name\":\"Other\",\"storageToken\":\"st-0\"},"
            + "{\"name\":\"Retail\",\"storageToken\":\"st-9\",\"services\":[{\"name\":\"AFEXKeyManagement\"}],"
            + "\"certificates\":[{\"type\":\"CA\",\"alias\":\"corp-ca\",\"data\":\"MAMCAQc=\"},"
            + "{\"type\":\"App Signature\",\"alias\":\"signer\",\"data\":\"c2lnbg==\"}],"
            + "\"applications\":[{\"fileName\":\"sample.apk\",\"packageName\":\"com.example.sample\","
            + "\"url\":\"http://127.0.0.1:8080/files/sample.apk\",\"versionCode\":2}],"
            + "\"contents\":[{\"fileName\":\"menu.pdf\",\"path\":\"menus\",\"url\":\"http://127.0.0.1:8080/files/menu.pdf\"}],"
            + "\"configurations\":{\"basicconfs\":[{\"data\":{\"type\":\"bookmark\",\"name\":\"Intranet\",\"url\":\"http://127.0.0.1/\"}}]}}"
            + "]}}]}";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void productAppsCertificatesAndContentAreInstalledAndTheStatusIsReported() throws Exception {
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(new ComponentName(app, "com.torlezo.android.modeagent.receivers.DeviceAdminFunctionReceiver"));
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        ContentAgentHarness.startAgent(app);

        app.getSharedPreferences("PUSH_PRODUCT_MESSAGES", Context.MODE_PRIVATE).edit().putString("51", PRODUCT).commit();
        Intent command = new Intent("com.torlezo.android.csfwswitch.action.SWITCH2AGENT");
        command.putExtra("command_name", "com.torlezo.android.policyagent.START_TO_DOWNLOAD_PROFILE_APPS");
        command.putExtra("msgId", "51");
        command.putExtra("activeProduct", "Retail");
        app.sendBroadcast(command);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(CertificateConfigManager.getInterface(app).hasCaCertificate("corp-ca"));
        assertEquals("c2lnbg==", Certificates.getByType("App Signature").get(0).data);
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(1091, jobs.getAllPendingJobs().get(0).getId());
        assertEquals(1, downloads(app).getRequestCount());
        assertTrue(shadowOf(downloads(app).getRequest(0)).getRequestHeaders().contains(Pair.create("X-Auth-Token", "st-9")));
        assertEquals("continue", productStatus());

        try (InputStream apk = getClass().getResourceAsStream("/com/torlezo/android/managers/appinstall/sample.apk")) {
            complete(app, 0, apk);
        }
        assertEquals("content", awaitStartedActivity(app, Intent.ACTION_VIEW).getData().getScheme());
        // the installer thread says "success" for the batch, queues the content, then waits for the system
        for (int i = 0; i < 2000 && (downloads(app).getRequestCount() < 2 || !"continue".equals(productStatus())); i++) {
            Thread.sleep(10);
        }
        // the apps are in: the product's content comes next
        assertEquals("http://127.0.0.1:8080/files/menu.pdf", shadowOf(downloads(app).getRequest(1)).getUri().toString());
        assertEquals("continue", productStatus());

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.sample";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = "com.example.sample";
        shadowOf(app.getPackageManager()).installPackage(installed);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.sample")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("success", productStatus());
        boolean reported = false;
        for (Intent sent : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
            reported |= "com.torlezo.android.contentagent.status".equals(sent.getAction())
                    && "success".equals(sent.getStringExtra("productStatus")) && "Retail".equals(sent.getStringExtra("productName"));
        }
        assertTrue(reported);
    }

    /** Asks as the policy agent does, with an ordered broadcast. */
    private String productStatus() {
        final String[] status = new String[1];
        app.sendOrderedBroadcast(new Intent("com.torlezo.android.policyagent.GET_PRODUCT_STATUS"), null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                status[0] = getResultExtras(true).getString("productStatus");
            }
        }, null, 0, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        return status[0];
    }
}

package com.torlezo.android.policyagent.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.Settings;

import com.torlezo.android.customlauncher.services.CustomLauncherService;
import com.torlezo.android.dalrerel.things.ThingActionData;
import com.torlezo.android.managers.kioskmode.KioskModeManager;
import com.torlezo.android.policyagent.AlertActivity;
import com.torlezo.android.policyagent.ProgressActivity;
import com.torlezo.android.policyagent.provider.PolicyProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.concurrent.Callable;

import agent.ignite.IgniteAgent;
import app.kiosk.KioskModeManager2;
import app.policy.ActivePolicyStore;
import app.request.DeviceRequest;
import device.policy2.StringIds;
import message.OutgoingMessage;
import policy.store.ApplicationDao;
import policy.store.PolicyDbHelper;

@RunWith(RobolectricTestRunner.class)
public class PolicyAgentServiceTest {

    private static final String SWITCH2AGENT = "com.torlezo.android.csfwswitch.action.SWITCH2AGENT";
    private static final String AGENT2SWITCH = "com.torlezo.android.csfwswitch.action.AGENT2SWITCH";

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<PolicyAgentService> service;
    /** What the content agent reports once it is asked to install a product's apps. */
    private Intent contentAgentStatus = new Intent("com.torlezo.android.contentagent.status").putExtra("productStatus", "success");

    /** A product with the profiles day (music volume 3) and night (9); day is the default. */
    private static String product(String name, String defaultProfile) {
        return "{\"type\":\"sendProduct\",\"params\":[{\"product\":{\"hash\":\"h1\",\"modified\":true,\"products\":["
                + "{\"name\":\"" + name + "\",\"productId\":\"p1\",\"defaultPolicyProfile\":\"" + defaultProfile + "\","
                + "\"activePolicyProfile\":\"" + defaultProfile + "\",\"productProfile\":{\"id\":\"" + name + "\",\"name\":\"" + name + "\"},"
                + "\"policyProfiles\":[{\"name\":\"day\",\"settings\":[{\"name\":\"volume_music\",\"value\":\"3\"}]},"
                + "{\"name\":\"night\",\"settings\":[{\"name\":\"volume_music\",\"value\":\"9\"}]}]}]}}]}";
    }

    @Before
    public void startService() throws Exception {
        // the policy singletons keep the context they were first made with; each test starts them
        // afresh (the database helper stays, so every test uses its own product names)
        File classes = new File(ClassLoader.getSystemResource("app/policy/ActivePolicyStore.class").toURI()).getParentFile().getParentFile().getParentFile();
        for (String pkg : new String[]{"app/policy", "policy/store", "device/policy2"}) {
            for (String file : new File(classes, pkg).list()) {
                if (file.endsWith(".class") && !file.contains("$")) {
                    Class<?> type = Class.forName(pkg.replace('/', '.') + "." + file.replace(".class", ""));
                    for (Field field : type.getDeclaredFields()) {
                        if (field.getType() == type && Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                            field.setAccessible(true);
                            field.set(null, null);
                        }
                    }
                }
            }
        }
        // the IoT agent's remote service is not there to bind
        shadowOf(app).declareComponentUnbindable(
                new ComponentName(app, "com.torlezo.android.dalrerel.services.RemoteService"));
        // the app control manager binds the launcher service of this app, as Android would
        Intent bind = new Intent("com.torlezo.android.interfaces.IAfexCustomLauncherService");
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CustomLauncherService.class),
                Robolectric.buildService(CustomLauncherService.class, bind).create().get().onBind(bind));
        service = Robolectric.buildService(PolicyAgentService.class).create();
    }

    private void pushProduct(String msgId, String body) {
        app.getSharedPreferences("PUSH_PRODUCT_MESSAGES", 0).edit().putString(msgId, body).commit();
        app.sendBroadcast(new Intent(SWITCH2AGENT).putExtra("command_name", "sendProduct").putExtra("msgId", msgId));
    }

    /** The broadcasts sent so far; the agent's threads add to the list while it is read. */
    private List<Intent> broadcasts() {
        while (true) {
            try {
                return new ArrayList<>(shadowOf(app).getBroadcastIntents());
            } catch (ConcurrentModificationException e) {
                // read again
            }
        }
    }

    private void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /** Answers the content agent's part and waits for the state report of a message; returns its SOAP XML. */
    private String awaitReport(String msgId) throws Exception {
        return awaitSent("<dat:messageId>" + msgId + "<");
    }

    private String awaitSent(String marker) throws Exception {
        return awaitSent(marker, 0);
    }

    /** Answers the content agent's part and waits for a request to the server, sent after the first broadcasts, that holds the marker. */
    private String awaitSent(String marker, int after) throws Exception {
        String[] report = new String[1];
        Field prefs = DeviceRequest.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        await(() -> {
            List<Intent> sent = broadcasts();
            for (Intent intent : sent.subList(Math.min(after, sent.size()), sent.size())) {
                if ("com.torlezo.android.policyagent.START_TO_DOWNLOAD_PROFILE_APPS".equals(intent.getStringExtra("command_name"))
                        && intent.getStringExtra("productStatus") == null) {
                    intent.putExtra("productStatus", "answered");
                    app.sendBroadcast(contentAgentStatus);
                }
                if (AGENT2SWITCH.equals(intent.getAction())) {
                    OutgoingMessage out = intent.getBundleExtra("responseBundle").getParcelable("message");
                    String xml = ((SharedPreferences) prefs.get(null)).getString(out.getMessage().getData().getString("msgId"), "");
                    if (xml.contains(marker)) {
                        report[0] = xml;
                    }
                }
            }
            return report[0] != null;
        });
        return report[0];
    }

    private Intent awaitBroadcast(String action) throws Exception {
        Intent[] found = new Intent[1];
        await(() -> {
            for (Intent intent : broadcasts()) {
                if (action.equals(intent.getAction())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private String activeSetting(String name) {
        try (Cursor cursor = app.getContentResolver().query(PolicyProvider.buildContentUri("activesettings"), null,
                "settingname=?", new String[]{name}, null)) {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("settingvalue")) : null;
        }
    }

    private int rows(String table, String productName) {
        try (Cursor cursor = app.getContentResolver().query(PolicyProvider.buildContentUri(table), null,
                productName == null ? null : "productname=?", productName == null ? null : new String[]{productName}, null)) {
            return cursor.getCount();
        }
    }

    private Intent nextActivity(Class<? extends Activity> type) {
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            if (type.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        fail(type.getSimpleName() + " not started");
        return null;
    }

    @Test
    public void storesAPushedProductAndActivatesItsDefaultProfile() throws Exception {
        app.sendBroadcast(new Intent("com.torlezo.android.policyagent.SET_ACTIVE_PRODUCT").putExtra("productName", "shop"));
        pushProduct("m1", product("shop", "day"));

        String report = awaitReport("m1");
        assertTrue(report, report.contains("&quot;code&quot;:200"));
        assertTrue(awaitBroadcast("com.torlezo.android.modiverse.SET_SWITCH_CREDENTIAL").getBooleanExtra("isSwitchable", false));
        assertEquals(2, rows("products", "shop"));
        assertEquals("day", ActivePolicyStore.getInstance(app).getActiveProfile());
        assertEquals(3, Settings.System.getInt(app.getContentResolver(), "volume_music"));
        assertEquals("3", activeSetting("volume_music"));
        nextActivity(ProgressActivity.class);
        // the server hears of the active profile and what it holds
        String profileInfo = awaitSent("<dat:command>ProfileInfo<");
        assertTrue(profileInfo, profileInfo.contains("&quot;activePolicy&quot;:&quot;day&quot;"));
        assertTrue(profileInfo, profileInfo.contains("{&quot;name&quot;:&quot;volume_music&quot;,&quot;value&quot;:&quot;3&quot;}"));
    }

    @Test
    public void appliesTheOtherSettingsWhenAVolumeIsNotANumber() throws Exception {
        app.sendBroadcast(new Intent("com.torlezo.android.policyagent.SET_ACTIVE_PRODUCT").putExtra("productName", "inn"));
        pushProduct("m8", product("inn", "day").replace("\"settings\":[{\"name\":\"volume_music\",\"value\":\"3\"}]",
                "\"settings\":[{\"name\":\"volume_ring\",\"value\":\"loud\"},{\"name\":\"volume_music\",\"value\":\"3\"}]"));

        String report = awaitReport("m8");
        assertTrue(report, report.contains("&quot;code&quot;:200"));
        assertEquals("day", ActivePolicyStore.getInstance(app).getActiveProfile());
        assertEquals(3, Settings.System.getInt(app.getContentResolver(), "volume_music"));
    }

    @Test
    public void reportsAndShowsWhyAProductIsRefused() throws Exception {
        pushProduct("m2", product("bare", ""));

        String report = awaitReport("m2");
        assertTrue(report, report.contains("&quot;code&quot;:500"));
        assertTrue(report, report.contains("No default policy found"));
        assertEquals(app.getString(StringIds.noDefaultPolicy), nextActivity(AlertActivity.class).getStringExtra("message"));
        assertEquals(0, rows("products", "bare"));

        // the content agent could not install the product's apps
        contentAgentStatus = new Intent("com.torlezo.android.contentagent.status")
                .putExtra("productStatus", "fail").putExtra("describe", "not enough space");
        pushProduct("m7", product("late", "day"));
        report = awaitReport("m7");
        assertTrue(report, report.contains("&quot;code&quot;:500") && report.contains("not enough space"));
        assertEquals(app.getString(StringIds.productInstallFailed), nextActivity(AlertActivity.class).getStringExtra("message"));
        assertEquals(0, rows("products", "late"));
    }

    @Test
    public void switchesTheProfileOnCommandAndFromTheIoTCloud() throws Exception {
        app.sendBroadcast(new Intent("com.torlezo.android.policyagent.SET_ACTIVE_PRODUCT").putExtra("productName", "cafe"));
        pushProduct("m3", product("cafe", "day"));
        awaitReport("m3");
        awaitBroadcast("com.torlezo.android.modiverse.SET_SWITCH_CREDENTIAL");

        app.sendBroadcast(new Intent(SWITCH2AGENT).putExtra("command_name", "switchPolicyProfile").putExtra("msgId", "m4")
                .putExtra("message", "{\"type\":\"switchPolicyProfile\",\"params\":[{\"product\":\"cafe\",\"policyName\":\"night\"}]}"));
        String report = awaitReport("m4");
        assertTrue(report, report.contains("&quot;code&quot;:200"));
        assertEquals("night", ActivePolicyStore.getInstance(app).getActiveProfile());
        assertEquals("9", activeSetting("volume_music"));

        // the IoT cloud's "changePolicy" action reaches the agent's thing
        Field processors = PolicyAgentService.class.getDeclaredField("processors");
        processors.setAccessible(true);
        IgniteAgent ignite = (IgniteAgent) processors.get(service.get());
        ignite.onConnected();
        int before = broadcasts().size();
        ignite.onActionReceived("node", "thing",
                new ThingActionData("{\"type\":\"changePolicy\",\"params\":[{\"name\":\"day\"}]}", "policy"));
        awaitSent("&quot;activePolicy&quot;:&quot;day&quot;", before);
        assertEquals("3", activeSetting("volume_music"));
    }

    @Test
    public void takesTheDefaultProfileOfTheFirstProductWhenNoneIsActive() throws Exception {
        app.sendBroadcast(new Intent("com.torlezo.android.modiverse.RESET_YOURSELF"));
        ShadowLooper.idleMainLooper();
        pushProduct("m5", product("mall", "night"));

        String report = awaitReport("m5");
        assertTrue(report, report.contains("Could not reactivate current profile"));
        // the product remover switches to the default profile of the only product
        awaitSent("&quot;activePolicy&quot;:&quot;night&quot;");
        assertEquals("mall", ActivePolicyStore.getInstance(app).getActiveProduct());
        assertEquals("9", activeSetting("volume_music"));
    }

    @Test
    public void resetDeactivatesTheProfileLiftsRestrictionsAndForgetsProducts() throws Exception {
        ContentValues product = new ContentValues();
        product.put("productname", "old");
        product.put("profilename", "day");
        app.getContentResolver().insert(PolicyProvider.buildContentUri("products"), product);
        ContentValues setting = new ContentValues();
        setting.put("productname", "old");
        setting.put("profilename", "day");
        setting.put("settingname", "volume_alarm");
        setting.put("settingvalue", "3");
        app.getContentResolver().insert(PolicyProvider.buildContentUri("activesettings"), setting);
        ActivePolicyStore.getInstance(app).setActiveProduct("old");
        ActivePolicyStore.getInstance(app).setActiveProfile("day");
        KioskModeManager.getInterface(app).setKioskMode("com.example.kiosk");
        app.getSharedPreferences("KIOSK_MODE", 0).edit().putString("kioskModeApp", "com.example.kiosk").commit();
        app.getSharedPreferences("PUSH_PRODUCT_MESSAGES", 0).edit().putString("m6", "{}").commit();

        app.sendBroadcast(new Intent("com.torlezo.android.modiverse.RESET_YOURSELF"));
        ShadowLooper.idleMainLooper();

        assertEquals(0, rows("products", null));
        assertNull(activeSetting("volume_alarm"));
        assertEquals("VOID", ActivePolicyStore.getInstance(app).getActiveProfile());
        assertFalse(KioskModeManager.getInterface(app).isKioskModeEnabled());
        assertTrue(app.getSharedPreferences("KIOSK_MODE", 0).getAll().isEmpty());
        assertTrue(app.getSharedPreferences("PUSH_PRODUCT_MESSAGES", 0).getAll().isEmpty());
    }

    @Test
    public void ignoresACommandWithoutAName() throws Exception {
        app.sendBroadcast(new Intent(SWITCH2AGENT).putExtra("msgId", "m9"));
        ShadowLooper.idleMainLooper();
        assertTrue(broadcasts().stream().noneMatch(intent -> AGENT2SWITCH.equals(intent.getAction())));
    }

    @Test
    public void theProgressScreenShowsTheLatestMessageAfterAPause() {
        // shown, then paused (screen off) while the next step's message arrives
        Robolectric.buildActivity(ProgressActivity.class,
                new Intent(app, ProgressActivity.class).putExtra("title", "t1").putExtra("message", "m1")).setup()
                .pause().newIntent(new Intent(app, ProgressActivity.class).putExtra("title", "t2").putExtra("message", "m2")).resume();
        assertEquals("m2", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    private String ask(String action) {
        String[] answer = {"none"};
        app.sendOrderedBroadcast(new Intent(action), null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answer[0] = getResultData();
            }
        }, null, 0, null, null);
        ShadowLooper.idleMainLooper();
        return answer[0];
    }

    @Test
    public void answersPolicyQueriesAndCommands() throws Exception {
        app.getSharedPreferences("KIOSK_MODE", 0).edit().putString("kioskModeApp", "com.example.kiosk").commit();
        assertEquals("com.example.kiosk", ask("com.torlezo.android.policyagent.GET_KIOSK_MODE_APP"));
        assertNull(ask("com.torlezo.android.policyagent.ACTION_GET_POLICY_PROFILE_APPLY_STATUS"));

        app.sendBroadcast(new Intent("com.torlezo.android.policyagent.SET_ACTIVE_PRODUCT").putExtra("productName", "bank"));
        ShadowLooper.idleMainLooper();
        assertEquals("bank", ActivePolicyStore.getInstance(app).getActiveProduct());

        // the apps of the other products leave the launcher
        shadowOf(app.getPackageManager()).installPackage(packageInfo("com.example.other"));
        ContentValues row = new ContentValues();
        row.put("productname", "other");
        row.put("profilename", "day");
        app.getContentResolver().insert(PolicyProvider.buildContentUri("products"), row);
        ApplicationDao.getInstance(app).saveApplication(PolicyDbHelper.getInstance(app).getWritableDatabase(),
                "other", "com.example.other", "");
        KioskModeManager2.getInstance(app).addPackage("com.example.other");
        app.sendBroadcast(new Intent("com.torlezo.android.policyagent.DISABLE_APPLICATIONS_OF_OTHER_PRODUCTS")
                .putExtra("productName", "bank"));
        await(() -> !KioskModeManager2.getInstance(app).getPackages().contains("com.example.other"));

        // a failed switch is shown to the user
        app.sendBroadcast(new Intent("com.torlezo.android.policyagent.POLICY_CHANGED")
                .putExtra("operationResult", false).putExtra("reasoncode", 0));
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(StringIds.policyChangeFailedReason), nextActivity(AlertActivity.class).getStringExtra("message"));
    }

    private static android.content.pm.PackageInfo packageInfo(String packageName) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        return info;
    }
}

package com.torlezo.csfw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import androidx.core.app.JobIntentService;

import com.google.common.collect.ForwardingMap;
import com.torlezo.android.modiverse.R;
import com.torlezo.android.modiverse.activities.AdvancedRegistrationActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import app.apps.AppState;
import app.monitor.ConfigStore;
import app.status.PingConfig;
import standin.ManagementServer;

/**
 * Plays the system for the program's tests: starts the stand-in management server, hands each
 * started service its intent, and waits while the main looper runs. Until {@link #boot()} it runs
 * only the messaging core's services (the heartbeat service only when asked); after it, every
 * service that the program starts, as a device does.
 */
public class CoreTestHost {

    public final Application app = RuntimeEnvironment.getApplication();
    public final ManagementServer server = new ManagementServer("device-1", "secret");
    final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private boolean booted;
    /**
     * Robolectric's sticky broadcasts, kept so the wrapper below can forward to them.
     */
    private final Map<String, Intent> sticky;
    /**
     * Read in values(), which any thread may call.
     */
    private volatile boolean creating;

    public CoreTestHost() throws Exception {
        // Before anything here reaches a singleton, so nothing reads one left by an earlier test.
        resetSingletons();
        Object instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
        sticky = ReflectionHelpers.getField(instrumentation, "stickyIntents");
        // While a service is created on the main thread, values() is empty, so a receiver
        // registered in onCreate gets no sticky broadcasts within registerReceiver; create()
        // delivers them afterwards. Every other caller sees all of them.
        ReflectionHelpers.setField(instrumentation, "stickyIntents", new ForwardingMap<String, Intent>() {
            @Override
            protected Map<String, Intent> delegate() {
                return sticky;
            }

            @Override
            public Collection<Intent> values() {
                return creating && Looper.getMainLooper().isCurrentThread() ? Collections.emptyList() : sticky.values();
            }
        });
        // Started before its address is stored, so the program's first request finds it listening.
        server.start();
        ConfigStore settings = ConfigStore.getInstance(app);
        settings.setServerAddress(server.getDmsUrl());
        settings.setUsername("device-1");
        settings.setPassword("secret");
    }

    /** Delivers BOOT_COMPLETED and runs what it starts until the messaging core is logged in. */
    public void boot() throws Exception {
        // From here on deliverStartedServices starts every service, not only the core's.
        booted = true;
        // the system creates a service that the program binds
        System.setProperty("robolectric.bindRealServices", "true");
        // the package as installed: signed, its uid named
        android.content.pm.PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // A package signature is set so lookups of the app's signatures find one.
        info.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("0123456789abcdef")};
        shadowOf(app.getPackageManager()).setPackagesForUid(android.os.Process.myUid(), app.getPackageName());
        shadowOf(app.getPackageManager()).setNameForUid(android.os.Process.myUid(), app.getPackageName());
        // the heartbeat at the stand-in server
        PingConfig.parse("{\"urls\":[\"" + server.getHttpUrl() + "\"]}");
        // as on a device, the services that a screen starts are created before what it posted runs
        app.registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                Application.class.getClassLoader(), new Class<?>[]{Application.ActivityLifecycleCallbacks.class},
                (proxy, method, args) -> {
                    // Runs after the activity's onCreate has returned and before anything it
                    // posted, which runs only when the looper idles.
                    if (method.getName().equals("onActivityPostCreated")) {
                        deliverStartedServices();
                    }
                    return null;
                }));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Bounded by the 20-second limit of waitFor.
        waitFor("the login", () -> !belvania.XpManagerImpl.getInstance(app).isDisconnected());
    }

    /**
     * Activates the booted device as a user does on the registration screen; the stand-in server
     * registers it and gives it the session. Set the test's own responder after this.
     */
    public void activate(String appKey, String sessionId) throws Exception {
        // Register requests get code 100 with the session and credentials; every other request
        // gets "true".
        server.setResponder((service, operation, soap) -> soap.contains("register")
                ? "{\"result\":{\"code\":\"100\"},\"sessionId\":\"" + sessionId + "\","
                + "\"credentials\":{\"username\":\"user@example.com\",\"password\":\"pw\","
                + "\"firstname\":\"First\",\"lastname\":\"Last\",\"ucode\":\"U1\"}}" : "true");
        Activity screen = Robolectric.buildActivity(AdvancedRegistrationActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.registration_app_key)).setText(appKey);
        ((EditText) screen.findViewById(R.id.registration_activation_code)).setText("CODE1");
        screen.findViewById(R.id.registration_activate).performClick();
        waitFor("the activation", () -> appKey.equals(AppState.getAppKey()));
    }

    /**
     * The server pushes a product, "shop" with the one profile "day" and the hash msgId, whose
     * configurations are the JSON object given and whose services are those named (as the server
     * names them); waits until the device reports the
     * profile (ProfileInfo with that hash), which it does after the switch reached the agents.
     */
    public void pushProduct(String msgId, String configurations, String... services) throws Exception {
        StringBuilder list = new StringBuilder();
        for (String service : services) {
            // Comma before all but the first: ("A", "B") gives {"name":"A"},{"name":"B"}. Names go
            // in unescaped, and configurations must be the text of a JSON object.
            list.append(list.length() == 0 ? "" : ",").append("{\"name\":\"").append(service).append("\"}");
        }
        // msgId is both the message id and the product hash, which the wait below looks for.
        server.push("{\"header\":{\"msgId\":\"" + msgId + "\",\"user\":\"u\",\"agent\":\"a\"},\"body\":[{\"type\":\"sendProduct\","
                + "\"params\":[{\"product\":{\"hash\":\"" + msgId + "\",\"modified\":true,\"products\":[{\"name\":\"shop\","
                + "\"storageToken\":\"st\",\"defaultPolicyProfile\":\"day\",\"productProfile\":{\"id\":\"shop\",\"name\":\"shop\"},"
                + "\"policyProfiles\":[{\"name\":\"day\",\"settings\":[]}],\"services\":[" + list + "],\"configurations\":" + configurations + "}]}}]}]}");
        // The hash arrives in the SOAP text with its quotes escaped as &quot;.
        waitFor("the product", () -> serverGot("updateDeviceProfileFromDevice", "&quot;hash&quot;:&quot;" + msgId + "&quot;"));
    }

    /**
     * The job scheduler's part, which Robolectric does not play: when the program has queued work
     * for the job on a broadcast of the action, runs its JobIntentService with that broadcast.
     */
    public void runQueuedWork(String action, int jobId) {
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent work) {
                // Posted so it runs after the broadcast is dispatched, by which time the program
                // has queued its job.
                new Handler(Looper.getMainLooper()).post(() -> {
                    JobScheduler scheduler = app.getSystemService(JobScheduler.class);
                    JobInfo job = scheduler.getPendingJob(jobId);
                    // No pending job means this broadcast queued no work, so nothing runs.
                    if (job == null) {
                        return;
                    }
                    // Cancelled so a later broadcast runs the service only if it queued work
                    // again.
                    scheduler.cancel(jobId);
                    try {
                        // onHandleWork is protected and is called by reflection.
                        Method handle = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
                        handle.setAccessible(true);
                        Class<? extends JobIntentService> worker = Class.forName(job.getService().getClassName()).asSubclass(JobIntentService.class);
                        // A new service instance for each broadcast.
                        handle.invoke(Robolectric.buildService(worker).create().get(), work);
                    } catch (Exception e) {
                        // A failure on the looper becomes a test failure.
                        throw new AssertionError(e);
                    }
                });
            }
        }, new IntentFilter(action));
    }

    /** Creates each service that was started and is to run here, and starts it. */
    void deliverStartedServices() {
        Intent intent;
        // Drains the queue; services skipped here are dropped, not held for later.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            // Before boot, only com.torlezo.csfw services other than ModePingManagerService run.
            if (!booted && (!name.startsWith("com.torlezo.csfw.") || name.equals(ModePingManagerService.class.getName()))) {
                continue;
            }
            try {
                Class<? extends Service> type = Class.forName(name).asSubclass(Service.class);
                start(type, intent);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    public <T extends Service> T start(Class<T> type, Intent intent) {
        // One controller per type: a second start reuses the created service and only calls
        // onStartCommand again, as a repeated start does.
        ServiceController<? extends Service> controller = services.get(type);
        if (controller == null) {
            controller = create(type, intent);
            services.put(type, controller);
        }
        // startId is always 1.
        controller.withIntent(intent).startCommand(0, 1);
        return type.cast(controller.get());
    }

    /**
     * Creates a service as a device does: a receiver that onCreate registers gets the sticky
     * broadcasts once onCreate has returned (Robolectric would call it within registerReceiver).
     */
    private ServiceController<? extends Service> create(Class<? extends Service> type, Intent intent) {
        // Snapshot to tell which receivers onCreate registered.
        List<ShadowApplication.Wrapper> before = new ArrayList<>(shadowOf(app).getRegisteredReceivers());
        ServiceController<? extends Service> controller;
        // Set only around create; finally clears it even if onCreate throws.
        creating = true;
        try {
            controller = Robolectric.buildService(type, intent).create();
        } finally {
            creating = false;
        }
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (!before.contains(wrapper)) {
                // Posted so the sticky broadcasts arrive after onCreate has returned, on the next
                // idle.
                new Handler(Looper.getMainLooper()).post(() -> {
                    // Copied because onReceive may send or replace sticky broadcasts.
                    for (Intent last : new ArrayList<>(sticky.values())) {
                        if (wrapper.intentFilter.matchAction(last.getAction())) {
                            wrapper.broadcastReceiver.onReceive(wrapper.context, last);
                        }
                    }
                });
            }
        }
        return controller;
    }

    public void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // 20 seconds of wall-clock time. Each round starts queued services, runs the main looper
        // and sleeps 20 ms so other threads can progress.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            deliverStartedServices();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Records the broadcasts of an action; answers ordered ones as a receiving agent does. */
    List<Intent> record(String action) {
        final List<Intent> received = new CopyOnWriteArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
                if (isOrderedBroadcast()) {
                    // An ordered sender reads this result data as the acknowledgement.
                    setResultData("broadcast_received_ok");
                }
            }
        }, new IntentFilter(action));
        return received;
    }

    boolean serverGot(String operation, String text) {
        for (ManagementServer.SoapRequest request : server.getRequests()) {
            if (request.operation.equals(operation) && request.soap.contains(text)) {
                return true;
            }
        }
        return false;
    }

    public void close() throws Exception {
        // Set by boot; cleared so it does not reach later tests.
        System.clearProperty("robolectric.bindRealServices");
        // The connector is stopped before the server.
        belvania.XpManagerImpl.getInstance(app).stopConnector();
        server.stop();
    }

    /**
     * The program's singletons live as long as the process, which under Robolectric outlasts a
     * test and its application: each test starts them afresh.
     */
    private void resetSingletons() throws Exception {
        setStatic(belvania.XpManagerImpl.class, "instance", null);
        setStatic(ConfigStore.class, "instance", null);
        setStatic(cloud.evtavia.CloudMessageRelay.class, "instance", null);
        setStatic(cloud.evtavia.MessageDispatcher.class, "instance", null);
        setStatic(cloud.evtavia.MessageQueue.class, "instance", null);
        setStatic(ARCSPCommunicatorService.class, "transport", null);
        setStatic(com.torlezo.csfw.android.service.DevaMessagingService.class, "wiper", null);
        setStatic(belvania.LogStore.class, "instance", null);
        // DeviceRequest's static prefs are pointed at this application's file, since the earlier
        // test's application is gone.
        android.content.SharedPreferences prefs = app.getSharedPreferences("DEVICE_TO_CLOUD_MESSAGES", Context.MODE_PRIVATE);
        setStatic(app.request.DeviceRequest.class, "prefs", prefs);
        setStatic(app.request.DeviceRequest.class, "prefsEditor", prefs.edit());
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}

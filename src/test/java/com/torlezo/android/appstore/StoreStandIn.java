package com.torlezo.android.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import androidx.core.app.JobIntentService;

import com.torlezo.android.appstore.service.AppStoreService;
import com.torlezo.android.appstore.workers.DevaTestService;
import com.torlezo.android.modiverse.activities.LauncherUI;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.apps.AppState;
import app.res.IdIds;
import app.storage2.AppContext;
import app.storage2.IdRes;
import message.OutgoingMessage;

/**
 * Plays, for the app store's tests, what lies outside the store: the mode agent's app key, the
 * messaging core's bind (its result pushed on CLOUD2APP) and session id, the job scheduler that
 * runs the store's cloud worker, and the store server, which answers the store's SOAP requests
 * sent on AGENT2SWITCH with the JSON set for the first marker that the request holds.
 */
final class StoreStandIn {

    final Application app = RuntimeEnvironment.getApplication();
    final Map<String, String> answers = new ConcurrentHashMap<>();
    final List<String> requests = new CopyOnWriteArrayList<>();
    String bindResult = "result_bind_ok";

    StoreStandIn() {
        final String pkg = app.getPackageName();
        onOrdered("com.torlezo.android.modiverse.GET_APP_KEY", "appKey", "app-key-1");
        onOrdered(pkg + ".deva.getSession", "session", "session-1");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                assertEquals("com.torlezo.android.appstore", intent.getStringExtra("packageName"));
                assertEquals("app-key-1", intent.getStringExtra("applicationKey"));
                final Intent result = new Intent("com.torlezo.android.appstore.CLOUD2APP").putExtra("extra_message", bindResult);
                context.sendBroadcast(result);
                new Handler(Looper.getMainLooper()).post(() -> runQueuedWork(result));
            }
        }, new IntentFilter(pkg + ".deva.bind"));
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                OutgoingMessage out = intent.getBundleExtra("responseBundle").getParcelable("message");
                Message request = out.getMessage();
                String xml = app.getSharedPreferences("DEVICE_TO_CLOUD_MESSAGES", Context.MODE_PRIVATE)
                        .getString(request.getData().getString("msgId"), "");
                requests.add(xml);
                for (Map.Entry<String, String> answer : answers.entrySet()) {
                    if (xml.contains(answer.getKey())) {
                        Message reply = Message.obtain();
                        Bundle data = new Bundle();
                        data.putString("response", "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                                + "<soapenv:Body><ns:answer xmlns:ns=\"http://catalog.example\"><return>"
                                + answer.getValue().replace("&", "&amp;").replace("<", "&lt;")
                                + "</return></ns:answer></soapenv:Body></soapenv:Envelope>");
                        reply.setData(data);
                        try {
                            request.replyTo.send(reply);
                        } catch (Exception e) {
                            throw new AssertionError(e);
                        }
                        return;
                    }
                }
            }
        }, new IntentFilter("com.torlezo.android.csfwswitch.action.AGENT2SWITCH"));
    }

    private void onOrdered(String action, final String key, final String value) {
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getResultExtras(true).putString(key, value);
            }
        }, new IntentFilter(action));
    }

    /** The job scheduler's part: runs the store's cloud worker for the work that it has queued. */
    static void runQueuedWork(Intent work) {
        JobScheduler scheduler = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        JobInfo job = scheduler.getPendingJob(1094);
        assertEquals(DevaTestService.class.getName(), job.getService().getClassName());
        scheduler.cancel(job.getId());
        try {
            Method handle = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
            handle.setAccessible(true);
            handle.invoke(Robolectric.buildService(DevaTestService.class).create().get(), work);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** An app of the catalogue as the store sends it. */
    static String item(String id, String name, String version, String hidden) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"packageName\":\"com.example." + id + "\",\"version\":\""
                + version + "\",\"rating\":\"4.5\",\"downloadCount\":\"12\",\"url\":\"http://127.0.0.1/" + id
                + ".apk\",\"token\":\"token-" + id + "\",\"hidden\":\"" + hidden + "\",\"comments\":[]}";
    }

    /** Puts a package on the device, as installed before the store starts or by the installer. */
    static void install(String packageName, String versionName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Starts the store as a user does, with the kiosk home's store tile; returns its startup screen. */
    StartupActivity startStore() {
        AppState.setContentStoreStatus(0);
        AppState.setCustomerSupportStatus(0);
        AppState.setAppStoreStatus(1);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LauncherUI home = Robolectric.buildActivity(LauncherUI.class, launch).setup().get();
        idle();
        GridView tiles = (GridView) home.findViewById(IdIds.gridView);
        tiles.performItemClick(null, 0, 0);
        Intent startup = shadowOf(home).getNextStartedActivity();
        assertEquals(StartupActivity.class.getName(), startup.getComponent().getClassName());

        Robolectric.buildService(AppStoreService.class).create();
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class, startup).setup().get();
        assertEquals(AppStoreService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        return activity;
    }

    /**
     * Opens the store: its startup screen opens it once the app key, bind and session are in.
     * Returns the store with its grid loaded.
     */
    AppStore openStore() {
        AppStore appStore = next(startStore(), AppStore.class);
        assertEquals("session-1", androidx.preference.PreferenceManager.getDefaultSharedPreferences(app).getString("session_id", null));
        awaitTrue(() -> AppContext.getFragment() != null && grid(appStore).getAdapter().getCount() > 0);
        return appStore;
    }

    /** The grid of the store's current section or category. */
    static GridView grid(AppStore store) {
        return (GridView) AppContext.getFragment().getView().findViewById(IdRes.appGrid);
    }

    /** The card at the position, as the grid shows it. */
    static View card(AdapterView<?> grid, int position) {
        Adapter adapter = grid.getAdapter();
        return adapter.getView(position, null, grid);
    }

    static String buttonText(View card) {
        return ((Button) card.findViewById(IdRes.action_button)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the supplier gives a value (the store answers on threads of its own). */
    static <T> T await(Supplier<T> value) {
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            idle();
            T result = value.get();
            if (result != null) {
                return result;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    static void awaitTrue(Supplier<Boolean> condition) {
        await(() -> condition.get() ? Boolean.TRUE : null);
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = await(() -> shadowOf(from).getNextStartedActivity());
        assertNotNull(intent);
        assertTrue(intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}

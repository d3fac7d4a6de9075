package com.torlezo.android.contentstore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.GridView;

import androidx.core.app.JobIntentService;
import androidx.recyclerview.widget.RecyclerView;

import com.torlezo.android.contentstore.workers.DevaTestService;
import com.torlezo.android.modiverse.activities.LauncherUI;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import app.apps.AppState;
import app.constants.ActionConstants;
import app.res.IdIds;
import app.state.SharedState;
import app.state.ViewIds;
import message.OutgoingMessage;

/**
 * Plays, for the content store's tests, what lies outside it: the mode agent's app key, the
 * messaging core's bind (pushed back on CLOUD2APP), session id and READY state, the job scheduler
 * that runs the store's cloud worker, and the store server, which answers each SOAP request sent on
 * AGENT2SWITCH with the JSON set for the first marker that the request holds.
 */
final class ContentStoreStandIn {

    final Application app = RuntimeEnvironment.getApplication();
    final Map<String, String> answers = new ConcurrentHashMap<>();
    final List<String> requests = new CopyOnWriteArrayList<>();
    ActivityController<ContentStore> storeController;

    ContentStoreStandIn() {
        final String pkg = app.getPackageName();
        // as on a device, the public directories (the downloads) lie in the external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        onOrdered("com.torlezo.android.modiverse.GET_APP_KEY", "appKey", "app-key-1");
        onOrdered(pkg + ".deva.getSession", "session", "session-1");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                assertEquals("com.torlezo.android.contentstore", intent.getStringExtra("packageName"));
                final Intent result = new Intent("com.torlezo.android.contentstore.CLOUD2APP").putExtra("extra_message", "result_bind_ok");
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
                                + "<soapenv:Body><ns:answer xmlns:ns=\"http://store.arcsp.torlezo.com\"><return>"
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
        answers.put("getMainCategories", "[{\"id\":\"11\",\"name\":\"Music\",\"desc\":\"m\"},{\"id\":\"12\",\"name\":\"Documents\",\"desc\":\"d\"}]");
        answers.put("<dat:subCategoryId>11<", "[" + item("1", "song.mp3", "audio/mpeg", "4.5") + ","
                + item("2", "clip.mp4", "video/mp4", "3.0") + "]");
        answers.put("<dat:subCategoryId>12<", "[" + item("3", "guide.pdf", "application/pdf", "2.0") + "]");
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
        JobInfo job = scheduler.getPendingJob(1095);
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

    /** A content item as the store sends it; comments newest last, dates in epoch milliseconds. */
    static String item(String id, String name, String contentType, String rating) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"contentType\":\"" + contentType + "\",\"rating\":\"" + rating
                + "\",\"ratingCount\":\"7\",\"downloadCount\":\"" + id + "\",\"createDate\":\"" + id + "\",\"url\":\"http://127.0.0.1:9/"
                + name + "\",\"token\":\"token-" + id + "\",\"comments\":[" + comment("Old", 1000) + "," + comment("Older", 500) + ","
                + comment("Newest", 5000) + "," + comment("Newer", 4000) + "," + comment("Middle", 2000) + "]}";
    }

    static String comment(String title, long date) {
        return "{\"title\":\"" + title + "\",\"text\":\"t\",\"rating\":\"4\",\"date\":\"" + date + "\"}";
    }

    /**
     * Starts the content store as a user does, with the kiosk home's content store tile, plays the
     * framework's READY and returns the store once its grid shows the first category's contents.
     */
    ContentStore openStore() {
        AppState.setContentStoreStatus(1);
        AppState.setAppStoreStatus(0);
        AppState.setCustomerSupportStatus(0);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LauncherUI home = Robolectric.buildActivity(LauncherUI.class, launch).setup().get();
        idle();
        GridView tiles = (GridView) home.findViewById(IdIds.gridView);
        tiles.performItemClick(null, 0, 0);
        Intent startup = shadowOf(home).getNextStartedActivity();
        assertEquals(StartupActivity.class.getName(), startup.getComponent().getClassName());

        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class, startup).setup().get();
        app.sendBroadcast(new Intent(ActionConstants.FRAMEWORK_STATE_ACTION).putExtra("state", "READY"));
        Intent next = await(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(ContentStore.class.getName(), next.getComponent().getClassName());
        storeController = Robolectric.buildActivity(ContentStore.class, next).setup();
        ContentStore store = storeController.get();
        awaitTrue(() -> recycler().getAdapter() != null && recycler().getAdapter().getItemCount() == 2);
        return store;
    }

    static RecyclerView recycler() {
        return (RecyclerView) SharedState.getView().findViewById(ViewIds.recyclerView);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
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
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}

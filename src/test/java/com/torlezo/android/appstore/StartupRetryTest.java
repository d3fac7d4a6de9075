package com.torlezo.android.appstore;

import static com.torlezo.android.appstore.StoreStandIn.awaitTrue;
import static com.torlezo.android.appstore.StoreStandIn.next;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.preference.PreferenceManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.torlezo.android.contentstore.DownloadManagerShadow;
import com.torlezo.android.modiverse.activities.PlainWallpaperManagerShadow;

import app.storage2.IdRes;

/** Job 1's start: a refused bind leaves the store closed (opening it again checks again) until the retry, after the timeout, gets it ready. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlainWallpaperManagerShadow.class, DownloadManagerShadow.class})
public class StartupRetryTest {

    @Rule
    public final StoreStandIn standIn = new StoreStandIn();

    @Test
    public void aRefusedBindKeepsTheStoreClosedAndTheRetryOpensIt() throws Exception {
        standIn.keyAnswer = "INVALID_KEY";
        List<String> bindResults = new CopyOnWriteArrayList<>();
        standIn.app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                bindResults.add(intent.getStringExtra("extra_message"));
            }
        }, new IntentFilter("com.torlezo.android.appstore.CLOUD2APP"));
        standIn.startStore();
        awaitTrue(() -> bindResults.contains("result_bind_failed"));

        // the user opens the store again from its tile before the timeout: the failed check runs again
        int checks = checkAppKeyCount();
        StartupActivity startup = standIn.startStore();
        awaitTrue(() -> checkAppKeyCount() > checks);
        View retry = startup.findViewById(IdRes.contentLayout);
        awaitTrue(() -> retry.getVisibility() == View.VISIBLE);
        assertNotNull(standIn.request("checkAppKey"));
        for (Intent started; (started = shadowOf(startup).getNextStartedActivity()) != null; ) {
            assertNotEquals(AppStore.class.getName(), started.getComponent().getClassName());
        }
        assertNull(PreferenceManager.getDefaultSharedPreferences(standIn.app).getString("session_id", null));

        Thread.sleep(200); // the timeout ends the check right after it shows the retry
        standIn.keyAnswer = "VALID_KEY";
        startup.findViewById(IdRes.startupButton).performClick();
        next(startup, AppStore.class);
    }

    private static int checkAppKeyCount() {
        return (int) StoreStandIn.host.server.getRequests().stream()
                .filter(request -> request.operation.equals("checkAppKey")).count();
    }
}

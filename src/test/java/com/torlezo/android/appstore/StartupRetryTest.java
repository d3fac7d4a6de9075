package com.torlezo.android.appstore;

import static com.torlezo.android.appstore.StoreStandIn.awaitTrue;
import static com.torlezo.android.appstore.StoreStandIn.next;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.preference.PreferenceManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.torlezo.android.contentstore.DownloadManagerShadow;
import com.torlezo.android.modiverse.activities.PlainWallpaperManagerShadow;

import app.storage2.IdRes;

/** Job 1's start: a refused bind leaves the store closed until the retry, after the timeout, gets it ready. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlainWallpaperManagerShadow.class, DownloadManagerShadow.class})
public class StartupRetryTest {

    @Rule
    public final StoreStandIn standIn = new StoreStandIn();

    @Test
    public void aRefusedBindKeepsTheStoreClosedAndTheRetryOpensIt() throws Exception {
        // The key check refuses, so startup must stop short of the store.
        standIn.keyAnswer = "INVALID_KEY";
        StartupActivity startup = standIn.startStore();
        View retry = startup.findViewById(IdRes.contentLayout);
        // The retry view appears only after the refused check.
        awaitTrue(() -> retry.getVisibility() == View.VISIBLE);
        assertNotNull(standIn.request("checkAppKey"));
        // Drains every started activity, and none may be the store.
        for (Intent started; (started = shadowOf(startup).getNextStartedActivity()) != null; ) {
            assertNotEquals(AppStore.class.getName(), started.getComponent().getClassName());
        }
        // A refused check saves no session id.
        assertNull(PreferenceManager.getDefaultSharedPreferences(standIn.app).getString("session_id", null));

        Thread.sleep(200); // the timeout ends the check right after it shows the retry
        // With a valid answer, the retry's check passes and the store opens.
        standIn.keyAnswer = "VALID_KEY";
        startup.findViewById(IdRes.startupButton).performClick();
        next(startup, AppStore.class);
    }
}

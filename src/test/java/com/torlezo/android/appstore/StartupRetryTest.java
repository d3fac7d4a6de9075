package com.torlezo.android.appstore;

import static com.torlezo.android.appstore.StoreStandIn.awaitTrue;
import static com.torlezo.android.appstore.StoreStandIn.idle;
import static com.torlezo.android.appstore.StoreStandIn.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.torlezo.android.modiverse.activities.PlainWallpaperManagerShadow;

import app.storage2.IdRes;

/** Job 1's start: a refused bind leaves the store closed until the retry, after the timeout, gets it ready. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlainWallpaperManagerShadow.class)
public class StartupRetryTest {

    @Test
    public void aRefusedBindKeepsTheStoreClosedAndTheRetryOpensIt() throws Exception {
        StoreStandIn standIn = new StoreStandIn();
        standIn.bindResult = "INVALID_KEY";
        StartupActivity startup = standIn.startStore();
        for (int i = 0; i < 50; i++) {
            idle();
        }
        assertNull(shadowOf(startup).getNextStartedActivity());
        for (Intent sent : shadowOf(standIn.app).getBroadcastIntents()) {
            assertEquals(false, sent.getAction().endsWith(".deva.getSession"));
        }

        View retry = startup.findViewById(IdRes.contentLayout);
        awaitTrue(() -> retry.getVisibility() == View.VISIBLE);
        Thread.sleep(200); // the timeout ends the check right after it shows the retry
        standIn.bindResult = "result_bind_ok";
        startup.findViewById(IdRes.startupButton).performClick();
        next(startup, AppStore.class);
    }
}

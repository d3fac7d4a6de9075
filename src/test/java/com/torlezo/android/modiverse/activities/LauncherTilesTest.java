package com.torlezo.android.modiverse.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;

import com.torlezo.android.modeagent.services.ModeService;
import com.torlezo.csfw.CoreTestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.res.IdIds;

/** The kiosk home's store and help-desk tiles follow the services of the product that the server pushes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlainWallpaperManagerShadow.class)
public class LauncherTilesTest {

    /**
     * Counts the tiles of a new kiosk home opened by the app's launch intent.
     */
    private static int tiles(CoreTestHost host) {
        Intent launch = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
        LauncherUI home = Robolectric.buildActivity(LauncherUI.class, launch).setup().get();
        return ((GridView) home.findViewById(IdIds.gridView)).getAdapter().getCount();
    }

    @Test
    public void aProductWithoutTheStoresAndTheHelpDeskShowsNoneOfTheirTilesAlsoAfterTheModeAgentRestarts() throws Exception {
        CoreTestHost host = new CoreTestHost();
        host.boot();
        host.activate("app-key-1", "session-1");
        host.pushProduct("p-1", "{}", "Application Management", "Content Management", "Customer Support Service");
        // the system starts the mode agent anew; it loads the saved user
        Robolectric.buildService(ModeService.class).create();
        // Three pushed services give three tiles.
        assertEquals(3, tiles(host));

        // A product with no services follows.
        host.pushProduct("p-2", "{}");
        // The agent is restarted again, so the home reads the second product from the saved user
        // and shows no tiles.
        Robolectric.buildService(ModeService.class).create();
        assertEquals(0, tiles(host));
        host.close();
    }
}

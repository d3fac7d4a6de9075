package com.torlezo.android.modiverse.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.torlezo.android.modeagent.services.ModeService;
import com.torlezo.android.modiverse.R;

import app.apps.AppState;
import app.grid.SettingsFragment2;
import app.res.IdIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlainWallpaperManagerShadow.class)
public class LauncherUITest {

    @Test
    public void theLaunchIntentOpensTheKioskHomeWhoseTilesOpenTheApps() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launch);
        assertEquals(LauncherUI.class.getName(), launch.getComponent().getClassName());

        AppState.setContentStoreStatus(0);
        AppState.setAppStoreStatus(0);
        AppState.setCustomerSupportStatus(1);
        LauncherUI home = Robolectric.buildActivity(LauncherUI.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(home, AppState.getUserConfig());

        GridView tiles = (GridView) home.findViewById(IdIds.gridView);
        assertEquals(1, tiles.getAdapter().getCount());
        tiles.performItemClick(null, 0, 0);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals("com.torlezo.android.helpdesk.StartupActivity", started.getComponent().getClassName());

        // the drawer: home, device and settings; the others are hidden without an account
        ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
        assertEquals(3, drawer.getAdapter().getCount());
        ModeService mode = Robolectric.buildService(ModeService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, ModeService.class), mode.onBind(null));
        drawer.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getFragmentManager().findFragmentById(R.id.main_container) instanceof SettingsFragment2);
    }
}

package com.torlezo.android.modiverse.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlezo.android.modiverse.R;
import com.torlezo.csfw.CoreTestHost;

import app.apps.AppState;
import app.grid.SettingsFragment2;
import app.res.IdIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlainWallpaperManagerShadow.class)
public class LauncherUITest {

    @Test
    public void theLaunchIntentOpensTheKioskHomeWhoseTilesOpenTheApps() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CoreTestHost host = new CoreTestHost();
        host.boot();
        host.activate("app-key-1", "session-1");
        host.pushProduct("p-1", "{}", "Customer Support Service");
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launch);
        assertEquals(LauncherUI.class.getName(), launch.getComponent().getClassName());

        LauncherUI home = Robolectric.buildActivity(LauncherUI.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(home, AppState.getUserConfig());

        GridView tiles = (GridView) home.findViewById(IdIds.gridView);
        assertEquals(1, tiles.getAdapter().getCount());
        shadowOf(home).clearNextStartedActivities();
        tiles.performItemClick(null, 0, 0);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals("com.torlezo.android.helpdesk.StartupActivity", started.getComponent().getClassName());

        // the drawer: home, device, settings and, with the account that activation made, applications
        ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
        assertEquals(4, drawer.getAdapter().getCount());
        drawer.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getFragmentManager().findFragmentById(R.id.main_container) instanceof SettingsFragment2);
        host.close();
    }

    @Test
    public void theLogoutConfirmationStillAnswersAfterTheScreenIsRecreated() {
        AppState.setLogoutEnable(true);
        ActivityController<LauncherUI> controller = Robolectric.buildActivity(LauncherUI.class).setup();
        ListView drawer = (ListView) controller.get().findViewById(R.id.left_drawer);
        int logout = drawer.getAdapter().getCount() - 1;
        drawer.performItemClick(null, logout, logout);
        shadowOf(Looper.getMainLooper()).idle();
        controller.get().findViewById(R.id.clear_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the screen turns while the confirmation is shown, then the user confirms
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) controller.get().getFragmentManager().findFragmentByTag("ConfirmationDialog");
        assertEquals(controller.get().getString(R.string.logout_pop_up),
                ((TextView) confirm.getDialog().findViewById(IdIds.messageView)).getText().toString());
        confirm.getDialog().findViewById(IdIds.confirmButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the kiosk is not locked: the confirmation closes and the failure is shown
        assertNull(controller.get().getFragmentManager().findFragmentByTag("ConfirmationDialog"));
        assertNotNull(controller.get().getFragmentManager().findFragmentByTag("LogoutDialog"));
    }
}

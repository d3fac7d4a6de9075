package com.torlezo.android.modiverse.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.torlezo.android.modeagent.services.ModeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.grid.SettingsFragment2;
import app.monitor.ConfigStore;

/** The kiosk settings' screens: debug switches, message logs and the enterprise settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theLoggingSwitchTurnsTheFrameworkLogOn() {
        DebugPreferencesActivity activity = Robolectric.buildActivity(DebugPreferencesActivity.class).setup().get();
        // Logging starts off, so the later true comes from the click.
        assertFalse(ConfigStore.getInstance(app).isLogEnabled());
        ListView list = activity.getListView();
        // Robolectric lays out no list rows until populated. Without this the item click has no
        // row to act on.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        assertTrue(ConfigStore.getInstance(app).isLogEnabled());
    }

    @Test
    public void theMessageLogListsReceivedThenSentMessages() {
        // commit writes synchronously, so the activity reads both logs when created. Received
        // entries come first, each with its prefix.
        app.getSharedPreferences("CSFW_SHARED_PREF", 0).edit().putString("RCV", "[\"<ping/>\"]")
                .putString("SENT", "[\"<pong/>\"]").commit();
        MessageLogsActivity activity = Robolectric.buildActivity(MessageLogsActivity.class).setup().get();
        ListAdapter lines = activity.getListAdapter();
        assertEquals(2, lines.getCount());
        assertEquals("received: <ping/>", lines.getItem(0));
        assertEquals("sent: <pong/>", lines.getItem(1));
    }

    @Test
    public void theEnterpriseSettingsShowTheFullKioskSettings() {
        ModeService modeService = Robolectric.buildService(ModeService.class).create().get();
        // A bindService call from the settings screen gets the binder of the service created here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ModeService.class),
                modeService.onBind(null));
        EnterpriseSettingsActivity activity = Robolectric.buildActivity(EnterpriseSettingsActivity.class).setup().get();
        // The fragment is expected in the container with id android.R.id.content + 1.
        assertTrue(activity.getFragmentManager().findFragmentById(android.R.id.content + 1) instanceof SettingsFragment2);
    }
}

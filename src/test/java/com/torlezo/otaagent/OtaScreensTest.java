package com.torlezo.otaagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.TwoStatePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ota.IdResIds;
import ota.StringResIds;

@RunWith(RobolectricTestRunner.class)
public class OtaScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void infoScreenShowsTheStateAndStartsTheDownload() {
        // The binder comes from a service built without create(), and Robolectric hands it to the
        // activity's bindService.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OtaAgentService.class),
                Robolectric.buildService(OtaAgentService.class).get().onBind(null));
        // The state is set before setup so the screen reads it when it is created.
        OtaAgentService.setOtaState("OTA_STATE_WAITING_USER_FOR_DOWNLOAD");
        ActivityController<OtaInfoActivity> controller = Robolectric.buildActivity(OtaInfoActivity.class).setup();
        OtaInfoActivity activity = controller.get();
        Button button = activity.findViewById(IdResIds.actionButton);
        TextView status = activity.findViewById(IdResIds.statusText);
        assertEquals(app.getString(StringResIds.buttonDownload), button.getText().toString());
        assertTrue(button.isEnabled());

        button.performClick();
        Intent started;
        // Skips started intents without actionType. getNextStartedService returns null once the
        // queue is empty, so this throws if the click started none.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!started.hasExtra("actionType"));
        assertEquals("startDownload", started.getStringExtra("actionType"));

        OtaAgentService.setOtaState("DOWNLOAD_IN_PROGRESS");
        // The state change reaches the screen through posted work, which runs here before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(StringResIds.statusDownloading), status.getText().toString());
        assertFalse(button.isEnabled());
        controller.destroy();
    }

    @Test
    public void settingsScreenSavesTheSettingsAndChecksForUpdates() {
        // An empty state keeps a state set by the other test from showing.
        OtaAgentService.setOtaState("");
        ActivityController<OtaSettingsActivity> controller = Robolectric.buildActivity(OtaSettingsActivity.class).setup();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) controller.get().getSupportFragmentManager()
                .findFragmentById(IdResIds.settingsContainer);
        String wifiOnlyKey = app.getString(StringResIds.wifiOnlyKey);
        TwoStatePreference wifiOnly = fragment.findPreference(wifiOnlyKey);
        // Wi-Fi only is expected to be checked by default.
        assertTrue(wifiOnly.isChecked());

        wifiOnly.performClick();
        // The fallback here is true, so false proves the click wrote the preference.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(wifiOnlyKey, true));

        fragment.findPreference(app.getString(StringResIds.keyCheckUpdate)).performClick();
        // The check-update preference sends the same CHECKOSUPDATE broadcast that the agent test
        // uses.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.torlezo.android.CHECKOSUPDATE".equals(i.getAction())));
        controller.destroy();
    }
}

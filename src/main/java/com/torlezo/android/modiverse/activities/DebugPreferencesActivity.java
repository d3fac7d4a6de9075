package com.torlezo.android.modiverse.activities;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import app.monitor.ConfigStore;

/**
 * The debug switches of the messaging framework (kiosk settings, debug button): logging and the
 * battery report and notification, kept in ConfigStore's preferences.
 */
public class DebugPreferencesActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before the checkboxes are added, so they read and write ConfigStore's
        // preferences file and not the default one.
        getPreferenceManager().setSharedPreferencesName(ConfigStore.PREFS_NAME);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        // Logging defaults to off; both battery switches default to on.
        screen.addPreference(checkBox("log_enabled", "Logging", false));
        screen.addPreference(checkBox("battery_report", "Battery report", true));
        screen.addPreference(checkBox("battery_notify", "Battery notification", true));
        setPreferenceScreen(screen);
    }

    /**
     * The default applies only while the key has no stored value.
     */
    private CheckBoxPreference checkBox(String key, String title, boolean byDefault) {
        CheckBoxPreference preference = new CheckBoxPreference(this);
        preference.setKey(key);
        preference.setTitle(title);
        preference.setDefaultValue(byDefault);
        return preference;
    }
}

package com.torlezo.android.modiverse.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import app.grid.SettingsFragment2;

/**
 * The full kiosk settings for the restricted (device owner) drawer, whose settings page only
 * offers this screen.
 */
public class EnterpriseSettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The container needs an id so the fragment transaction can target it.
        container.setId(android.R.id.content + 1);
        setContentView(container);
        // After a recreation the restored fragment is already there; adding another would stack a
        // second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(container.getId(), new SettingsFragment2()).commit();
        }
    }
}

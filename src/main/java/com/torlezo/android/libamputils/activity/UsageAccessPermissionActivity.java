/*
 * Shows a screen asking the user to grant usage access to this app, with the app's icon and label
 * plus optional texts and a button background taken from the launching intent. It finishes once
 * DeviceInfoProvider reports the access. bindViews inflates the layout and binds everything, so it
 * runs from onCreate after the extras are read and again on each configuration change. Each
 * onResume rechecks access. When the AfexModeChecker deviceOwner flag is set, a shared preferences
 * flag tracks whether the screen is in the foreground: set on resume and cleared on leave or
 * destroy.
 */
package com.torlezo.android.libamputils.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.syvemex.AfexModeChecker;

import resourceids.LayoutIds;
import resourceids.ViewIds;

import app.devicepolicy2.DeviceInfoProvider;

public class UsageAccessPermissionActivity extends Activity {

    private static final String logTag = UsageAccessPermissionActivity.class.getSimpleName();

    private static final boolean debugEnabled = AfexModeChecker.deviceOwner;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor prefsEditor;

    private Button openButton;
    private ImageView appIcon;

    private TextView appLabel;
    private TextView descriptionText;
    /**
     * Ids from the launching intent; -1 keeps the layout's default.
     */
    private int descriptionResId = -1;
    private int openDrawableResId = -1;
    private int openTextResId = -1;

    private UsageAccessPermissionActivity self;

    private void bindViews() {

        // Set the content of the screen to the xml file
        setContentView(LayoutIds.usageAccessPermission);

        // Locate the app icon and texts in the layout
        appIcon = (ImageView) findViewById(ViewIds.usageAccessAppIcon);
        appLabel = (TextView) findViewById(ViewIds.usageAccessAppLabel);
        descriptionText = (TextView) findViewById(ViewIds.usageAccessDescription);

        // Locate the Button in the layout
        openButton = (Button) findViewById(ViewIds.usageAccessButton);

        openButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Prefer the settings page for this package, else the general usage access page
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // A null from resolveActivity means no activity handles the intent, so
                    // startActivity is reached only with an intent that resolves; below API 21 a
                    // click does nothing.
                    Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS, Uri
                            .parse("package:" + getApplicationContext().getPackageName()));
                    if (intent.resolveActivity(getPackageManager()) == null) {
                        intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                        if (intent.resolveActivity(getPackageManager()) == null) {
                            return;
                        }
                    }
                    startActivity(intent);
                }
            }

        });

        // Applied after inflation, so the overrides replace the layout defaults each time the
        // views are rebuilt.
        if (descriptionResId != -1) {
            descriptionText.setText(descriptionResId);
        }

        if (openDrawableResId != -1) {
            openButton.setBackgroundResource(openDrawableResId);
        }
        if (openTextResId != -1) {
            openButton.setText(openTextResId);
        }

        appLabel.setText(getPackageManager().getApplicationLabel(getApplicationInfo()));
        appIcon.setImageDrawable(getPackageManager().getApplicationIcon(getApplicationInfo()));

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-inflates the layout for the new configuration and reapplies the stored overrides.
        bindViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        self = this;

        if (getIntent() != null) {

            // Without the key the field keeps -1, meaning no override.
            if (getIntent().hasExtra("descriptionResourceId")) {
                descriptionResId = getIntent().getIntExtra("descriptionResourceId", -1);
            }

            if (getIntent().hasExtra("openUsageAccessDrawableResourceId")) {
                openDrawableResId = getIntent().getIntExtra("openUsageAccessDrawableResourceId",
                        -1);
            }
            if (getIntent().hasExtra("openUsageAccessTextResourceId")) {
                openTextResId = getIntent().getIntExtra("openUsageAccessTextResourceId", -1);
            }
        }

        bindViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (debugEnabled) {
            // A private file (mode 0), kept separate from the unknown-sources screen's file.
            prefs = getApplicationContext().getSharedPreferences("Usage_Access_Run_Status",
                    0);
            prefsEditor = prefs.edit();
            prefsEditor.putBoolean("usageAccessActivityRunning", false);
            prefsEditor.commit();
        }
        Log.i(logTag, "UsageAccessPermissionActivity onDestroy");
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (debugEnabled) {
            prefs = getApplicationContext().getSharedPreferences("Usage_Access_Run_Status",
                    0);
            prefsEditor = prefs.edit();
            // Written before the access check, so it is true even on a resume that finishes
            // immediately; onDestroy clears it.
            prefsEditor.putBoolean("usageAccessActivityRunning", true);
            prefsEditor.commit();
        }

        // getInstance takes this activity as its context; access is rechecked on every resume, so
        // returning from settings with it granted closes the screen.
        if (DeviceInfoProvider.getInstance(this).hasUsageAccess()) {
            finish();
        }
        Log.i(logTag, "UsageAccessPermissionActivity onResume");
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        Log.i(logTag, "UsageAccessPermissionActivity HomePressed");

        if (debugEnabled) {
            prefs = getApplicationContext().getSharedPreferences("Usage_Access_Run_Status",
                    0);
            prefsEditor = prefs.edit();
            prefsEditor.putBoolean("usageAccessActivityRunning", false);
            prefsEditor.commit();
        }
    }
}

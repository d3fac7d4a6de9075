/*
 * Shows a screen asking the user to allow this app to install packages from unknown sources,
 * labelled with the system settings app's own strings when they exist. It finishes once
 * PackageManager.canRequestPackageInstalls reports true. onCreate sets the layout and binds the
 * views and button once, and each onResume rechecks the permission. When the AfexModeChecker
 * deviceOwner flag is set, the activity records in a shared preferences file whether it is in the
 * foreground: true on resume, and false when the user leaves or the activity is destroyed.
 */
package com.torlezo.android.libamputils.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.syvemex.AfexModeChecker;

import resourceids.LayoutIds;
import resourceids.ViewIds;

public class UnknownAppSourcesPermissionActivity extends Activity {

    private String logTag = UnknownAppSourcesPermissionActivity.class.getName();

    /**
     * Read once when the class loads; the preference writes below run only when it is true.
     */
    private static final boolean debugEnabled = AfexModeChecker.deviceOwner;
    /**
     * Static and reassigned on every write, so these hold whichever preferences and editor were
     * used last.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor prefsEditor;

    private Button settingsButton;
    private TextView installTitleText;
    private TextView installWarningText;
    private TextView installDescriptionText;

    // Looks up a string resource of the system settings app by name
    public CharSequence getSettingsString(String value) {
        // Same lookup as in the overlay screen: it returns null when the settings package is not
        // found, when the name has no string resource, or when the text is null, and in each of
        // those cases the layout's text stays.
        Context cx = getApplicationContext();
        try {
            Resources settingsResource = cx.getPackageManager()
                    .getResourcesForApplication("com.android.settings");
            int resid = 0;
            if (settingsResource != null) {
                resid = settingsResource.getIdentifier(
                        "com.android.settings:string/" + value, null, null);
            }
            if (resid != 0) {
                CharSequence text = cx.getPackageManager().getText(
                        "com.android.settings", resid, null);
                if (text != null) {
                    return text;
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void bindViews() {
        // Locate the views in the layout
        settingsButton = (Button) findViewById(ViewIds.unknownSourcesButton);
        installTitleText = (TextView) findViewById(ViewIds.unknownSourcesTitle);
        installWarningText = (TextView) findViewById(ViewIds.unknownSourcesWarning);
        installDescriptionText = (TextView) findViewById(ViewIds.unknownSourcesDescription);

        if (getSettingsString("install_applications_title") != null) {
            installTitleText.setText(getSettingsString("install_applications_title"));
        }
        if (getSettingsString("install_applications") != null) {
            installDescriptionText.setText(getSettingsString("install_applications"));
        }
        if (getSettingsString("install_all_warning") != null) {
            installWarningText.setText(getSettingsString("install_all_warning"));
        }

        settingsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Checked on click, so nothing is opened when installs are already allowed.
                if (!UnknownAppSourcesPermissionActivity.this.getApplicationContext().getPackageManager()
                        .canRequestPackageInstalls()) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri
                            .parse("package:" + getApplicationContext().getPackageName()));

                    startActivity(intent);
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set the content of the screen to the xml file
        setContentView(LayoutIds.unknownAppSourcesPermission);

        bindViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (debugEnabled) {
            // Mode 0 is Context.MODE_PRIVATE.
            prefs = getApplicationContext().getSharedPreferences("Unknown_Sources_Run_Status",
                    0);
            prefsEditor = prefs.edit();
            prefsEditor.putBoolean("unknownSourcessActivityRunning", false);
            // commit writes synchronously, so the flag is stored before onDestroy returns.
            prefsEditor.commit();
        }
        Log.i(logTag, "UnknownAppSourcesPermissionActivity onDestroy");
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (debugEnabled) {
            prefs = getApplicationContext().getSharedPreferences("Unknown_Sources_Run_Status",
                    0);
            prefsEditor = prefs.edit();
            // Set before the permission check, so the flag is true even on a resume that finishes
            // right away; onDestroy then clears it.
            prefsEditor.putBoolean("unknownSourcessActivityRunning", true);
            prefsEditor.commit();
        }
        if (getApplicationContext().getPackageManager()
                .canRequestPackageInstalls()) {
            finish();
        }
        Log.i(logTag, "UnknownAppSourcesPermissionActivity onResume");
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        Log.i(logTag, "UnknownAppSourcesPermissionActivity HomePressed");

        if (debugEnabled) {
            prefs = getApplicationContext().getSharedPreferences("Unknown_Sources_Run_Status",
                    0);
            prefsEditor = prefs.edit();
            prefsEditor.putBoolean("unknownSourcessActivityRunning", false);
            prefsEditor.commit();
        }

    }
}

/*
 * Shows a screen asking for the draw-over-other-apps permission, labelled where possible with the
 * system settings app's own strings, and closes itself once the permission is granted. onCreate
 * sets the layout and fills the texts once. Each onResume checks Settings.canDrawOverlays and
 * finishes if it is allowed. Otherwise it attaches a button listener that opens the overlay
 * permission page for this package.
 */
package com.torlezo.android.libamputils.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import resourceids.LayoutIds;
import resourceids.ViewIds;

public class DrawOverOtherPermissionActivity extends Activity {

    private Button overlayButton;
    private TextView overlayTitleText;
    private TextView overlayDescriptionText;
    private TextView overlaySettingsText;

    // Looks up a string resource of the system settings app by name
    private CharSequence getSettingsString(String value) {
        // Returns null when the settings package is not found, when the name has no string
        // resource, or when the text is null; callers then keep the layout's own text.
        Context cx = getApplicationContext();
        try {
            Resources settingsResource = cx.getPackageManager()
                    .getResourcesForApplication("com.android.settings");
            // Zero is the id getIdentifier returns for "not found", so it also serves as the flag
            // that skips the text lookup.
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
        overlayButton = (Button) findViewById(ViewIds.overlayButton);
        overlayTitleText = (TextView) findViewById(ViewIds.overlayTitle);
        overlayDescriptionText = (TextView) findViewById(ViewIds.overlayDescription);
        overlaySettingsText = (TextView) findViewById(ViewIds.overlaySettingsText);

        // Each lookup runs twice, once to test for null and once to set the text.
        if (getSettingsString("permit_draw_overlay") != null) {
            overlayTitleText.setText(getSettingsString("permit_draw_overlay"));
        }
        if (getSettingsString("system_alert_window_settings") != null) {
            overlaySettingsText
                    .setText(getSettingsString("system_alert_window_settings"));
        }
        if (getSettingsString("allow_overlay_description") != null) {
            overlayDescriptionText
                    .setText(getSettingsString("allow_overlay_description"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set the content of the screen to the xml file
        setContentView(LayoutIds.drawOverOtherPermission);

        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so returning from the settings page with the permission granted
        // closes the screen.
        if (Settings.canDrawOverlays(getApplicationContext())) {
            finish();
        }

        overlayButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Checked again at click time rather than taken from the resume check.
                if (!Settings.canDrawOverlays(getApplicationContext())) {
                    Intent intent = new Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri
                            .parse("package:"
                                    + DrawOverOtherPermissionActivity.this
                                    .getPackageName()));

                    startActivity(intent);
                }

            }
        });
    }
}

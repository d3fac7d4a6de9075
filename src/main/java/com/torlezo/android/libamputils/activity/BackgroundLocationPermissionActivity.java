/*
 * Shows an explanation screen for the background location permission, with a button that opens
 * this app's details page in the system settings. onCreate only sets the layout. bindViews rereads
 * the permission and rebinds the views on every onResume. Once the permission reads as granted,
 * the activity finishes itself, so coming back from settings after granting it closes the screen.
 */
package com.torlezo.android.libamputils.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import resourceids.LayoutIds;
import resourceids.StringIds;
import resourceids.ViewIds;

public class BackgroundLocationPermissionActivity extends Activity {

    private Button settingsButton;
    private TextView noteText;
    private TextView infoText;
    private TextView titleText;
    private TextView subtitleText;
    private TextView detailText;
    private TextView footerText;

    /**
     * Result of the last permission check, either PERMISSION_GRANTED or PERMISSION_DENIED;
     * onResume reads it right after bindViews fills it.
     */
    private int permissionState;

    private void bindViews() {
        // Checked again on every resume, so a change made in settings is seen when the user
        // returns.
        permissionState = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);

        // Locate the views in the layout
        settingsButton = (Button) findViewById(ViewIds.backgroundLocationButton);
        noteText = (TextView) findViewById(ViewIds.backgroundLocationNote);
        infoText = (TextView) findViewById(ViewIds.backgroundLocationInfo);
        titleText = (TextView) findViewById(ViewIds.backgroundLocationTitle);
        subtitleText = (TextView) findViewById(ViewIds.backgroundLocationSubtitle);
        detailText = (TextView) findViewById(ViewIds.backgroundLocationDetail);
        footerText = (TextView) findViewById(ViewIds.backgroundLocationFooter);

        // Each text view gets its string only if the layout contains that view.
        if (titleText != null) {
            titleText.setText(StringIds.backgroundLocationTitle);
        }
        if (subtitleText != null) {
            subtitleText.setText(StringIds.backgroundLocationSubtitle);
        }
        if (detailText != null) {
            detailText.setText(StringIds.backgroundLocationDetail);
        }
        if (footerText != null) {
            footerText.setText(StringIds.backgroundLocationFooter);
        }

        // On Android 10 exactly, the detail text is hidden; other versions keep it visible.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            detailText.setVisibility(View.GONE);
        }

        // Every resume installs a new listener, which replaces the previous one.
        settingsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Open this app's details page in the system settings
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package",
                        BackgroundLocationPermissionActivity.this.getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set the content of the screen to the xml file
        setContentView(LayoutIds.backgroundLocationPermission);
    }

    @Override
    protected void onResume() {
        super.onResume();
        bindViews();

        if (permissionState == PackageManager.PERMISSION_GRANTED) {
            finish();
        }
    }
}

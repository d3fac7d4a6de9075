/*
 * Shows a screen asking the user to exempt this app from battery optimizations, and finishes as
 * soon as the system reports the exemption. Each onResume rebinds the button and, on API 23 and
 * later, rereads the exemption into ignoringOptimization. It then installs a click listener that
 * opens the system request dialog for this package, but only while the flag is false.
 */
package com.torlezo.android.libamputils.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import resourceids.LayoutIds;
import resourceids.ViewIds;

public class BatteryOptimizationPermissionActivity extends Activity {

    private Button optimizeButton;

    private boolean ignoringOptimization;

    public void bindViews() {
        // Locate the Button in the layout
        optimizeButton = (Button) findViewById(ViewIds.batteryOptimizationButton);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set the content of the screen to the xml file
        setContentView(LayoutIds.batteryOptimizationPermission);
    }

    protected void onResume() {
        super.onResume();
        bindViews();

        // From M onwards; below M the flag stays false and the screen always shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            PowerManager powerManager = (PowerManager) getApplicationContext()
                    .getSystemService(Context.POWER_SERVICE);

            ignoringOptimization = powerManager.isIgnoringBatteryOptimizations(getApplicationContext()
                    .getPackageName());
        }

        // finish() only schedules closing, so the listener below is still set on this pass.
        if (ignoringOptimization) {
            finish();
        }

        optimizeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reads the flag captured at the last resume, not a fresh query of the power
                // manager.
                if (!ignoringOptimization) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:"
                            + getApplicationContext().getPackageName()));
                    startActivity(intent);
                }
            }
        });

    }
}

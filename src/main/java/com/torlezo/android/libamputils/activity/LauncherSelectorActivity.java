/*
 * Guides the user to make this app the default home launcher, showing the icon and label of
 * another installed home app beside this app's own. onCreate reads optional resource-id extras
 * that override the texts and the button background, then initViews inflates the layout and fills
 * in the icons. Each onResume, and each configuration change after the views are rebuilt, runs
 * updateState, which finishes if this app is already home and otherwise picks a mode. The shared
 * mode field then decides the button's action: 0 opens app settings and 1 goes home.
 */
package com.torlezo.android.libamputils.activity;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import resourceids.DrawableIds;
import resourceids.LayoutIds;
import resourceids.ViewIds;

import app.util.AppHomeUtils;

public class LauncherSelectorActivity extends Activity implements View.OnClickListener {

    private ImageView launcherIcon;
    private TextView launcherLabel;
    private ImageView selfIcon;
    private TextView selfLabel;
    private Button actionButton;
    private LinearLayout buttonContainer;
    private TextView descriptionText;
    private PackageManager packageManager;

    /**
     * Starts at 3, which matches neither case in onClick, so the button does nothing until
     * updateState sets 0 or 1.
     */
    private int mode = 3;
    /**
     * Resource ids passed in the launching intent; -1 means no override, and the layout's default
     * is kept.
     */
    private int selectButtonResId = -1;
    private int clearButtonResId = -1;
    private int buttonDrawableResId = -1;
    private int selectDescriptionResId = -1;
    private int clearDescriptionResId = -1;


    private void initViews() {
        // Inflating here rather than in onCreate lets onConfigurationChanged rebuild the whole
        // layout for the new configuration.
        setContentView(LayoutIds.launcherSelector);

        packageManager = getPackageManager();

        launcherIcon = (ImageView) findViewById(ViewIds.otherLauncherIcon);
        launcherLabel = (TextView) findViewById(ViewIds.otherLauncherLabel);
        selfIcon = (ImageView) findViewById(ViewIds.selfLauncherIcon);
        selfLabel = (TextView) findViewById(ViewIds.selfLauncherLabel);
        actionButton = (Button) findViewById(ViewIds.launcherActionButton);
        buttonContainer = (LinearLayout) findViewById(ViewIds.launcherButtonContainer);
        descriptionText = (TextView) findViewById(ViewIds.launcherDescription);

        actionButton.setOnClickListener(this);

        if (buttonDrawableResId != -1) {
            actionButton.setBackgroundResource(buttonDrawableResId);
        }

        String packageName = findOtherLauncherPackage();
        Drawable drawable = null;
        // If the package is not found, the other launcher's icon and label stay as the layout
        // defines them.
        try {
            drawable = getPackageManager().getApplicationIcon(packageName);
            launcherIcon.setImageDrawable(drawable);
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(
                    packageName,
                    0);
            launcherLabel.setText(getPackageManager().getApplicationLabel(appInfo));
        } catch (PackageManager.NameNotFoundException ignored) {

        }
        selfIcon.setImageDrawable(getPackageManager().getApplicationIcon(getApplicationInfo()));
        selfLabel.setText(getPackageManager().getApplicationLabel(getApplicationInfo()));
    }

    private void updateState() {

        if (AppHomeUtils.isCurrentAppHome(LauncherSelectorActivity.this)) {
            finish();
        } else {

            // When isNotSystemHome is true, the clear texts are shown and mode 0 makes the button
            // open app settings; otherwise the select texts are shown and mode 1 makes it go home.
            if (AppHomeUtils.isNotSystemHome(LauncherSelectorActivity.this)) {
                if (clearDescriptionResId != -1) {
                    descriptionText.setText(clearDescriptionResId);
                }
                if (clearButtonResId != -1) {
                    actionButton.setText(clearButtonResId);
                }
                // Resource 0 removes the background, which the other branch sets to the
                // description drawable.
                descriptionText.setBackgroundResource(0);
                mode = 0;
            } else {
                if (selectDescriptionResId != -1) {
                    descriptionText.setText(selectDescriptionResId);
                }
                if (selectButtonResId != -1) {
                    actionButton.setText(selectButtonResId);
                }
                descriptionText.setBackgroundResource(DrawableIds.launcherDescriptionBackground);

                mode = 1;
            }
        }
    }

    /**
     * Returns the first package, in getHomeActivityPackages order, that differs from this app's,
     * or null if the list is empty or holds only this app.
     */
    private String findOtherLauncherPackage() {
        List<String> packageNames = AppHomeUtils.getHomeActivityPackages(LauncherSelectorActivity.this);

        for (String packageName : packageNames) {
            if (!getPackageName().equals(packageName)) {
                return packageName;
            }
        }

        return null;
    }

    @Override
    public void onClick(View v) {
        // Only the action button is registered with this listener, so this test always matches it.
        if (v.getId() == actionButton.getId()) {
            switch (mode) {
                case 0:
                    AppHomeUtils.openAppSettings(LauncherSelectorActivity.this);
                    break;
                case 1:
                    AppHomeUtils.goHome(LauncherSelectorActivity.this);
                    break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The rebuilt views lose their texts, background and mode, so updateState must run again
        // to restore them.
        initViews();
        updateState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {

            // The hasExtra checks keep -1 when a key is absent; an extra explicitly set to -1 has
            // the same effect.
            if (getIntent().hasExtra("selectLauncherButtonResourceId")) {
                selectButtonResId = getIntent().getIntExtra("selectLauncherButtonResourceId", -1);
            }

            if (getIntent().hasExtra("clearLauncherButtonResourceId")) {
                clearButtonResId = getIntent().getIntExtra("clearLauncherButtonResourceId", -1);
            }

            if (getIntent().hasExtra("selectLauncherDescriptionResourceId")) {
                selectDescriptionResId = getIntent().getIntExtra("selectLauncherDescriptionResourceId", -1);
            }

            if (getIntent().hasExtra("clearLauncherDescriptionResourceId")) {
                clearDescriptionResId = getIntent().getIntExtra("clearLauncherDescriptionResourceId", -1);
            }

            if (getIntent().hasExtra("buttonDrawableResourceId")) {
                buttonDrawableResId = getIntent().getIntExtra("buttonDrawableResourceId", -1);
            }
        }

        initViews();

    }

    @Override
    protected void onResume() {
        super.onResume();

        updateState();
    }
}

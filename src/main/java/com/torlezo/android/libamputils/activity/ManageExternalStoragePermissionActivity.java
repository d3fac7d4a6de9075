/*
 * Displays the manage-external-storage permission screen: onCreate sets the layout and then looks
 * up its button into openButton.
 */
package com.torlezo.android.libamputils.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import resourceids.LayoutIds;
import resourceids.ViewIds;

public class ManageExternalStoragePermissionActivity extends Activity {

    private Button openButton;

    private void bindViews() {
        openButton = (Button) findViewById(ViewIds.manageStorageButton);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set the content of the screen to the xml file
        setContentView(LayoutIds.manageExternalStoragePermission);
        // Must come after setContentView, since findViewById searches the inflated layout.
        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}

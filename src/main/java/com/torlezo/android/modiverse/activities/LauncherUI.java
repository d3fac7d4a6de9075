package com.torlezo.android.modiverse.activities;

import android.os.Bundle;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.torlezo.android.modiverse.R;

import config.ModeConfig;

/**
 * The kiosk home: the launcher of the program, with the navigation drawer whose entries fill
 * the main container.
 */
public class LauncherUI extends ModeConfig {

    private DrawerLayout drawerLayout;
    private ListView drawerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher_ui);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);
    }
}

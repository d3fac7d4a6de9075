package com.torlezo.android.modiverse.activities;

import android.os.Bundle;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.torlezo.android.modiverse.R;

import app.apps.AppState;
import app.grid.NavigationMenu;
import config.ModeConfig;

/**
 * The kiosk home: the launcher of the program, with the navigation drawer whose entries fill
 * the main container. It is the user config (and the active one) that the kiosk pages use as
 * their host.
 */
public class LauncherUI extends ModeConfig {

    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private NavigationMenu navigationMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher_ui);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        // This one instance serves as both the user config and the active config. onDestroy clears
        // each only while it still points here.
        AppState.setUserConfig(this);
        AppState.setActiveConfig(this);
        navigationMenu = new NavigationMenu(this, drawerLayout, drawerList);
        // Home is selected only on first creation; a recreation keeps the restored selection.
        if (savedInstanceState == null) {
            navigationMenu.selectItem(navigationMenu.getHomeIndex());
        }
    }

    /** The drawer's entries follow the developer mode and the account. */
    @Override
    public void onDeveloperModeChanged() {
        navigationMenu.refreshMenu();
    }

    /**
     * Back is swallowed, so the kiosk home cannot be left this way.
     */
    @Override
    public void onBackPressed() {
        // the home screen stays
    }

    @Override
    protected void onDestroy() {
        // Another instance may have registered since; only this instance's own reference is
        // cleared.
        if (AppState.getUserConfig() == this) {
            AppState.setUserConfig(null);
        }
        if (AppState.getActiveConfig() == this) {
            AppState.setActiveConfig(null);
        }
        super.onDestroy();
    }
}

/*
 * Keeps one process-wide static slot each for the startup activity, content store, current
 * fragment, view and drawer controller. A slot is null until its setter runs, and a getter returns
 * whatever was set last, so callers must set a slot before reading it.
 */
package app.state;

import android.app.Fragment;
import android.view.View;

import com.torlezo.android.contentstore.ContentStore;
import com.torlezo.android.contentstore.StartupActivity;

import drawer.NavigationDrawerController;

public abstract class SharedState
{
    private static StartupActivity startupActivity;
    private static ContentStore contentStore;
    private static Fragment fragment;
    private static View view;
    private static NavigationDrawerController session;

    public static StartupActivity getStartupActivity() { return startupActivity; }
    public static ContentStore getContentStore() { return contentStore; }
    public static Fragment getFragment() { return fragment; }
    public static View    getView() { return view; }
    public static NavigationDrawerController getSession() { return session; }

    /**
     * Each setter replaces its slot outright, and passing null empties it.
     */
    public static void setStartupActivity(final StartupActivity s) { startupActivity = s; }
    public static void setContentStore(final ContentStore s) { contentStore = s; }
    public static void setFragment(final Fragment f) { fragment = f; }
    public static void setView(final View v) { view = v; }
    public static void setSession(final NavigationDrawerController s) { session = s; }
}

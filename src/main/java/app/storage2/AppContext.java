/*
 * Static registry that lets any code reach the store object, the startup activity, a fragment, a
 * root view and a menu controller. Each setter stores a reference that its getter returns
 * unchanged; a getter returns null until its setter has run, so setters must be called before any
 * reader needs the value.
 */
package app.storage2;

import android.app.Fragment;
import android.view.View;

import app.menu.MenuController;
import com.torlezo.android.appstore.AppStore;
import com.torlezo.android.appstore.StartupActivity;

/**
 * Provides context to data needed by others
 */
public abstract class AppContext {
    /**
     * Plain statics with no volatile or locking; each setter replaces the previous reference
     * outright.
     */
    private static AppStore appStore;
    private static StartupActivity startupActivity;
    private static Fragment fragment;
    private static View rootView;
    private static MenuController viewBinding;

    public static AppStore getAppStore() {
        return appStore;
    }

    public static StartupActivity getStartupActivity() {
        return startupActivity;
    }

    public static Fragment getFragment() {
        return fragment;
    }

    public static View getRootView() {
        return rootView;
    }

    public static MenuController getViewBinding() {
        return viewBinding;
    }

    public static void setAppStore(AppStore appStore) {
        AppContext.appStore = appStore;
    }

    public static void setStartupActivity(StartupActivity startupActivity) {
        AppContext.startupActivity = startupActivity;
    }

    public static void setFragment(Fragment fragment) {
        AppContext.fragment = fragment;
    }

    public static void setRootView(View rootView) {
        AppContext.rootView = rootView;
    }

    public static void setViewBinding(MenuController viewBinding) {
        AppContext.viewBinding = viewBinding;
    }
}

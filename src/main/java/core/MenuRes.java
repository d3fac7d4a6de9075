package core;

import com.torlezo.android.modiverse.R;

/**
 * Menu resource ids of the app store action bar.
 */
public abstract class MenuRes {

    public static int actionbar;

    static {
        // Copied once from R.menu.actionbar when the class loads.
        actionbar = R.menu.actionbar;
    }
}

package browserres;

import com.torlezo.android.modiverse.R;

/**
 * Menu resource ids of the kiosk browser.
 */
public abstract class BrowserMenus {

    public static int browser;

    static {
        // Assigned when the class loads, from the app's generated R ids.
        browser = R.menu.browser;
    }
}

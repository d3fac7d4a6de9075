package browserres;

import com.torlezo.android.modiverse.R;

/**
 * Layout resource ids of the kiosk browser.
 */
public abstract class BrowserLayouts {

    public static int browser;

    static {
        // Assigned when the class loads, from the app's generated R ids.
        browser = R.layout.browser;
    }
}

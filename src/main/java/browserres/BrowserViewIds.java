package browserres;

import com.torlezo.android.modiverse.R;

/**
 * View and menu item ids of the kiosk browser.
 */
public abstract class BrowserViewIds {

    /**
     * Filled from R.id in the static block when the class is first used.
     */
    public static int back;
    public static int forward;
    public static int reload;
    public static int webView;

    static {
        back = R.id.back;
        forward = R.id.forward;
        reload = R.id.reload;
        webView = R.id.webView;
    }
}

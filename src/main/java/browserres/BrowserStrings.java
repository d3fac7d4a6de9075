package browserres;

import com.torlezo.android.modiverse.R;

/**
 * String resource ids of the kiosk browser and the seamless registration.
 */
public abstract class BrowserStrings {

    public static int browserTitle;
    public static int registrationError;
    public static int registrationRejected;
    public static int registrationTimeout;

    static {
        // Assigned once when the class loads, from the generated R ids of the app's package.
        browserTitle = R.string.browserTitle;
        registrationError = R.string.registrationError;
        registrationRejected = R.string.registrationRejected;
        registrationTimeout = R.string.registrationTimeout;
    }
}

package resources;

import com.torlezo.android.modiverse.R;

/**
 * View ids of the e-mail credentials screen.
 */
public abstract class IdRes {

    public static int displayName;
    public static int emailAddress;
    public static int password;
    public static int retryButton;
    public static int showPassword;
    public static int status;
    public static int username;

    static {
        // Each field takes the view id of the same name. All are set on first use of the class.
        displayName = R.id.displayName;
        emailAddress = R.id.emailAddress;
        password = R.id.password;
        retryButton = R.id.retryButton;
        showPassword = R.id.showPassword;
        status = R.id.status;
        username = R.id.username;
    }
}

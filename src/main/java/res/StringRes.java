package res;

import com.torlezo.android.modiverse.R;

/**
 * String resource ids of the install, delete and reinstall confirmations.
 */
public abstract class StringRes {

    public static int confirmTitle;
    public static int deleteConfirmMessage;
    public static int installConfirmMessage;
    public static int reinstallConfirmMessage;

    static {
        confirmTitle = R.string.confirmTitle;
        // The field name drops the resource's "app" prefix. The resource is
        // appDeleteConfirmMessage.
        deleteConfirmMessage = R.string.appDeleteConfirmMessage;
        installConfirmMessage = R.string.installConfirmMessage;
        reinstallConfirmMessage = R.string.reinstallConfirmMessage;
    }
}

package resources;

import com.torlezo.android.modiverse.R;

/**
 * String resource ids of the e-mail credentials screen.
 */
public abstract class StringRes {

    /**
     * Each field takes the string resource of the same name, set once when the class first loads.
     * The install confirmations live in res.StringRes under the same class name, so import the
     * right package.
     */
    public static int emailConfigFailed;
    public static int emailConfigSuccess;
    public static int errorAdditionFailed;
    public static int errorConfigExists;
    public static int errorGeneric;
    public static int errorImapConnect;
    public static int errorInsufficientPermission;
    public static int errorInvalidConfig;
    public static int errorIo;
    public static int errorPopConnect;
    public static int errorProviderException;
    public static int errorRemovalFailed;
    public static int errorSmtpConnect;
    public static int missingCredentials;

    static {
        emailConfigFailed = R.string.emailConfigFailed;
        emailConfigSuccess = R.string.emailConfigSuccess;
        errorAdditionFailed = R.string.errorAdditionFailed;
        errorConfigExists = R.string.errorConfigExists;
        errorGeneric = R.string.errorGeneric;
        errorImapConnect = R.string.errorImapConnect;
        errorInsufficientPermission = R.string.errorInsufficientPermission;
        errorInvalidConfig = R.string.errorInvalidConfig;
        errorIo = R.string.errorIo;
        errorPopConnect = R.string.errorPopConnect;
        errorProviderException = R.string.errorProviderException;
        errorRemovalFailed = R.string.errorRemovalFailed;
        errorSmtpConnect = R.string.errorSmtpConnect;
        missingCredentials = R.string.missingCredentials;
    }
}

package resources;

import com.torlezo.android.modiverse.R;

/**
 * Layout resource ids of the e-mail credentials screen.
 */
public abstract class LayoutRes {

    public static int emailUserCredentials;

    static {
        // Set on first use of the class. The field name drops the layout name's underscores.
        emailUserCredentials = R.layout.email_user_credentials;
    }
}

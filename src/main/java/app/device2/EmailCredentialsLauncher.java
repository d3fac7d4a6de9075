/*
 * Opens EmailUserCredentialsActivity with a display name and email address as extras, through a
 * singleton that keeps the Context given on its first getInstance call.
 */
package app.device2;

import android.content.Context;
import android.content.Intent;

import com.torlezo.android.contentagent.ui.EmailUserCredentialsActivity;

public final class EmailCredentialsLauncher {
    private static EmailCredentialsLauncher instance = null;
    private static Context context = null;

    private EmailCredentialsLauncher(Context context) {
        EmailCredentialsLauncher.context = context;
    }

    public static synchronized EmailCredentialsLauncher getInstance(Context context) {
        if (instance == null) {
            instance = new EmailCredentialsLauncher(context);
        }
        return instance;
    }

    public void showEmailCredentials(String displayName, String emailAddress) {
        Intent intent = new Intent(context, EmailUserCredentialsActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets the activity start from a Context that need not be an
        // Activity, such as an application or service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("display_name", displayName);
        intent.putExtra("email_address", emailAddress);

        context.startActivity(intent);
    }
}

package com.torlezo.android.contentagent.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import app.emailconfig.EmailConfigStore;
import com.torlezo.android.contentagent.ui.EmailUserCredentialsActivity;
import com.torlezo.android.modiverse.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * An e-mail account of the product waits, disabled, for the user's credentials; CONFIG_EMAIL asks
 * for them. Own sandbox: the agent keeps whether its e-mail receiver is registered in a static.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.emailconfig")
public class EmailCredentialsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void configEmailAsksForTheCredentialsOfAWaitingAccount() throws Exception {
        EmailConfigStore store = EmailConfigStore.getInstance(app);
        // The account is saved and then disabled, so it waits for credentials.
        store.saveAccount("imap", "Work mail", null, null, "kim@example.com", null, "127.0.0.1", 993, 1, "Kim", null,
                15, 3, false, "127.0.0.1", 465, 1, null, null, true);
        store.disableAccount("Work mail");
        // The agent starts after the account exists.
        ContentAgentHarness.startAgent(app);

        app.sendBroadcast(new Intent("com.torlezo.android.modiverse.CONFIG_EMAIL"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(EmailUserCredentialsActivity.class.getName(), ask.getComponent().getClassName());

        EmailUserCredentialsActivity screen = Robolectric.buildActivity(EmailUserCredentialsActivity.class, ask).setup().get();
        // The screen comes filled with the account's display name and address.
        assertEquals("Work mail", ((TextView) screen.findViewById(R.id.displayName)).getText().toString());
        assertEquals("kim@example.com", ((EditText) screen.findViewById(R.id.emailAddress)).getText().toString());
        ((EditText) screen.findViewById(R.id.username)).setText("kim");
        ((EditText) screen.findViewById(R.id.password)).setText("pw-1");
        screen.findViewById(R.id.retryButton).performClick();
        // a plain device has no e-mail account service: the screen says so and offers another try
        TextView status = screen.findViewById(R.id.status);
        // The status is set from another thread. This waits up to 2000 rounds of 10 ms.
        for (int i = 0; i < 2000 && status.getText().toString().trim().isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(app.getString(R.string.emailConfigFailed), status.getText().toString());
        // A failed try leaves the account waiting and disabled.
        assertTrue(store.getAccountsByActive(false).size() == 1);
    }
}

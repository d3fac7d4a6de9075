/*
 * Collects email credentials for one stored account, named by the "display_name" extra, and asks
 * the email config manager to add that account. onTry checks that username, password and address
 * are not blank. registerEmailAccount then loads the stored config for the display name on a
 * worker thread, replaces its address, username and password, registers an EmailConfigCallback and
 * calls addEmailAccount. The call's immediate result updates the status text and retry button on
 * the main thread. Later the callback either enables the account in EmailConfigStore and closes
 * the screen, or shows a mapped error and the retry button; onDelete removes the account row and
 * closes.
 */
package com.torlezo.android.contentagent.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.emailconfig.EmailConfigManager;
import com.torlezo.android.managers.emailconfig.IEmailConfigCallback;
import com.torlezo.android.managers.emailconfig.IEmailConfigManager;
import com.torlezo.android.parcelables.EmailConfig;

import app.emailconfig.EmailConfigStore;

import resources.ColorRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public final class EmailUserCredentialsActivity extends Activity {

    private final static String TAG = EmailUserCredentialsActivity.class
            .getSimpleName();

    /**
     * Set in onCreate; used to add accounts and to register and unregister callbacks.
     */
    private IEmailConfigManager emailConfigManager = null;

    /**
     * Set in onCreate; the stored accounts are read, enabled and removed through it by display
     * name.
     */
    private EmailConfigStore emailConfigStore = null;

    /**
     * Shows the display name from the start intent; onTry, onDelete and finish read the account
     * name back from this view.
     */
    private TextView accountNameView = null;
    private EditText emailAddressField = null;
    private EditText usernameField = null;
    private EditText passwordField = null;
    private CheckBox showPasswordCheckBox = null;
    private TextView statusView = null;

    /**
     * Made visible after a failed addition and hidden after a successful one.
     */
    private Button retryButton = null;

    /**
     * Logs after super.finish(); the name comes from accountNameView, so onCreate must have run to
     * set it.
     */
    @Override
    public void finish() {
        super.finish();

        Log.d(TAG, "finish for " + accountNameView.getText().toString());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.emailUserCredentials);

        Intent startIntent = getIntent();
        // Either extra may be missing; TextView.setText(null) then shows empty text.
        String accountName = startIntent.getStringExtra("display_name");
        String accountEmail = startIntent.getStringExtra("email_address");

        usernameField = (EditText) this.findViewById(IdRes.username);
        passwordField = (EditText) this.findViewById(IdRes.password);
        emailAddressField = ((EditText) this.findViewById(IdRes.emailAddress));
        TextView emailAddrText = emailAddressField;
        emailAddrText.setText(accountEmail);
        accountNameView = (TextView) this.findViewById(IdRes.displayName);
        accountNameView.setText(accountName);
        retryButton = (Button) this.findViewById(IdRes.retryButton);

        showPasswordCheckBox = (CheckBox) this.findViewById(IdRes.showPassword);
        showPasswordCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 final boolean isChecked) {

                        // runOnUiThread runs the change at once when already on the main thread
                        // and posts it otherwise. The input type switches between the
                        // visible-password and password variations, each combined with
                        // TYPE_CLASS_TEXT so the field stays a text field.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                passwordField
                                        .setInputType(isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                                                | InputType.TYPE_CLASS_TEXT
                                                : InputType.TYPE_TEXT_VARIATION_PASSWORD
                                                | InputType.TYPE_CLASS_TEXT);

                            }
                        });

                    }
                });

        emailConfigManager = EmailConfigManager
                .getInterface(getApplicationContext());

        emailConfigStore = EmailConfigStore.getInstance(getApplicationContext());

        statusView = (TextView) this.findViewById(IdRes.status);
        statusView.setText(" ");

        getActionBar().setTitle("");
    }

    /**
     * Receives the manager's outcome for one display name; calls into a binder Stub may arrive off
     * the main thread, so view changes are posted with runOnUiThread. Only the two add outcomes
     * unregister the callback, while the remove and update outcomes just log and close the
     * activity.
     */
    private final class EmailConfigCallback

            extends IEmailConfigCallback.Stub {

        private String displayName;

        EmailConfigCallback(String displayName) {
            super();
            this.displayName = displayName;
        }

        @Override
        public void onEmailConfigAborted() {

            Log.d(TAG, "onEmailConfigAborted");

            finish();
        }

        @Override
        public void onEmailConfigAdded(EmailConfig emailConfig) {

            // The account is enabled only once the manager reports the addition, keyed by the
            // display name captured at construction; afterwards the callback is unregistered and
            // the activity closed.
            boolean result = emailConfigStore.enableAccount(displayName);
            Log.d(TAG, "onEmailConfigAdded [" + displayName + "]");
            Log.d(TAG, "configActivated returns [" + result + "]");
            unregisterCallback();

            finish();
        }

        @Override
        public void onEmailConfigAdditionFailed(EmailConfig emailConfig,
                                                final int errorCode) {

            Log.d(TAG, "onEmailConfigAdditionFailed [" + emailConfig.getEmailAddress()
                    + "] ERROR CODE [" + errorCode + "]");
            // Unlike the other failure outcomes this one keeps the activity open: the status shows
            // the failure text plus the mapped reason, and the retry button appears.
            unregisterCallback();
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The null checks cover a callback that arrives before onCreate has bound
                    // these views.
                    if (statusView != null) {

                        statusView.setText(getString(StringRes.emailConfigFailed) + " "
                                + getErrorMessage(errorCode));

                        statusView
                                .setTextColor(ContextCompat.getColor(
                                        getApplicationContext(),
                                        ColorRes.error));
                    }
                    if (retryButton != null)
                        retryButton.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        public void onEmailConfigRemoveFailed(EmailConfig emailConfig,
                                              final int errorCode) {

            Log.d(TAG, "onEmailConfigRemoveFailed [" + emailConfig.getEmailAddress()
                    + "]ERROR CODE [" + errorCode + "]");

            // The remove and update outcomes leave the store alone and do not unregister the
            // callback.
            finish();
        }

        @Override
        public void onEmailConfigRemoved(EmailConfig emailConfig) {

            Log.d(TAG, "onEmailConfigRemoved [" + emailConfig.getEmailAddress() + "]");

            finish();
        }

        @Override
        public void onEmailConfigUpdateFailed(EmailConfig emailConfig,
                                              final int errorCode) {

            Log.d(TAG, "onEmailConfigUpdateFailed [" + emailConfig.getEmailAddress()
                    + "] ERROR CODE [" + errorCode + "]");

            finish();
        }

        @Override
        public void onEmailConfigUpdated(EmailConfig emailConfig) {
            Log.d(TAG, "onEmailConfigUpdated [" + emailConfig.getEmailAddress() + "]");

            finish();
        }

        private void unregisterCallback() {
            // Failures are logged and swallowed, so callers go on to the UI update or finish
            // either way.
            try {

                boolean unregisterSuccess = emailConfigManager
                        .unregisterEmailCallback(this);
                Log.d(TAG, "unregisterEmailCallback() for " + displayName
                        + " result " + unregisterSuccess);
            } catch (AfexException e) {
                Log.d(TAG, "unregisterEmailCallback() Exception=" + e.toString());
            }
        }

        // Maps an error code reported by the email config manager to a message
        public String getErrorMessage(int errorCode) {
            String message;

            // Example: code 5 gives errorPopConnect and code 10 gives errorSmtpConnect; any code
            // outside 1 to 10, such as 0 or 11, falls through to errorGeneric.
            switch (errorCode) {
                case 1:

                    message = getString(StringRes.errorInsufficientPermission);

                    break;
                case 2:

                    message = getString(StringRes.errorProviderException);

                    break;
                case 3:

                    message = getString(StringRes.errorConfigExists);

                    break;
                case 4:

                    message = getString(StringRes.errorInvalidConfig);

                    break;
                case 5:

                    message = getString(StringRes.errorPopConnect);

                    break;
                case 6:

                    message = getString(StringRes.errorRemovalFailed);

                    break;
                case 7:

                    message = getString(StringRes.errorIo);

                    break;
                case 8:

                    message = getString(StringRes.errorImapConnect);

                    break;
                case 9:

                    message = getString(StringRes.errorAdditionFailed);

                    break;
                case 10:

                    message = getString(StringRes.errorSmtpConnect);

                    break;
                default:

                    message = getString(StringRes.errorGeneric);

                    break;
            }

            return message;
        }
    }

    /**
     * Removes the stored row matching the shown display name, then closes whether or not removal
     * succeeded.
     */
    public void onDelete(View v) {

        String accountName = accountNameView.getText().toString();
        boolean result = emailConfigStore.removeAccountRow(accountName);
        Log.d(TAG, "deleteEmailAccount returns [" + result + "]");
        finish();
    }

    /**
     * Runs on a new thread so that store and manager calls stay off the main thread; only the
     * final status update is posted back to it.
     */
    private void registerEmailAccount(final String displayName,
                                      final String emailAddress, final String username,
                                      final String password) {

        new Thread(new Runnable() {

            @Override
            public void run() {

                EmailConfigCallback emailConfigCallback = new EmailConfigCallback(
                        displayName);

                // Starts from the stored config for this display name, so its other settings are
                // kept and only address, username and password are replaced.
                EmailConfig emailConfig = emailConfigStore
                        .getAccount(displayName);
                emailConfig.setEmailAddress(emailAddress);
                emailConfig.setUsername(username);
                emailConfig.setPwd(password);
                boolean isAdded = false;
                try {

                    // addEmailAccount is tried only after registration succeeds; if registration
                    // returns false, isAdded stays false and the failure path below runs.
                    boolean isCallbackRegsitered = emailConfigManager
                            .registerEmailCallback(emailConfigCallback);

                    if (isCallbackRegsitered)
                        isAdded = emailConfigManager
                                .addEmailAccount(emailConfig);
                } catch (AfexException e) {
                    // After an exception isAdded is still false, so the check below calls
                    // unregisterCallback as well.
                    Log.d(TAG, "addEmailAccount() Exception=" + e.toString());
                    emailConfigCallback.unregisterCallback();
                }
                Log.d(TAG, "addEmailAccount() result=" + isAdded);
                // Whether the failure was returned or thrown, the callback does not stay
                // registered for a failed attempt.
                if (!isAdded)
                    emailConfigCallback.unregisterCallback();

                // Copied into a final local so the posted Runnable can read it.
                final boolean result = isAdded;

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // Success here only updates the status and hides retry; enabling the
                        // account in the store and closing are left to onEmailConfigAdded.
                        if (result) {
                            statusView.setText(getString(StringRes.emailConfigSuccess));
                            statusView.setTextColor(ContextCompat.getColor(
                                    getApplicationContext(), ColorRes.success));

                            retryButton.setVisibility(View.INVISIBLE);
                        } else {
                            Log.e(TAG,
                                    "Unable to add email configuration into ConfigsProvider!");
                            statusView.setText(getString(StringRes.emailConfigFailed));
                            statusView
                                    .setTextColor(ContextCompat.getColor(
                                            getApplicationContext(),
                                            ColorRes.error));
                            retryButton.setVisibility(View.VISIBLE);
                        }

                    }
                });
            }
        }).start();

    }

    /**
     * A value counts as missing when it is blank after trimming, so whitespace-only input is
     * rejected, yet the untrimmed values are the ones sent. The display name is not checked.
     */
    public void onTry(View v) {

        String username = usernameField.getText().toString();
        String password = passwordField.getText().toString();
        String emailAddress = emailAddressField.getText().toString();
        String displayName = accountNameView.getText().toString();

        if (username.trim().isEmpty() || password.trim().isEmpty()
                || emailAddress.trim().isEmpty()) {

            statusView.setText(getString(StringRes.missingCredentials));
            statusView.setTextColor(ContextCompat.getColor(getApplicationContext(),
                    ColorRes.error));

        } else {
            // Logs the display name, address and username but not the password.
            Log.d(TAG, "registerEmail [" + displayName + ", " + emailAddress
                    + ", " + username + "]");

            registerEmailAccount(displayName, emailAddress, username, password);
        }

    }

}

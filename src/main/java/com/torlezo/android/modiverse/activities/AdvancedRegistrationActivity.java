package com.torlezo.android.modiverse.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torlezo.android.modiverse.R;

import app.activation2.ActivationTask;
import app.apps.AppState;
import config.ModeConfig;

/**
 * Activation of the device with an app key and an activation code (the screen that logging out
 * returns to). While it is shown the device stays locked; a successful activation returns to the
 * program's first screen.
 */
public class AdvancedRegistrationActivity extends ModeConfig implements ActivationTask.ActivationCallback {

    private EditText appKeyText;
    private EditText activationCodeText;
    private EditText deviceLabelText;
    private View progress;
    private TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advanced_registration);
        appKeyText = (EditText) findViewById(R.id.registration_app_key);
        activationCodeText = (EditText) findViewById(R.id.registration_activation_code);
        deviceLabelText = (EditText) findViewById(R.id.registration_device_label);
        progress = findViewById(R.id.registration_progress);
        statusText = (TextView) findViewById(R.id.registration_status);
        // Registers this screen with AppState as the license config, then turns the lock on. The
        // lock is applied on every creation, including a recreation, and stays on until an
        // activation succeeds.
        AppState.setLicenseConfig(this);
        applyBlockingPolicies(true);
        findViewById(R.id.registration_activate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activate();
            }
        });
    }

    private void activate() {
        // Both inputs are trimmed, so whitespace-only input counts as empty. Either one missing
        // stops here with a message, and no task is started.
        String appKey = appKeyText.getText().toString().trim();
        String activationCode = activationCodeText.getText().toString().trim();
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(activationCode)) {
            statusText.setText(R.string.registration_missing);
            return;
        }
        // The device label is optional: an empty one is passed on as null.
        String label = deviceLabelText.getText().toString().trim();
        // Clears an earlier error and shows the progress view, which stays until
        // onActivationResult hides it.
        statusText.setText("");
        progress.setVisibility(View.VISIBLE);
        new ActivationTask(AppState.getModeService(), getApplicationContext(), appKey, activationCode, true,
                TextUtils.isEmpty(label) ? null : label, null, this).execute();
    }

    @Override
    public void onActivationResult(final boolean success, final String status, final String blStatus) {
        // The callback may arrive off the UI thread, so all view work is posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                if (success) {
                    // Unlocks before leaving; otherwise the lock would still be on when the first
                    // screen opens.
                    applyBlockingPolicies(false);
                    returnToFirstActivity();
                } else {
                    // Only blStatus is shown, after a colon when it is non-empty; status is not
                    // displayed.
                    statusText.setText(getString(R.string.registration_failed)
                            + (TextUtils.isEmpty(blStatus) ? "" : ": " + blStatus));
                }
            }
        });
    }

    /** The device stays locked to this screen until it is activated. */
    public void applyBlockingPolicies(boolean block) {
        AppState.setLockEnabled(block);
    }

    public void dismissProgress() {
        progress.setVisibility(View.GONE);
    }

    /** Back to the program's first screen (the launcher activity), closing this one. */
    public void returnToFirstActivity() {
        // This is null when the package has no launcher activity; this screen still closes in that
        // case.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        finish();
    }
}

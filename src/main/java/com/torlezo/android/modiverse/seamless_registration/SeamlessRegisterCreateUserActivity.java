package com.torlezo.android.modiverse.seamless_registration;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torlezo.android.modiverse.R;

import app.activation.CloudUserManager;
import app.activation.EndUserManager;
import callback.LifecycleListener;

/**
 * Creates a cloud end user for the device being set up (seamless setup, cloud step). On success
 * the new user joins the cloud user list and the screen closes with RESULT_OK.
 */
public class SeamlessRegisterCreateUserActivity extends Activity implements LifecycleListener {

    private EditText mailText;
    private EditText identityNoText;
    private EditText firstNameText;
    private EditText lastNameText;
    private TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seamless_create_user);
        mailText = (EditText) findViewById(R.id.create_user_mail);
        identityNoText = (EditText) findViewById(R.id.create_user_identity_no);
        firstNameText = (EditText) findViewById(R.id.create_user_first_name);
        lastNameText = (EditText) findViewById(R.id.create_user_last_name);
        statusText = (TextView) findViewById(R.id.create_user_status);
        findViewById(R.id.create_user_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createUser();
            }
        });
    }

    private void createUser() {
        String mail = mailText.getText().toString().trim();
        String identityNo = identityNoText.getText().toString().trim();
        String firstName = firstNameText.getText().toString().trim();
        String lastName = lastNameText.getText().toString().trim();
        // All four fields are required after trimming. One missing field stops here with a
        // message, before any request is sent.
        if (TextUtils.isEmpty(mail) || TextUtils.isEmpty(identityNo) || TextUtils.isEmpty(firstName)
                || TextUtils.isEmpty(lastName)) {
            statusText.setText(R.string.create_user_missing);
            return;
        }
        statusText.setText("");
        // The callback is static and set before the request, so the result reaches this screen. A
        // later caller of setCallback would replace it.
        EndUserManager.setCallback(this);
        new EndUserManager(getApplicationContext()).createEndUser(mail, identityNo, firstName, lastName);
    }

    @Override
    public void onCloudUserUpdate() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The new user is read from EndUserManager only after the success callback, then
                // added to the cloud user list.
                CloudUserManager.addCloudUser(EndUserManager.getCloudUser());
                // RESULT_OK tells the caller the user exists. On error the screen stays open for
                // another try.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onCloudUserUpdateError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String desc = EndUserManager.getErrorDesc();
                // Shows the failure text, with the error description after a colon when there is
                // one.
                statusText.setText(getString(R.string.create_user_failed) + (TextUtils.isEmpty(desc) ? "" : ": " + desc));
            }
        });
    }
}

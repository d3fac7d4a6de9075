package com.torlezo.android.helpdesk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torlezo.android.helpdesk.api.RestClient;
import com.torlezo.android.helpdesk.model.IssueIdDTO;
import com.torlezo.android.helpdesk.model.Result;

import java.util.Calendar;
import java.util.Locale;

import app.helpdesk.HelpDeskPrefs;
import app.helpdesk.HelpDeskState;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * State 2: a support agent asks to open the remote session. Allow starts the session's countdown
 * and opens the running session; deny closes the session on the server.
 */
public class AllowRequestActivity extends Activity implements View.OnClickListener {
    private static final String TAG = AllowRequestActivity.class.getSimpleName();
    private Button allowButton;
    private Button denyButton;

    /**
     * The current screen is finished after the next one starts, so Back does not return to a
     * help-desk state that has already passed.
     */
    private void open(Class<? extends Activity> screen) {
        startActivity(new Intent(this, screen));
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(allowButton)) {
            // Stores epoch milliseconds; the locale does not change getTimeInMillis. The running
            // session's countdown starts from this value, so it must be saved before that screen
            // opens.
            HelpDeskPrefs.setSessionStartTime(Calendar.getInstance(Locale.getDefault()).getTimeInMillis());
            open(SessionStartedActivity.class);
        } else if (v.equals(denyButton)) {
            IssueIdDTO issueIdDTO = new IssueIdDTO();
            issueIdDTO.setIssueId(HelpDeskPrefs.getIssueId());
            // Deny leaves this screen only after the server answers with type SUCCESS. An error
            // answer or a network failure is only logged, and the user stays here.
            RestClient.createApiInterface().closeSession(HelpDeskPrefs.getHelpDeskToken(), issueIdDTO)
                    .enqueue(new Callback<Result>() {
                        @Override
                        public void onResponse(Response<Result> response, Retrofit retrofit) {
                            // The body is read only after isSuccess, because a failed response has
                            // no parsed body.
                            if (response.isSuccess() && "SUCCESS".equals(response.body().getType())) {
                                open(SessionClosedActivity.class);
                            } else {
                                Log.d(TAG, "closeSession failed: " + response.code());
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            Log.d(TAG, "closeSession onFailure: " + t);
                        }
                    });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allow_request);
        ((TextView) findViewById(R.id.text_view_issue)).setText(HelpDeskPrefs.getIssue());
        allowButton = (Button) findViewById(R.id.button_allow);
        denyButton = (Button) findViewById(R.id.button_deny);
        allowButton.setOnClickListener(this);
        denyButton.setOnClickListener(this);
        getActionBar().setIcon(R.drawable.custom_battery_saver);
        // Registers this screen in HelpDeskState and records state 2. onDestroy clears the
        // reference but leaves the state number as it is.
        HelpDeskState.setAllowRequestActivity(this);
        HelpDeskState.setState(2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HelpDeskState.setAllowRequestActivity(null);
    }
}

package com.torlezo.android.helpdesk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.torlezo.android.helpdesk.api.RestClient;
import com.torlezo.android.helpdesk.model.IssueIdDTO;
import com.torlezo.android.helpdesk.model.Result;

import app.helpdesk.HelpDeskPrefs;
import app.helpdesk.HelpDeskState;
import app.model.NamedValue;
import app.session.ListenerRegistry;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * State 1: the issue is sent and waits for a support agent. A pushed help-desk message makes it
 * ask the session's status and move on: SESSION_OPENING to the allow screen, SESSION_OPENED to the
 * running session, a close to the closed screen.
 */
public class WaitSessionActivity extends Activity {
    private static final String TAG = WaitSessionActivity.class.getSimpleName();

    /**
     * Registered in onCreate and removed in onDestroy, so a finished screen no longer reacts to
     * pushed messages.
     */
    private final NamedValue sessionListener = new NamedValue(TAG) {
        @Override
        public void setValue(String value) {
        }

        @Override
        public void setPair(String value, String key) {
            Log.d(TAG, "Received: " + value);
            if (TextUtils.isEmpty(value)) {
                return;
            }
            // A close message goes straight to the closed screen. Any other non-empty message does
            // not carry the new state, so it only triggers a status request.
            if (value.contains("HELP_DESK_SESSION_CLOSE")) {
                open(SessionClosedActivity.class);
            } else {
                requestSessionStatus();
            }
        }
    };

    /**
     * Finishing after the start keeps Back from returning to the waiting screen.
     */
    private void open(Class<? extends Activity> screen) {
        Intent intent = new Intent(this, screen);
        startActivity(intent);
        finish();
    }

    private void requestSessionStatus() {
        IssueIdDTO issueIdDTO = new IssueIdDTO();
        issueIdDTO.setIssueId(HelpDeskPrefs.getIssueId());
        RestClient.createApiInterface().getSessionStatus(HelpDeskPrefs.getHelpDeskToken(), issueIdDTO)
                .enqueue(new Callback<Result>() {
                    @Override
                    public void onResponse(Response<Result> response, Retrofit retrofit) {
                        // The body is read only after isSuccess. A failed call or a non-SUCCESS
                        // type is only logged, and the screen keeps waiting.
                        if (!response.isSuccess() || !"SUCCESS".equals(response.body().getType())) {
                            Log.d(TAG, "getSessionStatus failed: " + response.code());
                            return;
                        }
                        String message = response.body().getMessage();
                        // Any other status leaves this screen open; the next pushed message asks
                        // the server again.
                        if ("SESSION_OPENING".equals(message)) {
                            open(AllowRequestActivity.class);
                        } else if ("SESSION_OPENED".equals(message)) {
                            open(SessionStartedActivity.class);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Log.d(TAG, "getSessionStatus onFailure: " + t);
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_session);
        ((TextView) findViewById(R.id.text_view_issue)).setText(HelpDeskPrefs.getIssue());
        getActionBar().setIcon(R.drawable.custom_battery_saver);
        HelpDeskState.setWaitSessionActivity(this);
        ListenerRegistry.addListener(sessionListener);
        // State 1 is recorded after the listener is registered, so messages that arrive once the
        // state is set are not missed.
        HelpDeskState.setState(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ListenerRegistry.removeListener(sessionListener);
        HelpDeskState.setWaitSessionActivity(null);
    }
}

/*
 * Shows the open issue and a countdown of the session time left, and lets the user close the
 * session. The time left is the stored session length minus the time since the stored start time.
 * That value drives an ExpireCounter, which rewrites the timer text every second. Closing sends a
 * closeSession REST call and moves to SessionClosedActivity only when the result type is SUCCESS.
 * A listener registered with ListenerRegistry also ends the session when it receives a close
 * message. activeActivity is set in onCreate and cleared in onDestroy, and callbacks use it to
 * skip work once the screen is gone.
 */
package com.torlezo.android.helpdesk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torlezo.android.helpdesk.api.RestClient;
import com.torlezo.android.helpdesk.model.IssueIdDTO;
import com.torlezo.android.helpdesk.model.Result;
import com.google.gson.Gson;
import com.squareup.okhttp.Headers;

import java.util.Calendar;
import java.util.Locale;
import java.util.Set;

import app.helpdesk.ElapsedTime;
import app.helpdesk.HelpDeskPrefs;
import app.helpdesk.HelpDeskState;
import app.model.NamedValue;
import app.session.ListenerRegistry;
import app.util2.DurationSplitter;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class SessionStartedActivity extends Activity implements View.OnClickListener {

    private TextView issueView;
    private TextView timerView;
    private Button startButton;
    private ExpireCounter expireCounter;
    private ProgressDialog progressDialog;
    private static final String TAG = SessionStartedActivity.class.getSimpleName();
    /**
     * Not private and not final: it is both the Context for dialogs and the liveness flag that
     * sessionListener and showMessage check before acting.
     */
    SessionStartedActivity activeActivity;

    /**
     * Posts to the UI thread, so Retrofit callbacks may call it. Nulling the field makes a second
     * call a no-op.
     */
    private void dismissProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }

    private void showExitDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the user must choose: positive finishes the activity, negative only
        // closes the dialog.
        builder.setMessage(msg).setCancelable(false)
                .setPositiveButton(getString(R.string.alert_dialog_positive_button),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        })
                .setNegativeButton(getString(R.string.alert_dialog_negative_button),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Works in epoch milliseconds and is clamped at 0. Example: a session length of 1,800,000 ms
     * started 600,000 ms ago gives 1,200,000 ms; one started 2,000,000 ms ago gives -200,000,
     * which becomes 0.
     */
    private long remainingMillis() {
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        long now = cal.getTimeInMillis();
        long sessionDuration = HelpDeskPrefs.getSessionTime();
        long startTime = HelpDeskPrefs.getSessionStartTime();
        long diff = now - startTime;
        long remaining = sessionDuration - diff;
        if (remaining < 0) {
            remaining = 0;
        }
        return remaining;
    }

    /**
     * Reinflates the layout and rebinds every view field. ExpireCounter reads timerView on each
     * tick, so after a rebuild the new view shows the time from the next tick on. Until then it
     * holds the layout's default text.
     */
    private void setupViews() {
        setContentView(R.layout.activity_session_started);
        startButton = (Button) findViewById(R.id.button_close_session);
        issueView = (TextView) findViewById(R.id.text_view_issue);
        timerView = (TextView) findViewById(R.id.text_view_timer);
        startButton.setOnClickListener(this);
        issueView.setText(HelpDeskPrefs.getIssue());
    }

    /**
     * Reached from the REST success path and from the OK button of a finishing message. This
     * activity finishes after starting the closed screen.
     */
    final void goToSessionClosed() {
        Intent intent = new Intent(this, SessionClosedActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Any dialog already shown is dismissed first, so at most one is held in progressDialog. It is
     * cancelable, but cancelling it does not stop the request in flight.
     */
    private void showProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                progressDialog = new ProgressDialog(activeActivity);
                progressDialog.setCancelable(true);
                progressDialog.setMessage(getString(R.string.progress_dialog_reply_to));
                progressDialog.setTitle(R.string.progress_dialog_title_text);
                progressDialog.show();
            }
        });
    }

    /**
     * Only setPair reacts. A close message is detected by a substring match on the value, and it
     * is ignored once activeActivity is null.
     */
    private NamedValue sessionListener = new NamedValue(TAG) {
        @Override
        public void setValue(String value) {
        }

        @Override
        public void setPair(String value, String key) {
            if (activeActivity != null) {
                Log.d(TAG, "Received: " + value);
                if (!TextUtils.isEmpty(value)) {
                    if (value.contains("HELP_DESK_SESSION_CLOSE")) {
                        // The state goes back to 0 at once, before the user confirms. Pressing OK
                        // then leads to SessionClosedActivity because isFinish is true.
                        HelpDeskState.setState(0);
                        showMessage(getString(R.string.alert_dialog_session_close), true);
                    }
                }
            }
        }
    };

    private void stopExpireCounter() {
        if (expireCounter != null) {
            Log.i(TAG, "stopExpireCounter");
            expireCounter.cancel();
            expireCounter = null;
        }
    }

    /**
     * Does nothing if a counter already runs, so the first countdown wins. It ticks every 1000 ms.
     * With 0 ms remaining, CountDownTimer calls onFinish straight away and the timer shows 00:00.
     */
    public void startExpireCounter(long millisInFuture) {
        Log.i(TAG, "startExpireCounter: " + millisInFuture);
        if (expireCounter == null) {
            expireCounter = new ExpireCounter(millisInFuture, 1000);
            expireCounter.start();
        }
    }

    /**
     * An inner, non-static class, so its callbacks can reach timerView and runOnUiThread of the
     * enclosing activity.
     */
    public class ExpireCounter extends CountDownTimer {
        public ExpireCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            Log.d(TAG, "session expire counter started for time = " + millisInFuture + " and countdown interval =" + countDownInterval);
        }

        @Override
        public void onFinish() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The final text is written directly rather than through DurationSplitter.
                    timerView.setText("00:00");
                }
            });
        }

        @Override
        public void onTick(final long millisUntilFinished) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ElapsedTime elapsedTime = DurationSplitter.split(millisUntilFinished);
                    timerView.setText(elapsedTime.toString());
                }
            });
        }
    }

    /**
     * Closes the progress dialog first, then builds the alert on the UI thread with activeActivity
     * as its context. It is skipped entirely if the screen has been destroyed. With isFinish
     * false, OK only closes the alert and the user can try again.
     */
    private void showMessage(final String message, final boolean isFinish) {
        dismissProgressDialog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activeActivity == null) {
                    return;
                }
                final AlertDialog.Builder builder = new AlertDialog.Builder(activeActivity);
                builder.setMessage(message).setCancelable(false).setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        if (isFinish) {
                            goToSessionClosed();
                        }
                    }
                });
                builder.create().show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        showExitDialog(getString(R.string.alert_dialog_back));
    }

    @Override
    public void onClick(View v) {
        // Sends the stored help desk token and issue id. The result arrives asynchronously in one
        // of the callbacks below, and the progress dialog stays up until one of them runs.
        if (v.equals(startButton)) {
            showProgressDialog();
            RestClient.GitApiInterface gerritAPI = RestClient.createApiInterface();
            IssueIdDTO issueIdDTO = new IssueIdDTO();
            issueIdDTO.setIssueId(HelpDeskPrefs.getIssueId());
            Call<Result> call = gerritAPI.closeSession(HelpDeskPrefs.getHelpDeskToken(), issueIdDTO);
            call.enqueue(new Callback<Result>() {
                @Override
                public void onResponse(Response<Result> response, Retrofit retrofit) {
                    // isSuccess covers the HTTP status only. Whether the server accepted the close
                    // is decided by the result type below.
                    if (response.isSuccess()) {
                        // request successful
                        Result result = response.body();
                        Gson gson = new Gson();
                        String jsonInString = gson.toJson(result);
                        Log.d(TAG, "response = " + jsonInString);
                        String type = result.getType();
                        Log.d(TAG, "type = " + type);
                        Log.d(TAG, "message = " + result.getMessage());
                        Log.d(TAG, "desc = " + result.getDesc());
                        // Only the exact string SUCCESS counts. Any other type, including null,
                        // shows the try-again message with the server's description.
                        if ("SUCCESS".equals(type)) {
                            dismissProgressDialog();
                            goToSessionClosed();
                        } else {
                            showMessage(getString(R.string.alert_dialog_try_again) + ": " + result.getDesc(), false);
                        }

                    } else {
                        // For a non-success status, the code logs the status, base URL and every
                        // header, then shows the generic try-again message without closing the
                        // screen.
                        Log.d(TAG, "Message: " + response.message());
                        Log.d(TAG, "Code: " + response.code());
                        Log.d(TAG, "baseUrl: " + retrofit.baseUrl().url().toString());

                        Headers headers = response.headers();
                        Set<String> stringSet = headers.names();
                        for (String name : stringSet) {
                            Log.d(TAG, name + " " + headers.get(name));
                        }
                        showMessage(getString(R.string.alert_dialog_try_again), false);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    Log.d(TAG, "Error: " + t);
                    // A network or conversion failure keeps the session open on this screen, with
                    // the same message.
                    showMessage(getString(R.string.alert_dialog_try_again), false);
                }
            });
        }
    }

    /**
     * Called only for configuration changes this activity handles itself. The rebuilt views take
     * the issue text from HelpDeskPrefs again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything that may open a dialog or receive a listener callback.
        activeActivity = this;
        setupViews();
        getActionBar().setIcon(R.drawable.custom_battery_saver);

        sendBroadcast(new Intent("com.torlezo.android.modiverse.START_MODE_SERVICE"));

        HelpDeskState.setSessionStartedActivity(this);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);

        ListenerRegistry.addListener(sessionListener);

        // The count starts from the stored start time, so recreating this screen continues the
        // same countdown instead of restarting it. The shared state is then marked 3, the value
        // StartupActivity maps back to this screen.
        startExpireCounter(remainingMillis());

        // mark the session as started
        HelpDeskState.setState(3);
    }

    /**
     * Clearing activeActivity makes any later listener call or posted showMessage return early.
     * The counter is then cancelled, so it stops touching the views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ListenerRegistry.removeListener(sessionListener);
        HelpDeskState.setSessionStartedActivity(null);
        activeActivity = null;
        stopExpireCounter();
    }
}

/*
 * Acts as the launch screen. It starts HelpDeskService and a DevaSessionManager session, then
 * waits up to 10 seconds for the manager to report through onStateChanged. A true report cancels
 * the timeout, stops the manager and opens the screen that matches the stored HelpDeskState. If
 * the timeout fires first, the manager is stopped and the content layout with a try-again button
 * replaces the progress bar. Pressing that button restarts both the manager and the timeout.
 */
package com.torlezo.android.helpdesk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.Timer;
import java.util.TimerTask;

import app.helpdesk.HelpDeskState;
import app.model.BooleanListener;
import app.session.DevaSessionManager;

public class StartupActivity extends Activity
        implements View.OnClickListener, BooleanListener {
    private Timer timer;
    private ProgressBar progressBar;
    private Button startButton;
    private LinearLayout contentLayout;
    /**
     * 10,000 ms, or 10 seconds, before the screen falls back to the try-again content.
     */
    private long timeoutMillis = 10000;

    /**
     * Synchronized on the activity, the same lock the timer task uses, so replacing or clearing
     * the timer field never races with a task that is checking it.
     */
    private synchronized void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void openAllowRequestActivity() {
        Intent intent = new Intent(this, AllowRequestActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Cancels any earlier timer first. Each task remembers the Timer that owns it and exits if the
     * field no longer holds that Timer. For example, if try-again starts a new timer while an old
     * task is already running, the old task finds a mismatch and returns without touching the
     * views.
     */
    private synchronized void startTimeout(long timeoutMillis) {
        cancelTimer();
        if (timer == null) {
            final Timer taskTimer = new Timer();
            timer = taskTimer;
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    synchronized (StartupActivity.this) {
                        if (timer != taskTimer) {
                            return;
                        }
                        timer = null;
                    }
                    // Cancelling from inside the task lets this one-shot Timer's thread end after
                    // the run completes.
                    taskTimer.cancel();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            contentLayout.setVisibility(View.VISIBLE);
                        }
                    });
                    // Runs on the Timer thread, not the UI thread.
                    DevaSessionManager.getInstance().stop();
                }
            };
            timer.schedule(timerTask, timeoutMillis);
        }
    }

    private void openHelpDesk() {
        Intent intent = new Intent(this, HelpDesk.class);
        startActivity(intent);
        finish();
    }

    private void openSessionStartedActivity() {
        Intent intent = new Intent(this, SessionStartedActivity.class);
        startActivity(intent);
        finish();
    }

    private void openWaitSessionActivity() {
        Intent intent = new Intent(this, WaitSessionActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onStateChanged(boolean state) {
        // false only shows the progress bar; the timeout keeps running.
        if (!state) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                }
            });
            // The timer is cancelled before navigating, so a late timeout cannot stop the manager
            // or show the try-again content. The route then follows the stored state: 2 opens
            // AllowRequestActivity, 1 opens WaitSessionActivity, 3 opens SessionStartedActivity,
            // and any other value opens HelpDesk.
            cancelTimer();
            DevaSessionManager.getInstance().stop();
            // open the screen that matches the stored help desk state
            if (HelpDeskState.getState() == 2) {
                openAllowRequestActivity();
            } else if (HelpDeskState.getState() == 1) {
                openWaitSessionActivity();
            } else if (HelpDeskState.getState() == 3) {
                openSessionStartedActivity();
            } else {
                openHelpDesk();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(startButton)) {
            // The try-again path starts the session again and arms a fresh 10 second timeout,
            // hiding the content until one of them completes.
            DevaSessionManager.getInstance().start();
            startTimeout(timeoutMillis);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);
        sendBroadcast(new Intent("com.torlezo.android.modiverse.START_MODE_SERVICE"));
        Intent xmppService = new Intent(this, HelpDeskService.class);
        startService(xmppService);
        getActionBar().setIcon(R.drawable.custom_battery_saver);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_setup);
        startButton = (Button) findViewById(R.id.button_try_again);
        startButton.setOnClickListener(this);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        HelpDeskState.setStartupActivity(this);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);

        // The timeout is armed before the session starts, so the wait is bounded from launch.
        startTimeout(timeoutMillis);

        DevaSessionManager.getInstance().start();
        // From here on, this activity receives the manager's true/false reports.
        DevaSessionManager.getInstance().setSessionListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the manager and cancelling the timer keep a late report or timeout from acting
        // on a destroyed screen.
        DevaSessionManager.getInstance().stop();
        HelpDeskState.setStartupActivity(null);
        cancelTimer();
        finish();
    }
}

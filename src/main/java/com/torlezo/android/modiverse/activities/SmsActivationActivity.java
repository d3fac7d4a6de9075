/*
 * Lets the user type the six-character code sent by SMS and submits it through a bound
 * SmsActivationService. onCreate binds the service, reads the number from the "GSM_NUMBER" extra
 * and appends it to the label, and the ServiceConnection stores the service and sets bound. A
 * click on the confirm button checks that the service is bound, that the code is valid and that
 * the network is up, then starts a dot animation on the button and calls sendVerificationCode. The
 * callback maps response codes to a success or error message. showError and showSuccess post their
 * view changes through runOnUiThread, so they can be called from that callback.
 */
package com.torlezo.android.modiverse.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import core.app.agent.network.callback.VerificationCodeCallback;
import app.net.NetworkUtils2;

import com.torlezo.android.modiverse.R;
import com.torlezo.android.modiverse.services.sms.SmsActivationService;

import java.util.Timer;
import java.util.TimerTask;

public class SmsActivationActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {
  private static final String TAG = SmsActivationActivity.class.getSimpleName();

  private Button confirmButton;
  private EditText codeEditText;
  /**
   * Null until onServiceConnected runs; onClick tests bound before touching it.
   */
  private SmsActivationService service;
  private boolean bound = false;
  /**
   * Base label that the animation wraps in dots; stopLoading sets it, and onResume calls
   * stopLoading before any click can happen.
   */
  private String buttonText;
  private String gsmNumber;
  private TimerTask animationTask;
  private TextView labelTextView;
  /**
   * Number of dot pairs added so far; the animation resets it to 0 after the third.
   */
  private int dotCount = 0;
  /**
   * One Timer for the activity's lifetime: each startLoading schedules a new task on it, and
   * stopLoading cancels only the task, so the timer can be reused.
   */
  private Timer animationTimer = new Timer();
  private Intent serviceIntent;
  private TextView errorTextView;
  private ServiceConnection connection = new ServiceConnection() {

    @Override public void onServiceConnected(ComponentName className,
        IBinder binder) {
      SmsActivationService.LocalBinder mLocalBinder = (SmsActivationService.LocalBinder) binder;
      service = mLocalBinder.getService();
      bound = true;
      Log.i(TAG, "Connected to sms registration service.");
    }

    @Override public void onServiceDisconnected(ComponentName arg0) {
      bound = false;
    }
  };

  private void showError(final String text) {
    runOnUiThread(new Runnable() {
      @Override public void run() {
        errorTextView.setText(text);
        errorTextView.setVisibility(View.VISIBLE);
      }
    });
  }

  /**
   * Turns the error view into a green, bold success message and starts the loading animation
   * again, so the code field and button stay disabled.
   */
  private void showSuccess() {
    runOnUiThread(new Runnable() {
      @Override public void run() {
        errorTextView.setTextColor(getResources().getColor(R.color.as_green));
        errorTextView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        errorTextView.setText(getResources().getString(R.string.text_activation_success));
        errorTextView.setVisibility(View.VISIBLE);
        confirmButton.setClickable(false);
        startLoading();
      }
    });
  }

  /**
   * Accepts only a code of exactly six characters and paints the field green. For "12345" the
   * field turns red and the error shows the invalid-code text followed by "(12345)". Empty text
   * also shows the error, with "()". A null field returns false without any message.
   */
  private boolean isCodeValid() {
    if (codeEditText != null) {
      final String code = codeEditText.getText().toString();
      if (!TextUtils.isEmpty(code)) {
        // Activation codes have exactly six characters.
        if (code.length() == 6) {
          codeEditText.setBackgroundColor(getResources().getColor(R.color.gsm_valid_color));
          return true;
        } else {
          codeEditText.setBackgroundColor(getResources().getColor(R.color.gsm_invalid_color));
          showError(getResources().getString(R.string.text_error_invalid_activation_code) + "(" + (
              code != null ? codeEditText.getText().toString() : "") + ")");
          return false;
        }
      } else {
        codeEditText.setBackgroundColor(getResources().getColor(R.color.gsm_invalid_color));
        showError(getResources().getString(R.string.text_error_invalid_activation_code) + "(" + (
            code != null ? codeEditText.getText().toString() : "") + ")");
      }
    }

    return false;
  }

  /**
   * Each tick wraps buttonText in one more dot on each side, for three ticks, then restores the
   * base text. With base text X the button reads .X., ..X.., ...X..., then X again. The first tick
   * runs after 50 ms and the rest every 300 ms.
   */
  private void startLoading() {
    animationTask = new TimerTask() {
      @Override public void run() {
        // TimerTask runs on the timer's own thread, so the view changes are posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
          @Override public void run() {
            if (dotCount < 3) {
              buttonText = "." + buttonText + ".";
              confirmButton.setText(buttonText);
              dotCount++;
            } else {
              dotCount = 0;
              buttonText =
                  getResources().getString(R.string.sms_activation_button_animate_text).toString();
              confirmButton.setText(buttonText);
            }
          }
        });
      }
    };

    // The field and button are disabled while a request is pending, so the code can't be edited or
    // sent twice.
    codeEditText.setEnabled(false);
    confirmButton.setBackgroundColor(getResources().getColor(R.color.gsm_loading_color));
    confirmButton.setClickable(false);
    animationTimer.schedule(animationTask, 50, 300);
  }

  /**
   * Cancels the current animation task, re-enables the field and button, and restores the button's
   * drawable, label and base animation text.
   */
  private void stopLoading() {
    // Null when this runs before any startLoading, for example from the first onResume.
    if (animationTask != null) {
      animationTask.cancel();
    }

    codeEditText.setEnabled(true);
    confirmButton.setClickable(true);
    confirmButton.setBackground(getResources().getDrawable(R.drawable.btn_blue));
    confirmButton.setText(getResources().getString(R.string.btn_confirm_activation_code_btn));
    buttonText = getResources().getString(R.string.sms_activation_button_animate_text);
  }

  /**
   * Live colour feedback only: six characters turn the field green, any other non-empty length
   * turns it red. Empty text leaves the colour unchanged, and no error message is shown.
   */
  @Override public void afterTextChanged(Editable s) {
    if (codeEditText != null) {
      final String code = s.toString();
      if (!TextUtils.isEmpty(code)) {
        if (code.length() == 6) {
          codeEditText.setBackgroundColor(getResources().getColor(R.color.gsm_valid_color));
        } else {
          codeEditText.setBackgroundColor(getResources().getColor(R.color.gsm_invalid_color));
        }
      }
    }
  }

  /**
   * Required by TextWatcher; only afterTextChanged is used.
   */
  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  @Override public void onClick(View view) {
    if (view.equals(confirmButton)) {
      // Hides the previous message before a new attempt.
      if (errorTextView.getVisibility() == View.VISIBLE) {
        errorTextView.setVisibility(View.GONE);
      }

      // bound is tested first, so before the service connects a click does nothing, not even the
      // validation colouring or error.
      if (bound && isCodeValid()) {
        if (NetworkUtils2.isNetworkConnected(getApplicationContext())) {
          startLoading();
          String code = codeEditText.getText().toString();
          if (!TextUtils.isEmpty(code)) {
            service.sendVerificationCode(code, new VerificationCodeCallback() {
              // 200 shows success and keeps the form locked. 400, 404, 500 and 501 each show their
              // own message. Any other code shows nothing, but every code except 200 re-enables
              // the form.
              @Override public void onResponseCode(int code) {
                if (200 == code) {
                  showSuccess();
                } else {
                  if (400 == code) {
                    showError(getResources().getString(R.string.text_error_not_available));
                  } else if (500 == code) {
                    showError(getResources().getString(R.string.text_error_internal_server_error));
                  } else if (404 == code) {
                    showError(getResources().getString(R.string.text_error_user_not_found));
                  } else if (501 == code) {
                    showError(getResources().getString(R.string.text_error_service_not_available));
                  }

                  stopLoading();
                }
              }

              @Override public void onFailure(Throwable error) {
                // Only a non-null error is handled.
                if (error != null) {
                  Log.e(TAG, "Error:" + error.getMessage());
                  // The timeout is detected by the exception message, in either case. Any other
                  // failure gets the generic registration error.
                  if ("connect timed out".equalsIgnoreCase(error.getMessage())) {
                    showError(getResources().getString(R.string.text_error_timeout));
                  } else {
                    showError(getResources().getString(R.string.text_error_unknown_registration));
                  }
                  stopLoading();
                }
              }
            });
          }
        } else {
          // Reached before startLoading, so there is no animation to undo.
          showError(getResources().getString(R.string.text_error_internet_connection));
        }
      }
    }
  }

  /**
   * Re-reads the info card's top margin, a dimension resource that can differ per configuration,
   * and applies it to the card's layout params.
   */
  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    LinearLayout f = (LinearLayout) findViewById(R.id.sms_info_card_linear_layout);
    LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) f.getLayoutParams();
    int margin =
        getResources().getDimensionPixelSize(R.dimen.sms_activation_info_card_margin_top);

    p.setMargins(0, margin, 0, 0);
    f.setLayoutParams(p);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setIcon(R.drawable.modiverse_icon);
    getSupportActionBar().setHomeButtonEnabled(true);
    getSupportActionBar().setTitle(R.string.title_sms_activity);
    setContentView(R.layout.activity_sms_activation);

    if (getIntent() != null) {
      if (getIntent().hasExtra("GSM_NUMBER")) {
        gsmNumber = getIntent().getStringExtra("GSM_NUMBER");
      }
    }

    errorTextView = (TextView) findViewById(R.id.activation_info_card_error_text_view);

    serviceIntent = new Intent(this, SmsActivationService.class);

    // BIND_AUTO_CREATE creates the service if needed. The connection arrives asynchronously, and
    // bound stays false until it does.
    bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);

    codeEditText = (EditText) findViewById(R.id.smsActivationCodeEditText);
    codeEditText.addTextChangedListener(this);

    labelTextView = ((TextView) findViewById(R.id.smsActivationLabelTextView));
    labelTextView.append("\n(" + gsmNumber + ")");

    confirmButton = (Button) findViewById(R.id.confirmSmsActivationBtn);
    confirmButton.setOnClickListener(this);
  }

  /**
   * Unbinds only when a connection was reported.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    if (bound) {
      unbindService(connection);
    }
  }

  /**
   * Resets the button and field each time the screen is shown again.
   */
  @Override protected void onResume() {
    super.onResume();
    stopLoading();
  }

  /**
   * Cancels the animation when the screen leaves view.
   */
  @Override protected void onStop() {
    super.onStop();
    stopLoading();
  }
}

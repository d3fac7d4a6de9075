/*
 * Collects a phone number in an IntlPhoneInput and sends it through a bound SmsActivationService
 * with sendDeviceInfo. On a 200 reply it opens SmsActivationActivity and passes the number as the
 * "GSM_NUMBER" extra. Binding, the dot animation on the button and the error view follow the same
 * pattern as the activation screen. Here showError also calls stopLoading on the UI thread, so any
 * error message re-enables the form.
 */
package com.torlezo.android.modiverse.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import core.app.common.config.server.SmsUrlResolver;
import core.app.agent.network.callback.VerificationCodeCallback;
import app.net.NetworkUtils2;

import com.torlezo.android.modiverse.R;
import com.torlezo.android.modiverse.services.sms.SmsActivationService;

import java.util.Timer;
import java.util.TimerTask;

import net.rimoto.intlphoneinput.IntlPhoneInput;

public class SmsRegistrationActivity extends AppCompatActivity
    implements IntlPhoneInput.c_2, View.OnClickListener {
  private static final String TAG = SmsRegistrationActivity.class.getSimpleName();

  private IntlPhoneInput phoneInput;
  private Button applyButton;
  private SmsActivationService service;
  /**
   * Defaults to false and becomes true only in onServiceConnected.
   */
  private boolean bound;
  private String buttonText;
  private TimerTask animationTask;
  private int dotCount = 0;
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

  /**
   * Besides showing the text, it ends any running animation, so callers on an error path don't
   * need a separate stopLoading.
   */
  private void showError(final String text) {
    runOnUiThread(new Runnable() {
      @Override public void run() {
        stopLoading();
        errorTextView.setText(text);
        errorTextView.setVisibility(View.VISIBLE);
      }
    });
  }

  /**
   * Returns true and paints the input green when phoneInput.a() is true. Otherwise it shows the
   * invalid-number error with the entered number in parentheses, or "()" when getNumber is null,
   * and paints the input red. A null input returns false silently.
   */
  private boolean isNumberValid() {
    if (phoneInput != null) {
      if (phoneInput.a()) {
        phoneInput.setBackgroundColor(getResources().getColor(R.color.gsm_valid_color));
        return true;
      } else {
        showError(getResources().getString(R.string.invalid_gsm_number) + "(" + (
            phoneInput.getNumber() != null ? phoneInput.getNumber() : "") + ")");
        phoneInput.setBackgroundColor(getResources().getColor(R.color.gsm_invalid_color));
      }
    }

    return false;
  }

  /**
   * Same animation as the activation screen: after 50 ms, then every 300 ms, the label gains one
   * dot on each side for three ticks and is then reset.
   */
  private void startLoading() {
    animationTask = new TimerTask() {
      @Override public void run() {
        runOnUiThread(new Runnable() {
          @Override public void run() {
            if (dotCount < 3) {
              buttonText = "." + buttonText + ".";
              applyButton.setText(buttonText);
              dotCount++;
            } else {
              dotCount = 0;
              buttonText =
                  getResources().getString(R.string.sms_activation_button_animate_text).toString();
              applyButton.setText(buttonText);
            }
          }
        });
      }
    };

    phoneInput.setEnabled(false);
    applyButton.setBackgroundColor(getResources().getColor(R.color.gsm_loading_color));
    applyButton.setClickable(false);
    animationTimer.schedule(animationTask, 50, 300);
  }

  /**
   * Cancels the task, re-enables input and button, and restores the apply label and the base
   * animation text.
   */
  private void stopLoading() {
    if (animationTask != null) {
      animationTask.cancel();
    }

    phoneInput.setEnabled(true);
    applyButton.setClickable(true);
    applyButton.setBackground(getResources().getDrawable(R.drawable.btn_blue));
    applyButton.setText(getResources().getString(R.string.btn_gsm_number_apply));
    buttonText = getResources().getString(R.string.sms_activation_button_animate_text);
  }

  /**
   * Colours the input from the boolean alone, green for true and red for false, with no message.
   */
  @Override public void a(View navSlider, boolean ok) {
    phoneInput.setBackgroundColor(
        ok ? getResources().getColor(R.color.gsm_valid_color)
            : getResources().getColor(R.color.gsm_invalid_color));
  }

  @Override public void onClick(View view) {
    if (view.equals(applyButton)) {
      if (errorTextView.getVisibility() == View.VISIBLE) {
        errorTextView.setVisibility(View.GONE);
      }

      // isNumberValid runs first, so an invalid number shows its error even before the service
      // connects. A valid number with no connection does nothing.
      if (isNumberValid() && bound) {
        // Loading starts before the URL, number and network checks. The no-network branch undoes
        // it, because showError calls stopLoading.
        startLoading();
        // Only tested for emptiness here; the value itself is not passed to the service.
        String baseUrl = SmsUrlResolver.getBaseUrl(getApplicationContext());
        final String number = phoneInput.getNumber();

        if (!TextUtils.isEmpty(baseUrl) && !TextUtils.isEmpty(number)) {
          if (NetworkUtils2.isNetworkConnected(getApplicationContext())) {
            service.sendDeviceInfo(number, null, new VerificationCodeCallback() {
              // 200 opens the activation screen. 404, 500 and 501 show their own messages, and
              // other codes show none. stopLoading runs for every code, including 200, so this
              // screen is usable again when the user returns.
              @Override public void onResponseCode(int code) {
                if (200 == code) {
                  // SmsActivationActivity.onCreate reads the GSM_NUMBER extra and shows it on its
                  // label.
                  startActivity(new Intent(getApplicationContext(), SmsActivationActivity.class)
                      .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                      .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                      .putExtra("GSM_NUMBER", number));
                } else {
                  if (404 == code) {
                    showError(getResources().getString(R.string.text_error_user_not_found));
                  } else if (500 == code) {
                    showError(getResources().getString(R.string.text_error_internal_server_error));
                  } else if (501 == code) {
                    showError(getResources().getString(R.string.text_error_service_not_available));
                  }
                }

                stopLoading();
              }

              @Override public void onFailure(Throwable error) {
                if (error != null) {
                  Log.e(TAG, "Error:" + error.getMessage());
                  // The timeout is recognised by its message text, in either case. Everything else shows the
                  // generic error.
                  if ("connect timed out".equalsIgnoreCase(error.getMessage())) {
                    showError(getResources().getString(R.string.text_error_timeout));
                  } else {
                    showError(getResources().getString(R.string.text_error_unknown_registration));
                  }
                  stopLoading();
                }
              }
            });
          } else {
            showError(getResources().getString(R.string.text_error_internet_connection));
          }
        }
      }
    }
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    LinearLayout f = (LinearLayout) findViewById(R.id.gsm_info_card_linear_layout);
    LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) f.getLayoutParams();
    int margin = getResources().getDimensionPixelSize(R.dimen.gsm_info_card_margin_top);

    p.setMargins(0, margin, 0, 0);
    f.setLayoutParams(p);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setIcon(R.drawable.modiverse_icon);
    getSupportActionBar().setHomeButtonEnabled(true);
    getSupportActionBar().setTitle(R.string.title_sms_activity);
    setContentView(R.layout.activity_sms_registration);
    serviceIntent = new Intent(this, SmsActivationService.class);

    bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);

    // Sets the base animation text before any animation can run.
    buttonText = getResources().getString(R.string.sms_activation_button_animate_text);

    errorTextView = (TextView) findViewById(R.id.gsm_info_card_error_text_view);

    phoneInput = (IntlPhoneInput) findViewById(R.id.phone_input);
    phoneInput.setEnabled(true);
    phoneInput.setOnKeyboardDone(this);
    phoneInput.setOnValidityChange(this);

    applyButton = (Button) findViewById(R.id.applyGsmNumberBtn);
    applyButton.setOnClickListener(this);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    if (bound) {
      unbindService(connection);
    }
  }

  /**
   * Resets the button and input whenever the screen returns to the foreground.
   */
  @Override protected void onResume() {
    super.onResume();
    stopLoading();
  }

  @Override protected void onStart() {
    super.onStart();
    Log.i(TAG, "onStart");
  }

  /**
   * Cancels the animation when the screen is no longer visible.
   */
  @Override protected void onStop() {
    super.onStop();
    stopLoading();
  }
}

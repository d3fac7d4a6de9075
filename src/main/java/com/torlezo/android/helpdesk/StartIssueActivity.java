/*
 * Collects an issue description and submits it with the createIssue REST call. On a SUCCESS
 * result, the result message is stored as the issue id and the typed text as the issue.
 * WaitSessionActivity then opens as the root of a new task. Any other outcome shows a failure
 * dialog and leaves the user here to retry. The start button tracks whether the text field is
 * empty, and onCreate resets the shared help desk state to 0.
 */
package com.torlezo.android.helpdesk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.torlezo.android.helpdesk.api.RestClient;
import com.torlezo.android.helpdesk.model.IssueDTO;
import com.torlezo.android.helpdesk.model.Result;
import com.google.gson.Gson;
import com.squareup.okhttp.Headers;

import java.util.Set;

import app.helpdesk.HelpDeskPrefs;
import app.helpdesk.HelpDeskState;
import app.ids.ColorIds;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class StartIssueActivity extends Activity implements View.OnClickListener {
    private static final String TAG = StartIssueActivity.class.getSimpleName();
    private Spinner categorySpinner;
    private ArrayAdapter categoryAdapter;
    private Button startButton;
    private EditText issueInput;
    private ProgressDialog progressDialog;

    /**
     * Posts the dismissal to the UI thread and clears the field, so repeated calls are harmless.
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

    /**
     * Copies the background from its constant state and sets that copy on the spinner, so the
     * filter is applied to a new drawable object. SRC_ATOP paints the tint color only over the
     * drawable's opaque pixels.
     */
    private void tintSpinner() {
        Drawable drawable = categorySpinner.getBackground().getConstantState().newDrawable();
        drawable.setColorFilter(getResources().getColor(ColorIds.spinnerTint), PorterDuff.Mode.SRC_ATOP);
        categorySpinner.setBackground(drawable);
    }

    private void showExitDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Unlike the message dialog, this one is cancelable: back or an outside touch dismisses it
        // and keeps the user on the screen. Only the positive button finishes the activity.
        builder.setMessage(msg).setCancelable(true)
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
     * Builds and shows the dialog directly rather than posting it, so it has to be called on the
     * UI thread. OK only closes it.
     */
    private void showMessageDialog(String message) {
        dismissProgressDialog();
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message).setCancelable(false).setPositiveButton(getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Replaces the layout, adapter and text listener each time it runs. Callers that need the
     * previous spinner position or text must read them first and restore them afterwards, as
     * onConfigurationChanged does.
     */
    private void setupViews() {
        setContentView(R.layout.activity_start_issue);
        startButton = (Button) findViewById(R.id.button_start);
        issueInput = (EditText) findViewById(R.id.editText_issue);
        categorySpinner = (Spinner) findViewById(R.id.spinner_category);
        categoryAdapter = ArrayAdapter.createFromResource(this, R.array.category_array, R.layout.custom_spinner_item);
        categoryAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        categorySpinner.setAdapter(categoryAdapter);
        tintSpinner();
        startButton.setOnClickListener(this);
        issueInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit re-evaluates the whole field. A non-empty field enables the button and
                // an empty one disables it, so a blank issue cannot be submitted through the
                // button.
                if (TextUtils.isEmpty(issueInput.getText())) {
                    startButton.setEnabled(false);
                } else {
                    startButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        showExitDialog(getString(R.string.alert_dialog_back));
    }

    /**
     * The issue text is saved before leaving because later screens, such as
     * SessionStartedActivity, read it from HelpDeskPrefs. NEW_TASK together with CLEAR_TASK clears
     * the existing task, so WaitSessionActivity becomes its root.
     */
    private void goToWaitSession() {
        HelpDeskPrefs.setIssue(issueInput.getText().toString());
        Intent intent = new Intent(this, WaitSessionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Any previous dialog is dismissed first, so only one stays referenced.
     */
    private void showProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                progressDialog = new ProgressDialog(StartIssueActivity.this);
                progressDialog.setCancelable(true);
                progressDialog.setMessage(getString(R.string.progress_dialog_request_session_text));
                progressDialog.setTitle(R.string.progress_dialog_title_text);
                progressDialog.show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Sends the typed text with the stored token. The progress dialog stays until a callback
        // below replaces or dismisses it.
        if (v.equals(startButton)) {
            showProgressDialog();
            Log.d(TAG, "click start button");
            RestClient.GitApiInterface gerritAPI = RestClient.createApiInterface();
            IssueDTO issueDTO = new IssueDTO();
            issueDTO.setIssue(issueInput.getText().toString());
            Call<Result> call = gerritAPI.createIssue(HelpDeskPrefs.getHelpDeskToken(), issueDTO);
            call.enqueue(new Callback<Result>() {
                @Override
                public void onResponse(Response<Result> response, Retrofit retrofit) {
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
                        if ("SUCCESS".equals(type)) {
                            // The id saved here is what SessionStartedActivity later sends in its
                            // closeSession request.
                            HelpDeskPrefs.setIssueId(result.getMessage());
                            dismissProgressDialog();
                            goToWaitSession();
                        } else {
                            // A reply received with a non-SUCCESS type shows the server's
                            // description after the failure text. The error status and network
                            // branches below show the failure text alone.
                            showMessageDialog(getString(R.string.alert_dialog_issue_failed) + ": " + result.getDesc());
                        }
                    } else {
                        Log.d(TAG, "Message: " + response.message());
                        Log.d(TAG, "Code: " + response.code());
                        Log.d(TAG, "baseUrl: " + retrofit.baseUrl().url().toString());

                        Headers headers = response.headers();
                        Set<String> stringSet = headers.names();
                        for (String name : stringSet) {
                            Log.d(TAG, name + " " + headers.get(name));
                        }
                        showMessageDialog(getString(R.string.alert_dialog_issue_failed));
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    Log.d(TAG, "Error: " + t);
                    showMessageDialog(getString(R.string.alert_dialog_issue_failed));
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The position and text are read before setupViews replaces the views. Restoring the text
        // afterwards also fires the text listener, so the button's enabled state matches the
        // restored text.
        int pos = categorySpinner.getSelectedItemPosition();
        String text = issueInput.getText().toString();
        setupViews();
        categorySpinner.setSelection(pos);
        issueInput.setText(text);
    }

    /**
     * The shared state is reset to 0 here, so a new issue always starts from a clean state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
        getActionBar().setIcon(R.drawable.custom_battery_saver);

        sendBroadcast(new Intent("com.torlezo.android.modiverse.START_MODE_SERVICE"));

        HelpDeskState.setStartIssueActivity(this);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        // reset the help desk state
        HelpDeskState.setState(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the registration made in onCreate.
        HelpDeskState.setStartIssueActivity(null);
    }
}

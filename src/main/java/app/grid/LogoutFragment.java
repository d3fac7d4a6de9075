/*
 * Runs a user-initiated logout. The clear button opens a confirmation. Confirming sends a logout
 * request only while the kiosk is locked with lock enabled, then shows a wait dialog and starts a
 * 15-second timer. The reply arrives through logoutListener, is matched by message id 3035 and
 * handled in handleLogoutResponse. On success that method resets stored login state, broadcasts a
 * session delete and opens the registration activity. A failure result or the timer shows a
 * failure dialog instead. The waitDialog and timeoutTimer fields are shared across these paths and
 * cleared by dismissDialogs.
 */
package app.grid;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.torlezo.android.modiverse.activities.AdvancedRegistrationActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import app.apps.AppState;
import app.apps.SessionActions;
import app.intent.IntentHandler;
import app.res.R;
import app.dialog.DialogListener;
import kiosk.ResponseParser;
import velvavex.VelvaVexSender;

public class LogoutFragment extends RefreshableFragment {
    private static final String TAG = LogoutFragment.class.getSimpleName() + "=====================>";

    private Button clearButton;
    private View rootView;
    /**
     * At most one timeout is pending. startTimeout cancels the previous one, and dismissDialogs
     * clears it once a reply is handled.
     */
    private Timer timeoutTimer;

    private ProgressDialogFragment waitDialog;
    private ConfirmDialogFragment confirmDialog;
    /**
     * Shows failure messages; each showLogoutDialog call replaces it.
     */
    private ConfirmDialogFragment2 logoutDialog;

    /**
     * Both buttons dismiss the confirmation on the UI thread. Confirm then sends the request only
     * when AppState reports the kiosk locked and lock enabled. Otherwise it shows the failure
     * message without sending anything.
     */
    private DialogListener confirmCallback = new DialogListener() {
        @Override
        public void onConfirm() {
            if (getActivity() == null)
                return;

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    confirmDialog.dismiss();

                    if (AppState.getKioskLocked() && AppState.getLockEnabled()) {
                        sendLogoutRequest();
                    } else {
                        showLogoutDialog(getString(R.string.logout_failed));
                    }
                }
            });
        }

        @Override
        public void onCancel() {
            if (getActivity() == null)
                return;

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    confirmDialog.dismiss();
                }
            });

        }
    };


    /**
     * The sender's callback; only forwardIntent acts. The id extra arrives as a string, so a
     * missing or non-numeric id throws inside the try and is only printed. Ids other than 3035,
     * the id set on the request, are ignored.
     */
    private IntentHandler logoutListener = new IntentHandler() {

        @Override
        public void handleIntent2(Intent intent) {
        }

        @Override
        public void forwardIntent(Intent intent) {

            String msgJson = intent.getStringExtra("extra_message");

            try {
                int messageId = Integer.valueOf(intent.getStringExtra("extra_message_id"));
                if (messageId == 3035) {
                    handleLogoutResponse(ResponseParser.parse(msgJson));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Expects JSON with a string "result". "0" shows the operation-failed dialog while the wait
     * dialog and timer stay. "1" clears only the login status. "3" and "4" also clear activation
     * and password status and set the hash to "0". Any other value, or a missing result key,
     * changes nothing, so the timer later reports failure.
     */
    private void handleLogoutResponse(String msgJson) {

        if (msgJson == null)
            return;

        try {

            JSONObject response = new JSONObject(msgJson);
            Log.d(TAG, "logout response =" + msgJson);

            if (response.has("result")) {
                String result = response.getString("result");

                if (result.equals("0"))
                    showLogoutDialog(getString(R.string.logout_operation_failed));
                else if (result.equals("1")) {
                    AppState.setLoginStatus(0);
                    AppState.saveUser();

                    // The session delete broadcast goes out only when an app key exists. This
                    // branch sends it from the application context; the "3"/"4" branch sends it
                    // from the activity.
                    if (AppState.getAppKey() != null) {
                        Intent intent = new Intent(SessionActions.deleteSessionAction);
                        intent.putExtra("app_key", AppState.getAppKey());
                        getActivity().getApplicationContext().sendBroadcast(intent);
                    }

                    dismissDialogs();
                    // The wait dialog is dismissed before the screen changes, as in the "3" and "4"
                    // branch, so the timer does not fire after this.
                    openActivation();
                } else if (result.equals("3") || result.equals("4")) {

                    AppState.setLoginStatus(0);
                    AppState.setActivationStatus(0);
                    AppState.setPasswordSetStatus(0);
                    AppState.setHash("0");
                    AppState.saveUser();

                    if (AppState.getAppKey() != null) {
                        Intent intent = new Intent(SessionActions.deleteSessionAction);
                        intent.putExtra("app_key", AppState.getAppKey());
                        getActivity().sendBroadcast(intent);
                    }
                    dismissDialogs();
                    openActivation();
                }
            }

        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
        }
    }

    /**
     * The task runs on the Timer's own thread after 15000 ms, and dismissDialogs moves its view
     * work to the UI thread. Cancelling the old timer first stops two logout attempts from each
     * firing a failure.
     */
    private void startTimeout() {

        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }

        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                dismissDialogs();
                showLogoutDialog(getString(R.string.logout_failed));
            }
        }, 15000);

    }

    /**
     * Needs the fragment to be attached, since getActivity() is used without a null check.
     * Clearing the timer here is what stops the timeout from also firing after a reply is handled.
     */
    private void dismissDialogs() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (waitDialog != null) {
                    waitDialog.dismiss();
                    waitDialog = null;
                }
                if (timeoutTimer != null) {
                    timeoutTimer.cancel();
                    timeoutTimer = null;
                }
            }
        });
    }

    private void openActivation() {

        // Enables the registration activity component so it can be started. DONT_KILL_APP keeps
        // this process running through the change.
        getActivity().getPackageManager().setComponentEnabledSetting(
                new ComponentName(getActivity(), AdvancedRegistrationActivity.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

        Intent i = new Intent(getActivity(), AdvancedRegistrationActivity.class);
        // Started in a new task, and the host activity is then finished, which closes this page.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);

        Log.d(TAG, "opened activation from logout");
        getActivity().finish();

    }

    private void sendLogoutRequest() {

        // The body is {"type":"logout","params":{"username":mail}}.
        VelvaVexSender logoutRequest = new VelvaVexSender(getActivity()) {

            @Override
            protected void fillBody(JSONObject message) {
                try {
                    message.put("type", "logout");
                    JSONObject params = new JSONObject();
                    params.put("username", AppState.getMail());
                    message.put("params", params);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };


        logoutRequest.setKeyType(VelvaVexSender.sessionIdName);
        // The session key is passed as both app key and session id. Message id 3035 is what
        // forwardIntent checks in the reply.
        logoutRequest.setAppKey(AppState.getSessionKey());
        logoutRequest.setSessionId(AppState.getSessionKey());
        logoutRequest.setMessageId(String.valueOf(3035));
        logoutRequest.setCallback(logoutListener);
        logoutRequest.send();

        // The wait dialog and timeout start right after send(), so a reply that arrives first can
        // be followed by a new wait dialog and timer.
        showWaitDialog();
        startTimeout();

    }

    private void showLogoutDialog(String message) {

        // Replaces any earlier failure dialog. An exception from showing is logged when it carries
        // a message and otherwise dropped.
        try {
            if (logoutDialog != null) {
                logoutDialog.dismiss();
                logoutDialog = null;
            }

            logoutDialog = ConfirmDialogFragment2.newInstance();
            logoutDialog.setMessage(message);
            logoutDialog.show(getFragmentManager(), "LogoutDialog");

        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.d(TAG, e.getMessage());
        }
    }

    private void showWaitDialog() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (waitDialog != null)
                    waitDialog.dismiss();
                // Uses the same "LogoutDialog" tag as the failure dialog.
                waitDialog = ProgressDialogFragment.newInstance(true);
                waitDialog.show(getFragmentManager(), "LogoutDialog");
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.logout, null);
        clearButton = (Button) rootView.findViewById(R.id.clear_btn);
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Each tap builds a fresh confirmation and attaches confirmCallback before showing
                // it.
                confirmDialog = ConfirmDialogFragment.newInstance();
                confirmDialog.setMessage(getString(R.string.logout_pop_up));
                confirmDialog.setPositiveLabel(getString(R.string.confirm_all));
                confirmDialog.setNegativeLabel(getString(R.string.cancel));
                confirmDialog.setCallback(confirmCallback);
                confirmDialog.show(getFragmentManager(), "ConfirmationDialog");

            }
        });

        // A confirmation restored with the page (rotation, process restore) gets the callback again.
        confirmDialog = (ConfirmDialogFragment) getFragmentManager().findFragmentByTag("ConfirmationDialog");
        if (confirmDialog != null) {
            confirmDialog.setCallback(confirmCallback);
        }

        return rootView;
    }

    @Override
    public void refresh() {

        // When logout has been disabled, the page closes by finishing the object returned by
        // AppState.getUserConfig().
        if (!AppState.getLogoutEnable()) {

            AppState.getUserConfig().finish();
        }
    }
}

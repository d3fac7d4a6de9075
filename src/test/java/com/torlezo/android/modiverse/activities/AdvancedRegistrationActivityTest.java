package com.torlezo.android.modiverse.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.widget.EditText;
import android.widget.TextView;

import com.torlezo.android.modiverse.R;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.apps.AppState;
import velvavex.VelvaVexSender;

/** The advanced registration screen activates the device with an app key and an activation code. */
@RunWith(RobolectricTestRunner.class)
public class AdvancedRegistrationActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set on the test thread and read when the reply is built, so volatile keeps the latest answer
     * visible across threads.
     */
    private volatile String cloudAnswer;

    @Before
    public void setUp() {
        // Activation starts from a locked kiosk. A successful one must leave the lock disabled.
        AppState.setKioskLocked(true);
        // The sender is built and dropped. The looper idle after it runs whatever its construction
        // posted before the first request.
        new VelvaVexSender(app) {
            @Override
            protected void fillBody(JSONObject body) {
            }
        };
        shadowOf(Looper.getMainLooper()).idle();
        // Answers every request on "<package>.deva.MESSAGE" through the request's replyTo
        // messenger. cloudAnswer is wrapped in an envelope's return element.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Message request = intent.getParcelableExtra("message");
                Message reply = Message.obtain();
                Bundle data = new Bundle();
                data.putString("response", "<Envelope><Body><r><return>" + cloudAnswer + "</return></r></Body></Envelope>");
                reply.setData(data);
                try {
                    request.replyTo.send(reply);
                } catch (RemoteException e) {
                    // Rethrown unchecked so a failed reply fails the test instead of leaving it
                    // waiting for the timeout.
                    throw new IllegalStateException(e);
                }
            }
        }, new IntentFilter(app.getPackageName() + ".deva.MESSAGE"));
    }

    /**
     * Polls for up to 20000 ms, idling the main looper every 20 ms so replies and UI updates run.
     * On timeout it returns silently, so callers assert afterwards.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Fills both fields and clicks activate. It returns at once, without waiting for a reply.
     */
    private AdvancedRegistrationActivity activate(String appKey, String code) {
        AdvancedRegistrationActivity activity = Robolectric.buildActivity(AdvancedRegistrationActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.registration_app_key)).setText(appKey);
        ((EditText) activity.findViewById(R.id.registration_activation_code)).setText(code);
        activity.findViewById(R.id.registration_activate).performClick();
        return activity;
    }

    @Test
    public void activatingReturnsToTheFirstScreen() throws Exception {
        // Result code "100" with credentials is an accepted activation. The mail from the
        // credentials must be saved in "account_store".
        cloudAnswer = "{\"result\":{\"code\":\"100\"},\"credentials\":{\"username\":\"ayse@example.com\",\"password\":\"pw\","
                + "\"firstname\":\"Ayse\",\"lastname\":\"Kaya\",\"ucode\":\"U1\"}}";
        AdvancedRegistrationActivity activity = activate("KEY1", "ABC123");
        await(activity::isFinishing);

        assertTrue(activity.isFinishing());
        Intent first = shadowOf(activity).getNextStartedActivity();
        // The first screen is the app's own launch activity.
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), first.getComponent());
        assertEquals("ayse@example.com", app.getSharedPreferences("account_store", 0).getString("mail", null));
        assertFalse(AppState.getLockEnabled());
    }

    @Test
    public void aRejectedOrIncompleteActivationStaysOnTheScreen() throws Exception {
        // Result code "4" is a rejection. The status shows the failure text, then ": " and the
        // blStatus value.
        cloudAnswer = "{\"result\":{\"code\":\"4\"},\"blStatus\":\"LICENSE_EXPIRED\"}";
        AdvancedRegistrationActivity activity = activate("KEY1", "ABC123");
        TextView status = activity.findViewById(R.id.registration_status);
        String expected = app.getString(R.string.registration_failed) + ": LICENSE_EXPIRED";
        await(() -> expected.contentEquals(status.getText()));
        assertEquals(expected, status.getText().toString());
        assertFalse(activity.isFinishing());
        assertTrue(AppState.getLockEnabled());

        // An empty activation code is refused right after the click, with no await, so no request
        // is involved.
        activity = activate("KEY1", "");
        assertEquals(app.getString(R.string.registration_missing),
                ((TextView) activity.findViewById(R.id.registration_status)).getText().toString());
    }
}

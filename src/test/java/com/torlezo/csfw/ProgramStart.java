package com.torlezo.csfw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.constants.ActionConstants;

/**
 * Starts the program under Robolectric, its host, as a device does, with the management server's
 * stand-in on 127.0.0.1 (see {@link CoreTestHost}): delivers BOOT_COMPLETED, runs the services that
 * start, waits until the messaging core is READY, prints the services that run and the login at
 * the stand-in, opens the launcher activity and prints the text that the screen shows. Not part of
 * the test suite; run it with
 * {@code mvn -q -B test -Dtest=ProgramStart -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStart {

    @Test
    public void start() throws Exception {
        CoreTestHost host = new CoreTestHost();
        host.boot();
        IntentFilter state = new IntentFilter(ActionConstants.STATE_ACTION);
        // registerReceiver with a null receiver registers nothing and returns the last sticky
        // STATE_ACTION intent, so each poll reads the core's current state.
        host.waitFor("READY", () -> {
            Intent last = host.app.registerReceiver(null, state);
            return last != null && "READY".equals(last.getStringExtra("state"));
        });

        System.out.println("== services running");
        host.services.keySet().stream().map(Class::getName).sorted().forEach(System.out::println);
        System.out.println("== messaging core READY, logged in at the stand-in server as " + host.server.getClientJid());

        // This is null when the package declares no launcher activity, and the next line then
        // throws.
        Intent launch = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
        System.out.println("== launcher activity " + launch.getComponent().getClassName());
        // asSubclass throws ClassCastException if the launcher component is not an Activity.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        // Runs the work posted during setup, such as layout, so the printed text is what the
        // screen settles on.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== text on the screen");
        printText(activity.getWindow().getDecorView());
        host.close();
    }

    private static void printText(View view) {
        // isShown is false when this view or any ancestor is not visible, so whole hidden subtrees
        // are skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printText(group.getChildAt(i));
            }
        }
    }
}

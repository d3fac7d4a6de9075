package com.torlezo.android.helpdesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.torlezo.android.modiverse.activities.LauncherUI;
import com.torlezo.android.modiverse.activities.PlainWallpaperManagerShadow;
import com.torlezo.csfw.CoreTestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.helpdesk.HelpDeskPrefs;
import app.res.IdIds;
import app.session.DevaSessionManager;
import standin.HelpDeskServer;

/**
 * The help desk on a booted and activated program: the management server stand-in hands out the
 * help-desk server stand-in's address and token, and starts sessions with a velvaVex push.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlainWallpaperManagerShadow.class)
public class HelpDeskFlowTest {

    private CoreTestHost host;
    private final HelpDeskServer helpDesk = new HelpDeskServer("token-1");

    @Before
    public void setUp() throws Exception {
        helpDesk.start();
        host = new CoreTestHost();
        host.boot();
        // the server opens the app's session at registration and tells the device of it
        host.server.push("{\"header\":{\"msgId\":\"s-1\",\"user\":\"u\",\"agent\":\"a\"},\"body\":[{\"type\":\"createSession\","
                + "\"params\":[{\"sessionId\":\"session-1\",\"type\":\"APP\"}]}]}");
        host.activate("app-key-1", "session-1");
        host.server.setResponder((service, operation, soap) -> soap.contains("checkAppKey")
                ? (soap.contains("app-key-1") ? "VALID_KEY" : "INVALID_KEY")
                : soap.contains("helpdesk_info") ? "{\"url\":\"" + helpDesk.getUrl() + "\",\"token\":\"token-1\"}" : "true");
        host.pushProduct("p-1", "{}", "Customer Support Service");
    }

    @After
    public void tearDown() throws Exception {
        host.close();
        helpDesk.stop();
    }

    /** Opens the help desk from its tile on the kiosk home. */
    private void openFromTile() throws Exception {
        Intent launch = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
        LauncherUI home = Robolectric.buildActivity(LauncherUI.class, launch).setup().get();
        ((GridView) home.findViewById(IdIds.gridView)).performItemClick(null, 0, 0);
        next(StartupActivity.class);
    }

    /** Waits for the program to start a screen of the type and opens it. */
    private <T extends Activity> ActivityController<T> next(Class<T> type) throws Exception {
        final Intent[] started = new Intent[1];
        host.waitFor(type.getSimpleName(), () -> {
            Intent intent = shadowOf(host.app).getNextStartedActivity();
            if (intent != null && type.getName().equals(intent.getComponent().getClassName())) {
                started[0] = intent;
            }
            return started[0] != null;
        });
        return Robolectric.buildActivity(type, started[0]).setup();
    }

    @Test
    public void anIssueWaitsForTheSessionThatTheServerStartsWhichTheUserAllowsAndCloses() throws Exception {
        openFromTile();
        next(HelpDesk.class).get().findViewById(R.id.button_start).performClick();
        StartIssueActivity issueScreen = next(StartIssueActivity.class).get();
        EditText input = issueScreen.findViewById(R.id.editText_issue);
        Button start = issueScreen.findViewById(R.id.button_start);
        assertFalse(start.isEnabled());
        input.setText("The screen stays dark");
        start.performClick();
        // the user leaves the wait and comes back: the help desk shows the state the server gives
        next(WaitSessionActivity.class).pause().stop().destroy();
        HelpDeskServer.Issue issue = helpDesk.getIssues().get(0);
        assertEquals("The screen stays dark", issue.text);
        openFromTile();
        next(WaitSessionActivity.class);

        helpDesk.startSession(issue.id);
        host.server.push("{\"header\":{\"msgId\":\"v-1\",\"user\":\"u\",\"agent\":\"a\"},\"body\":[{\"type\":\"velvaVex\","
                + "\"params\":[{\"header\":{\"appKey\":\"app-key-1\"},\"body\":\"HELP_DESK_SESSION_STATE\"}]}]}");
        next(AllowRequestActivity.class).get().findViewById(R.id.button_allow).performClick();
        // the help desk acknowledged the push as delivered ("success")
        host.waitFor("the acknowledgement", () -> host.server.getRequests().stream()
                .anyMatch(r -> r.soap.contains("v-1") && r.soap.contains("c3VjY2Vzcw")));

        next(SessionStartedActivity.class).get().findViewById(R.id.button_close_session).performClick();
        next(SessionClosedActivity.class);
        assertEquals("SESSION_CLOSED", issue.getState());

        // A session response whose return value is no JSON keeps the help desk's session.
        DevaSessionManager.getInstance().forwardIntent(new Intent()
                .putExtra("extra_message_id", "2").putExtra("extra_message", "<return>no session</return>"));
        assertEquals("session-1", HelpDeskPrefs.getSessionId());
    }
}

package com.torlezo.android.helpdesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.widget.Button;
import android.widget.EditText;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.constants.ActionConstants;
import app.helpdesk.HelpDeskPrefs;
import velvavex.VelvaVexSender;

import org.json.JSONObject;

/** The help desk's flow, with the framework's answers played by the test and the REST server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class HelpDeskFlowTest {

    private MockWebServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        app = RuntimeEnvironment.getApplication();
        HelpDeskPrefs.setHelpDeskUrl(server.url("/").toString());
        HelpDeskPrefs.setHelpDeskToken("token-1");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static MockResponse result(String type, String message) {
        return new MockResponse().setBody("{\"type\":\"" + type + "\",\"message\":\"" + message + "\",\"desc\":\"d\"}");
    }

    private void onOrdered(String action, final String key, final String value) {
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getResultExtras(true).putString(key, value);
            }
        }, new IntentFilter(action));
    }

    private static Intent waitForStart(Activity activity) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        for (int i = 0; i < 800; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadow.getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(25);
        }
        return null;
    }

    @Test
    public void startupBindsGetsTheHelpDeskAndOpensTheScreenOfTheSessionState() throws Exception {
        final String pkg = app.getPackageName();
        HelpDeskPrefs.setIssueId("42");
        server.enqueue(result("SUCCESS", "SESSION_OPENING"));
        onOrdered("com.torlezo.android.modiverse.GET_APP_KEY", "appKey", "app-key-1");
        onOrdered(pkg + ".deva.getSession", "session", "session-1");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                assertEquals("com.torlezo.android.helpdesk", intent.getStringExtra("packageName"));
                Intent result = new Intent("com.torlezo.android.helpdesk.CLOUD2APP");
                result.putExtra("extra_message", "result_bind_ok");
                context.sendBroadcast(result);
            }
        }, new IntentFilter(pkg + ".deva.bind"));
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Message request = intent.getParcelableExtra("message");
                Message reply = Message.obtain();
                Bundle data = new Bundle();
                data.putString("response", "<Envelope><Body><return>{\"url\":\"" + server.url("/")
                        + "\",\"token\":\"token-2\"}</return></Body></Envelope>");
                reply.setData(data);
                try {
                    request.replyTo.send(reply);
                } catch (RemoteException e) {
                    throw new AssertionError(e);
                }
            }
        }, new IntentFilter(pkg + ".deva.MESSAGE"));
        Robolectric.buildService(HelpDeskService.class).create();
        // the device id answer comes at once on a device; here the first sender asks, the looper answers
        new VelvaVexSender(app) {
            @Override
            protected void fillBody(JSONObject body) {
            }
        };
        shadowOf(Looper.getMainLooper()).idle();

        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        assertEquals(HelpDeskService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        app.sendBroadcast(new Intent(ActionConstants.STATE_ACTION).putExtra("state", "READY"));

        Intent next = waitForStart(startup);
        assertNotNull(next);
        assertEquals(AllowRequestActivity.class.getName(), next.getComponent().getClassName());
        RecordedRequest status = server.takeRequest();
        assertEquals("token-2", status.getHeader("X-Auth-Token"));
        assertTrue(status.getBody().readUtf8().contains("\"issueId\":\"42\""));
    }

    @Test
    public void anIssueIsSentOnlyWithTextAndThenWaitsForTheSession() throws Exception {
        server.enqueue(result("SUCCESS", "77"));
        StartIssueActivity activity = Robolectric.buildActivity(StartIssueActivity.class).setup().get();
        EditText issue = activity.findViewById(R.id.editText_issue);
        Button start = activity.findViewById(R.id.button_start);
        issue.setText("x");
        issue.setText("");
        assertFalse(start.isEnabled());

        issue.setText("The screen stays dark");
        assertTrue(start.isEnabled());
        start.performClick();

        Intent next = waitForStart(activity);
        assertEquals(WaitSessionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("77", HelpDeskPrefs.getIssueId());
        assertEquals("The screen stays dark", HelpDeskPrefs.getIssue());
        assertTrue(server.takeRequest().getBody().readUtf8().contains("The screen stays dark"));
    }

    @Test
    public void aPushedMessageMovesTheWaitOnAndClosingEndsTheSession() throws Exception {
        HelpDeskPrefs.setIssueId("42");
        server.enqueue(result("SUCCESS", "SESSION_OPENED"));
        server.enqueue(result("SUCCESS", "closed"));
        Robolectric.buildService(HelpDeskService.class).create();
        WaitSessionActivity wait = Robolectric.buildActivity(WaitSessionActivity.class).setup().get();

        Intent push = new Intent("com.torlezo.android.helpdesk.CLOUD2APP");
        push.putExtra("extra_message", "HELP_DESK_SESSION_STATE");
        push.putExtra("extra_message_id", "5");
        app.sendBroadcast(push);
        Intent next = waitForStart(wait);
        assertEquals(SessionStartedActivity.class.getName(), next.getComponent().getClassName());

        SessionStartedActivity session = Robolectric.buildActivity(SessionStartedActivity.class).setup().get();
        session.findViewById(R.id.button_close_session).performClick();
        next = waitForStart(session);
        assertEquals(SessionClosedActivity.class.getName(), next.getComponent().getClassName());
        server.takeRequest();
        assertTrue(server.takeRequest().getPath().endsWith("session/close"));
    }
}

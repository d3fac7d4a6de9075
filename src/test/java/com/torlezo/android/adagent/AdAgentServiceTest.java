package com.torlezo.android.adagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import app.request.DeviceRequest;
import com.torlezo.android.modiverse.R;

import java.lang.reflect.Field;

import message.OutgoingMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AdAgentServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void sendAdSchedulesTheAdAndShowsItWhenTheAlarmFires() throws Exception {
        Robolectric.buildService(AdAgentService.class).create().startCommand(0, 1);

        long at = System.currentTimeMillis() + 3600000L;
        Intent command = new Intent("com.torlezo.android.csfwswitch.action.SWITCH2AGENT");
        command.putExtra("command_name", "sendAd");
        command.putExtra("msgId", "77");
        command.putExtra("message", "{\"type\":\"sendAd\",\"params\":[{\"message\":\"Big sale\",\"type\":\"text\","
                + "\"timeType\":\"date\",\"time\":\"" + at + "\"}]}");
        app.sendBroadcast(command);
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(at, alarm.getTriggerAtMs());
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(TextAdDialog.class.getName(), shown.getComponent().getClassName());
        TextAdDialog dialog = Robolectric.buildActivity(TextAdDialog.class, shown).setup().get();
        assertEquals("Big sale", ((TextView) dialog.findViewById(R.id.adMessage)).getText().toString());
        dialog.findViewById(R.id.adCloseButton).performClick();
        assertTrue(dialog.isFinishing());

        String reports = sentReports();
        assertTrue(reports, reports.contains("Ad Displayed"));
        assertTrue(reports, reports.contains("Ad Closed by User"));
        assertTrue(reports, reports.contains("<dat:messageId>77</dat:messageId>"));
    }

    @Test
    public void anAdWithoutTypeIsRejected() throws Exception {
        Robolectric.buildService(AdAgentService.class).create().startCommand(0, 1);
        Intent command = new Intent("com.torlezo.android.csfwswitch.action.SWITCH2AGENT");
        command.putExtra("command_name", "sendAd");
        command.putExtra("msgId", "78");
        command.putExtra("message", "{\"type\":\"sendAd\",\"params\":[{\"message\":\"x\",\"timeType\":\"after\",\"time\":\"0\"}]}");
        app.sendBroadcast(command);
        shadowOf(Looper.getMainLooper()).idle();

        String reports = sentReports();
        assertTrue(reports, reports.contains("contain type param, rejected"));
        assertTrue(reports, reports.contains("&quot;code&quot;:400"));
    }

    @Test
    public void aRepeatedSendAdIsShownOnce() throws Exception {
        Robolectric.buildService(AdAgentService.class).create().startCommand(0, 1);
        for (int i = 0; i < 2; i++) {
            Intent command = new Intent("com.torlezo.android.csfwswitch.action.SWITCH2AGENT");
            command.putExtra("command_name", "sendAd");
            command.putExtra("msgId", "79");
            command.putExtra("message", "{\"type\":\"sendAd\",\"params\":[{\"message\":\"Once\",\"type\":\"text\","
                    + "\"timeType\":\"after\",\"time\":\"100\"}]}");
            app.sendBroadcast(command);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(TextAdDialog.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aCommandWithoutANameIsIgnored() throws Exception {
        Robolectric.buildService(AdAgentService.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent("com.torlezo.android.csfwswitch.action.SWITCH2AGENT").putExtra("msgId", "80"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", sentReports());
    }

    private String sentReports() throws Exception {
        Field store = DeviceRequest.class.getDeclaredField("prefs");
        store.setAccessible(true);
        SharedPreferences prefs = (SharedPreferences) store.get(null);
        StringBuilder all = new StringBuilder();
        for (Intent out : shadowOf(app).getBroadcastIntents()) {
            if ("com.torlezo.android.csfwswitch.action.AGENT2SWITCH".equals(out.getAction())) {
                OutgoingMessage message = out.getBundleExtra("responseBundle").getParcelable("message");
                all.append(prefs.getString(message.getMessage().getData().getString("msgId"), "")).append('\n');
            }
        }
        return all.toString();
    }
}

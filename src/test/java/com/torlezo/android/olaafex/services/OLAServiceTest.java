package com.torlezo.android.olaafex.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.torlezo.android.modiverse.R;
import com.torlezo.csfw.CoreTestHost;
import com.torlezo.android.olaafex.LockActivity;
import com.torlezo.android.olaafex.MessageDialog;

import app.device.DeviceControlUtils;
import app.lockscreen.LockScreenDao;
import app.lockscreen.LockScreenItem2;
import app.request.DeviceRequest;
import emergency.EmergencyNumbers;
import core.AppContextProvider;

import java.lang.reflect.Field;

import message.OutgoingMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OLAServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sends a command the way the switch app delivers it, then runs the main looper so the
     * receiver has handled it before the caller asserts.
     */
    private void push(String command, String msgId, String params) {
        Intent intent = new Intent("com.torlezo.android.csfwswitch.action.SWITCH2AGENT");
        intent.putExtra("command_name", command);
        intent.putExtra("msgId", msgId);
        intent.putExtra("message", "{\"type\":\"" + command + "\",\"params\":[" + params + "]}");
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drains the started-activity queue up to the first match; entries before it are consumed and
     * lost. Intents without a component are skipped; null when nothing matches.
     */
    private Intent nextStarted(Class<?> type) {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void lockCommandLocksTheScreenAndUnlockReleasesIt() throws Exception {
        // The service must be running to receive the pushed commands.
        Robolectric.buildService(OLAService.class).create().startCommand(0, 1);

        push("lockDevice", "501", "{\"message\":\"Please call your operator\"}");
        assertTrue(AppContextProvider.isDeviceLocked());
        Intent lock = nextStarted(LockActivity.class);
        LockActivity screen = Robolectric.buildActivity(LockActivity.class, lock).setup().get();
        assertEquals("Please call your operator",
                ((TextView) screen.findViewById(R.id.olaLockMessage)).getText().toString());
        assertEquals(screen, AppContextProvider.getLockActivity());

        push("unLockDevice", "502", "{}");
        assertTrue(screen.isFinishing());
        // Both 501 and 502 must have been reported, with code 200, whose quotes arrive escaped as
        // &quot; in the SOAP.
        String reports = sentReports();
        assertTrue(reports, reports.contains("<dat:messageId>501</dat:messageId>"));
        assertTrue(reports, reports.contains("<dat:messageId>502</dat:messageId>"));
        assertTrue(reports, reports.contains("&quot;code&quot;:200"));
    }

    @Test
    public void sendMessageShowsTheOperatorsMessage() {
        Robolectric.buildService(OLAService.class).create().startCommand(0, 1);
        push("sendMessage", "503", "{\"message\":\"Your bill is due\"}");
        Intent shown = nextStarted(MessageDialog.class);
        MessageDialog dialog = Robolectric.buildActivity(MessageDialog.class, shown).setup().get();
        assertEquals("Your bill is due", ((TextView) dialog.findViewById(R.id.olaMessageText)).getText().toString());
    }

    @Test
    public void aProductListingOLATurnsItOnWithItsSettingsAndCheckLockRestoresAStoredLock() throws Exception {
        // Closed in finally so the booted host cannot leak into other tests.
        CoreTestHost host = new CoreTestHost();
        try {
            host.boot();
            host.activate("key-1", "session-1");
            host.pushProduct("p-1", "{\"olaSettings\":{\"emergencyCalls\":\"155;911\",\"waitTimeForLock\":45}}", "OLAServices");
            // The settings arrive asynchronously, so the wait is on waitTimeForLock 45 showing up
            // as the lock duration.
            host.waitFor("the product's OLA settings", () -> EmergencyNumbers.getInstance().getLockDuration() == 45);
            assertTrue(EmergencyNumbers.getInstance().isOlaEnabled());
            // The emergency list is split on ';', so "155;911" gives 911 at index 1.
            assertEquals("911", EmergencyNumbers.getInstance().getEmergencyCallList()[1]);

            LockScreenItem2 stored = new LockScreenItem2("OLA_AGENT_CLOUD_LOCK");
            stored.setMessage("Locked by the operator");
            stored.setExpireDateMs(-1);
            DeviceControlUtils.runDatabaseEntry(LockScreenDao.getInstance(app), stored);
            // The stored lock is picked up only when the check-lock broadcast arrives.
            app.sendBroadcast(new Intent("com.torlezo.android.modiverse.CHECK_LOCK"));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(AppContextProvider.isDeviceLocked());
            assertEquals("Locked by the operator", AppContextProvider.getLockItem().getMessage());
            Intent lock = nextStarted(LockActivity.class);
            assertEquals("Locked by the operator",
                    ((LockScreenItem2) lock.getParcelableExtra("lockItem")).getMessage());
        } finally {
            host.close();
        }
    }

    /**
     * DeviceRequest keeps each sent SOAP request in its private static prefs, keyed by msgId;
     * every AGENT2SWITCH broadcast names one such msgId. An unknown id adds an empty line.
     */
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

/*
 * Schedules one display of one ad at an absolute time read from its region string as epoch
 * milliseconds. The constructor checks that time. If the time is more than two minutes away, it
 * registers an exact wake-up alarm that broadcasts to AdAlarmReceiver; otherwise it starts an
 * in-process Timer for the remaining delay. A bad time is reported through AdMessageHelper, and
 * the scheduler removes itself from the service's date tasks. A fired timer shows a text or URL
 * dialog, reports the result and removes itself the same way.
 */
package ads2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.torlezo.android.adagent.AdAgentService;
import com.torlezo.android.adagent.AdAlarmReceiver;

import ads.AdInfo;
import app.adui.AdDialogLauncher;
import app.adui.AdMessageHelper;

import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class AdAlarmScheduler {
    private static final String TAG = "c";
    private Timer timer;
    private AdInfo ad;
    private AdAgentService service;
    /**
     * Lets the anonymous TimerTask, where this means the task, pass the scheduler itself to
     * removeDateTask.
     */
    private AdAlarmScheduler self;
    private AlarmManager alarmManager = null;
    /**
     * Target time in epoch milliseconds; it stays -1 when parsing fails.
     */
    private long timeMillis = -1;

    public AdAlarmScheduler(AdInfo ad, AdAgentService service) {
        this.ad = ad;
        this.service = service;
        this.alarmManager = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
        this.self = this;

        /**
         * Control region information, is in date format
         */
        try {
            // Long.valueOf throws NumberFormatException for a null or non-numeric region, which
            // the catch below handles.
            timeMillis = Long.valueOf(ad.getRegion());
        } catch (NumberFormatException e) {
            String message = "Time is not time format: " + e;
            Log.d(TAG, message);
            AdMessageHelper.failWithMessage(
                    AdMessageHelper.createMessageFromAd(ad), message);
            service.removeDateTask(this);
            return;
        }
        if (timeMillis < 0) {
            String message = "TimeAsLong is less than 0: " + timeMillis;
            Log.d(TAG, message);
            AdMessageHelper.failWithMessage(
                    AdMessageHelper.createMessageFromAd(ad), message);
            service.removeDateTask(this);
            return;
        }

        // Current epoch milliseconds; the locale does not change this value.
        long timeZone = Calendar.getInstance(Locale.getDefault()).getTimeInMillis();
        if ((timeMillis - timeZone) < 0) {
            String message = "TimeAsLong is less than now: " + timeZone;
            Log.d(TAG, message);
            AdMessageHelper.failWithMessage(
                    AdMessageHelper.createMessageFromAd(ad), message);
            service.removeDateTask(this);
            return;
        }

        // More than two minutes ahead: use an alarm instead of an in-process timer
        if ((timeMillis - timeZone) > 120000L) {
            Intent intent = new Intent(this.service, AdAlarmReceiver.class);
            intent.putExtra("messageId", ad.getId());
            int flags = PendingIntent.FLAG_ONE_SHOT;
            // From Android 12 a PendingIntent must state its mutability, so FLAG_MUTABLE is added
            // there. FLAG_ONE_SHOT lets the intent fire only once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_MUTABLE;
            } else {
                flags = PendingIntent.FLAG_ONE_SHOT;
            }
            /**
             * Calling back the specified time
             */
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this.service, (int) timeMillis, intent, flags);
            // The request code above is the target time cast to int, which keeps its low 32 bits.
            // From API 23 setExactAndAllowWhileIdle fires even in Doze idle.
            if (Build.VERSION.SDK_INT >= 23) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeMillis, pendingIntent);

            } else
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeMillis, pendingIntent);
            return;
        }
        // Reached only when the target is 0 to 120000 ms ahead. For example, a target 90000 ms
        // ahead starts the timer with delay 90000, while 300000 ms ahead took the alarm path.
        scheduleAfter(timeMillis - timeZone);
    }

    /**
     * Equality and hashing use only the ad, so the service's task collection treats schedulers for
     * equal ads as the same task.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AdAlarmScheduler)) {
            return false;
        }
        AdAlarmScheduler other = (AdAlarmScheduler) obj;
        EqualsBuilder builder = new EqualsBuilder();
        builder.append(ad, other.ad);
        return builder.isEquals();
    }

    public AdInfo getAd() {
        return ad;
    }

    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        builder.append(ad);
        return builder.hashCode();
    }

    /**
     * Any earlier timer is cancelled first, so the null check always passes and only one task is
     * pending.
     */
    synchronized void scheduleAfter(long millis) {
        cancelTimer();
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancelling from inside the task ends the timer's thread after this run.
                    timer.cancel();
                    timer = null;
                    if ("text".equals(ad.getText())) {
                        Log.d(TAG, "text Ad showing: " + ad.getId());
                        AdDialogLauncher.showTextAd(ad.getName(), service, ad.getId());
                        AdMessageHelper.reportDisplayed(ad);
                    } else if ("url".equals(ad.getText())) {
                        Log.d(TAG, "url Ad showing: " + ad.getId());
                        AdDialogLauncher.showUrlAd(ad.getName(), service, ad.getId());
                        AdMessageHelper.reportDisplayed(ad);
                    } else {
                        String message = "Unknown ad type: " + ad.getText();
                        Log.d(TAG, message);
                        AdMessageHelper.reportUnknownType(ad);
                    }
                    // Runs after every branch, so the scheduler leaves the date tasks after a
                    // single firing.
                    service.removeDateTask(self);
                }
            }, millis);
        }
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}

/*
 * Shows one ad after a delay, in milliseconds, read from its region string, subject to a 24-hour
 * limit and to the service's isAdDue gate. The constructor checks the delay. It then starts the
 * timer, or, when setTimer is true, leaves it idle until startScheduled is called. Each scheduling
 * fires once, and the task never reschedules itself. On firing, the task removes the ad once 24
 * hours have passed since its first display, or skips the run when no ad is due. Otherwise it
 * shows a text or URL dialog, records the display time and stores the first-display timestamp.
 */
package ads2;

import android.util.Log;

import com.torlezo.android.adagent.AdAgentService;

import ads.AdInfo;
import app.adui.AdDialogLauncher;
import app.adui.AdMessageHelper;

import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class AdRepeatScheduler {
    private static final String TAG = "d";
    private Timer timer;
    private AdInfo ad;
    private AdAgentService service;
    private AdRepeatScheduler self;
    private long timeMillis = -1;


    public AdRepeatScheduler(AdInfo ad, AdAgentService service, boolean setTimer) {
        this.ad = ad;
        this.service = service;
        this.self = this;

        /**
         * Region information holds the delay in milliseconds
         */
        try {
            // Null or non-numeric regions throw NumberFormatException, which leads to the failure
            // report and removal from the standby tasks.
            timeMillis = Long.valueOf(ad.getRegion());
        } catch (NumberFormatException e) {
            String message = "Time is not time format: " + e;
            Log.d(TAG, message);
            AdMessageHelper.failWithMessage(
                    AdMessageHelper.createMessageFromAd(ad), message);
            service.removeStandbyTask(this);
            return;
        }
        if (timeMillis < 0) {
            String message = "TimeAsLong is less than 0: " + timeMillis;
            Log.d(TAG, message);
            AdMessageHelper.failWithMessage(
                    AdMessageHelper.createMessageFromAd(ad), message);
            service.removeStandbyTask(this);
            return;
        }
        // With setTimer true no timer exists yet, so stopTimer does nothing and the scheduler
        // waits for startScheduled.
        if (setTimer) {
            stopTimer();
        } else {
            startScheduled();
        }
    }


    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AdRepeatScheduler)) {
            return false;
        }
        AdRepeatScheduler other = (AdRepeatScheduler) obj;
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
     * Reuses the delay parsed in the constructor; each call replaces any pending run.
     */
    public void startScheduled(){
        scheduleAfter(timeMillis);
    }

    public void stopTimer(){
        cancelTimer();
    }

    synchronized void scheduleAfter(long millis) {
        cancelTimer();
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    timer = null;
                    // Current epoch milliseconds; the locale does not change this value.
                    long now = Calendar.getInstance(Locale.getDefault()).getTimeInMillis();
                    /**
                     * If 24 hours or more have passed since the time recorded for the ad,
                     * the ad is removed
                     */
                    if (ad.getTimestamp() != -1 && now - ad.getTimestamp() >= 86400000L) {
                        // A timestamp of -1 means the ad has not been shown yet. For example, an
                        // ad first shown at T is removed by any run at T + 86400000 or later.
                        Log.d(TAG, "Ad show time limit removing...");
                        AdMessageHelper.reportLimitReached(ad);
                        service.removeStandbyTask(self);
                        return;
                    }
                    /**
                     * Skip this run while the service reports that no ad is due yet.
                     */
                    if (!service.isAdDue()) {
                        // Returns without removing or rescheduling, so the ad stays registered but
                        // fires again only after another startScheduled call.
                        Log.d(TAG, "Ad display is not timeout: " + ad.getId());
                        return;
                    }
                    if ("text".equals(ad.getText())) {
                        Log.d(TAG, "text Ad showing: " + ad.getId());
                        // Passes a fixed 10000 to the launcher; the URL branch does the same.
                        AdDialogLauncher.showTextAdWithTime(ad.getName(), service, ad.getId(), 10000);
                        AdMessageHelper.reportDisplayed(ad);
                        service.recordAdDisplayTime();
                        // Only the first display sets and persists the timestamp through updateAd,
                        // so the 24-hour window counts from the first showing.
                        if (ad.getTimestamp() == -1) {
                            ad.setTimestamp(now);
                            service.updateAd(ad);
                        }
                    } else if ("url".equals(ad.getText())) {
                        Log.d(TAG, "URL Ad showing: " + ad.getId());
                        AdDialogLauncher.showUrlAdWithTime(ad.getName(), service, ad.getId(), 10000);
                        AdMessageHelper.reportDisplayed(ad);
                        service.recordAdDisplayTime();
                        if (ad.getTimestamp() == -1) {
                            ad.setTimestamp(now);
                            service.updateAd(ad);
                        }
                    } else {
                        String message = "Unknown ad type: " + ad.getText();
                        Log.d("AdAgentService", message);
                        AdMessageHelper.reportUnknownType(ad);
                        // Only unknown types remove the task here; shown ads stay registered for
                        // later runs.
                        service.removeStandbyTask(self);
                    }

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

/*
 * Shows one ad once, after a delay in milliseconds read from its region string. The constructor
 * checks the delay. If it is not a non-negative number, the constructor reports a failure and
 * removes the scheduler from the service's after tasks; otherwise it starts a Timer at once. A
 * fired timer shows a text or URL dialog, or reports an unknown type, and then removes itself from
 * the after tasks.
 */
package ads2;

import android.util.Log;

import com.torlezo.android.adagent.AdAgentService;

import ads.AdInfo;
import app.adui.AdDialogLauncher;
import app.adui.AdMessageHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class AdTimer {
    private static final String TAG = "a";
    private Timer timer;
    private AdInfo ad;
    private AdAgentService service;
    /**
     * Lets the anonymous TimerTask pass this scheduler, not the task, to removeAfterTask.
     */
    private AdTimer self;
    private long timeMillis = -1;


    public AdTimer(AdInfo ad, AdAgentService service) {
        this.ad = ad;
        this.service = service;
        this.self = this;

        /**
         * Region information holds the delay in milliseconds
         */
        try {
            timeMillis = Long.valueOf(ad.getRegion());
        } catch (NumberFormatException e) {
            String message = "Time is not time format: " + e;
            Log.d(TAG, message);
            AdMessageHelper.failWithMessage(
                    AdMessageHelper.createMessageFromAd(ad), message);
            service.removeAfterTask(this);
            return;
        }
        // A delay of 0 passes this check and fires almost at once.
        if ( timeMillis < 0) {
            String message = "TimeAsLong is less than 0: " + timeMillis;
            Log.d(TAG, message);
            AdMessageHelper.failWithMessage(
                    AdMessageHelper.createMessageFromAd(ad), message);
            service.removeAfterTask(this);
            return;
        }
        scheduleAfter(timeMillis);
    }


    /**
     * Equality and hashing use only the ad, so the service sees schedulers for equal ads as
     * duplicates.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AdTimer)) {
            return false;
        }
        AdTimer other = (AdTimer) obj;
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

    synchronized void scheduleAfter(long millis) {
        // Cancels any pending timer first, so only one task is ever pending.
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
                    // Runs after every branch, so each scheduler fires at most once.
                    service.removeAfterTask(self);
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

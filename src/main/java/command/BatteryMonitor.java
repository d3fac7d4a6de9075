/*
 * Tracks battery level and power source from the system's battery broadcasts, shows them as status
 * titles through the shared notifier, and keeps a last-saved level and source to decide when
 * anything changed. The receiver is created and registered once per process through static fields,
 * so every instance reads and writes the same current and last values. Broadcasts flow through
 * onBatteryChanged into report, which updates the titles and, when reporting or forced, copies the
 * current values into the last ones. The constructor registers at once, and onSilentUpdate lets a
 * push command run a report on demand.
 */
package command;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import app.monitor.ConfigStore;
import app.request.DeviceStatesUpdate;
import app.status.StatusNotifier;

public class BatteryMonitor {

    private Context context;
    private Intent intent;

    private DeviceStatesUpdate params;
    private static StatusNotifier notifier;
    private ConfigStore settings;

    /**
     * Static, so the receiver made by the first registering instance stays the only one;
     * registered stops later instances from registering again.
     */
    private static BroadcastReceiver batteryReceiver;
    private static boolean registered;

    /**
     * -1 marks that no broadcast has arrived yet; the receiver treats it as a forced first update.
     */
    private static int batteryLevel = -1;
    private static String powerSource;

    private static int lastLevel = -1;
    private static String lastSource;

    public BatteryMonitor(Context c, Intent intent2) {
        this.intent = intent2;
        this.context = c;

        notifier = StatusNotifier.getInstance(context);
        // Resets the shared source on every construction, so the next broadcast differs from it
        // and reaches onBatteryChanged even when the level is unchanged.
        powerSource = "NotInitialized";
        settings = ConfigStore.getInstance(context);
        params = new DeviceStatesUpdate(context, intent2);
        register();
    }

    /**
     * lastSource is null until the first save, and equals(null) is false, so the first check after
     * start always reports a change.
     */
    private boolean hasChanged() {
        return batteryLevel != lastLevel || !powerSource.equals(lastSource);// if
                                                                            // level
                                                                            // or
                                                                            // power
                                                                            // source
                                                                            // changed
    }

    private static String rangeLabel(int l) {
        // Integer division floors the level to a multiple of five: 47 gives 45 and the label
        // "45-50", 100 gives "100", and the starting lastLevel of -1 gives 0, so "0-5".
        int r = l / 5 * 5;
        if (r != 100)
            return r + "-" + (r + 5);
        else
            return Integer.toString(r);
    }

    private boolean shouldReport() {
        // The modulo limits reports to levels that are multiples of the configured interval: with
        // interval 10, level 30 reports and 34 does not.
        return settings.isBatteryReportEnabled() && this.hasChanged() && (batteryLevel % settings.getReportInterval() == 0);
    }

    private void onBatteryChanged(int level, String source) {
        powerSource = source;
        batteryLevel = level;
        report(false);// forcePush false
    }

    private void report(boolean forcePush) {

        // A report saves only after the notify check, which compares against the last values.
        boolean save = forcePush || shouldReport();

        if (this.settings.isBatteryNotifyEnabled() && this.hasChanged()) {
            // On AC or USB the title shows the exact level, such as "63%"; every other source,
            // "Unknown" included, goes through the bucketed path below.
            if (this.powerSource.equals("AC") || this.powerSource.equals("USB"))
                BatteryMonitor.notifier.setTitles(this.batteryLevel + "%", this.powerSource);
            else {
                String lastRange = rangeLabel(lastLevel);
                String currentRange = rangeLabel(this.batteryLevel);

                // on battery the title only changes when the 5% range or the source changes
                if (!this.powerSource.equals(lastSource) || !lastRange.equals(currentRange))
                    BatteryMonitor.notifier.setTitles(currentRange + "%", this.powerSource);
            }

            // With notifications on and a change seen, the last values are saved even when no
            // title was set, so a move from 46 to 47 on battery still advances lastLevel.
            saveState();
        }

        if (save)
            saveState();
    }

    private void saveState() {
        lastLevel = this.batteryLevel;
        lastSource = this.powerSource;
    }

    public void register() {
        if (!registered) {
            if (batteryReceiver == null) {
                // The anonymous receiver is bound to the instance that first registers, so later
                // broadcasts always use that instance's settings and notifier checks.
                batteryReceiver = new BroadcastReceiver() {

                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Converts the raw level to a truncated percentage: 128 on a scale of 255
                        // gives 50. A missing level extra reads as 0.
                        int lev = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                        int level = (int) (((float) lev / scale) * 100f);
                        String source = "Unknown";
                        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                        // Plug states other than AC, USB and 0, or a missing extra read as -1,
                        // leave the source "Unknown".
                        switch (plugged) {
                        case BatteryManager.BATTERY_PLUGGED_AC:
                            source = "AC";
                            break;
                        case BatteryManager.BATTERY_PLUGGED_USB:
                            source = "USB";
                            break;
                        case 0:
                            source = "Battery";
                            break;
                        }

                        if (level != batteryLevel || !powerSource.equals(source) || batteryLevel == -1)//if level or source changed or first initialization
                            onBatteryChanged(level, source);
                    }
                };
            }

            // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering also delivers the
            // current state right away.
            context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            registered = true;
        }
    }

    public void onSilentUpdate() {
        // Forces a save unless the command's "silent" parameter is "silent"; the title update
        // still depends only on the notify setting and a change.
        report(!this.params.getStringParam("silent").equals("silent"));
    }
}

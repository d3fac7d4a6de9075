/*
 * Keeps mobile connectivity alive for one shared instance by pinging once a minute on a
 * single-thread scheduled executor. After repeated failures it turns mobile data off and on, and
 * if the link is still down it reboots the device. start creates the telephony and command
 * managers, a new executor and the local broadcast registration, then queues the first check; stop
 * undoes all of this and turns mobile data back on. The ping task, switch task and reboot task
 * pass control along by scheduling the next step. Their pending futures are kept in fields so that
 * stop and the broadcast receiver can cancel them.
 */
package app.network2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import app.monitor.Heartbeat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.command.CommandManager;
import com.torlezo.android.managers.command.ICommandManager;
import com.torlezo.android.managers.telephonyconfig.ITelephonyConfigManager;
import com.torlezo.android.managers.telephonyconfig.TelephonyConfigManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class MobileNetworkWatcher {

    public static final String TAG = "b";

    private static MobileNetworkWatcher instance;

    private boolean running;

    private boolean receiverRegistered;

    private Context context;

    private IntentFilter networkFilter;

    private ScheduledExecutorService executor;

    private ITelephonyConfigManager telephonyConfig;

    private ICommandManager commandManager;

    /**
     * Counts consecutive failed pings; it is reset by any success and when the third failure
     * starts the data cycle.
     */
    private int pingFailCount;

    /**
     * Holds the value the next switchMobileNetworkState call applies, not the observed state:
     * false when the third failure turns data off, then true so the switch task turns it back on.
     */
    private boolean mobileDataEnabled;

    private ScheduledFuture checkFuture;

    private ScheduledFuture switchFuture;

    private ScheduledFuture rebootFuture;

    /**
     * The Context passed on the first call is kept; Context arguments on later calls are ignored.
     */
    public static synchronized MobileNetworkWatcher getInstance(Context context) {
        if(instance == null) {
            instance = new MobileNetworkWatcher(context);
        }
        return instance;
    }

    private MobileNetworkWatcher(Context context) {
        this.running = false;

        this.receiverRegistered = false;

        this.context = context;

        this.networkFilter = new IntentFilter("NETWORK_STATE");

        this.executor = Executors.newSingleThreadScheduledExecutor();

        this.pingFailCount = 0;

        this.mobileDataEnabled = false;
    }

    // After three failed pings mobile data is toggled; if still offline after that, the device reboots.
    private Runnable pingCheckTask = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, "run: Ping check for mobile data.");
            boolean ping = Heartbeat.isOnline();
            if(ping){
                Log.i(TAG, "run: Ping is OKAY");
                networkState = 1;
                notConnected = false;
                pingFailCount = 0;
            } else {
                Log.i(TAG, "run: Ping is DOWN");
                networkState = 0;
                pingFailCount++;
                Log.i(TAG, "run: PingCheckCount: " + pingFailCount);
            }

            // Example: the checks at 1, 2 and 3 minutes after start all fail, so the count reaches
            // 3 and data goes off at 3:00 and back on at 3:30. The next check runs at 4:30 with
            // notConnected set, and if it fails the reboot is queued for 4:40.
            if(pingFailCount > 2){
                Log.i(TAG, "run: Ping NOK. Scheduling mobile state switcher.");
                pingFailCount = 0;
                switchMobileNetworkState();
                mobileDataEnabled = true;
                switchFuture = executor.schedule(mobileSwitchTask, 30, TimeUnit.SECONDS);
            } else if(notConnected){
                Log.i(TAG, "run: Still not connected. REBOOTING...");
                rebootFuture = executor.schedule(rebootTask, 10, TimeUnit.SECONDS);
            } else{
                Log.i(TAG, "run: ping rescheduling...");
                checkFuture = executor.schedule(this, 1, TimeUnit.MINUTES);
            }
        }
    };

    /**
     * Set once mobile data has been cycled, so the next failing check reboots instead of counting
     * toward another cycle.
     */
    private boolean notConnected = false;

    private Runnable mobileSwitchTask = new Runnable() {

        @Override
        public void run() {

            Log.i(TAG, "run: mobileNetworkSwitch mobile data.");
            switchMobileNetworkState();
            mobileDataEnabled = false;
            // The follow-up check comes one minute after data is turned back on, giving the
            // connection that long to recover.
            checkFuture = executor.schedule(pingCheckTask, 1, TimeUnit.MINUTES);
            notConnected = true;
        }
    };

    private Runnable rebootTask = new Runnable() {

        @Override
        public void run() {
            Log.i(TAG,"run: rebooting device...");
            rebootDevice();
        }
    };

    /**
     * Does nothing until start has created commandManager; errors from the reboot call are only
     * logged.
     */
    private void rebootDevice() {
        try{
            if(commandManager != null)
                commandManager.reboot(false,false);
        }catch (AfexException e){
            Log.e(TAG,"rebootDevice: " + e.toString());
        }
    }

    /**
     * Applies mobileDataEnabled as it stands, so callers set that field first, as stop does, or
     * rely on its current value, as the ping task does.
     */
    private void switchMobileNetworkState(){
        Log.i(TAG, "switchMobileNetworkState: " + mobileDataEnabled);
        try {
            if(telephonyConfig != null)
                telephonyConfig.setMobileDataEnabled(mobileDataEnabled);
        }catch (AfexException e){
            Log.e(TAG,"switchNetworkState: " + e.toString());
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        Log.i(TAG, "start: MobileNetworkConnectionWatcher");

        telephonyConfig = TelephonyConfigManager.getInterface(context);

        commandManager = CommandManager.getInterface(context);

        // Replaces the executor from the constructor or from an earlier start, which lets start
        // run again after stop has shut the old one down.
        executor = Executors.newSingleThreadScheduledExecutor();
        mobileDataEnabled = false;
        running = true;

        // The flag keeps repeated start calls from registering the receiver twice.
        if(!receiverRegistered) {
            LocalBroadcastManager.getInstance(context).registerReceiver(networkStateReceiver, networkFilter);
            receiverRegistered = true;
        }

        checkFuture = executor.schedule(pingCheckTask,1, TimeUnit.MINUTES);

        // Seeds the state from an immediate ping on the calling thread, unlike the scheduled
        // checks.
        networkState = Heartbeat.isOnline() ? 1 : 0;
    }

    public void stop() {
        Log.i(TAG, "stop: MobileNetworkConnectionWatcher");

        running = false;

        if(receiverRegistered) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(networkStateReceiver);
            receiverRegistered = false;
        }

        // Forces data on, so a watcher stopped between the off and on steps does not leave mobile
        // data disabled.
        mobileDataEnabled = true;
        switchMobileNetworkState(); // enable mobile data on stop

        // cancel(true) also interrupts a task that is already running; shutdown afterwards accepts
        // no new tasks.
        if(rebootFuture != null) {
            rebootFuture.cancel(true);
        }

        if(switchFuture != null) {
            switchFuture.cancel(true);
        }

        if(checkFuture != null) {
            checkFuture.cancel(true);
        }

        executor.shutdown();

    }

    /**
     * Latest known state, 1 for online and 0 for offline, written by the ping task, start and the
     * receiver.
     */
    private int networkState = 0;

    private BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without a STATE extra are ignored; a present extra replaces networkState
            // even when its value is not 1.
            if(intent != null && intent.hasExtra("STATE")) {
                int state = intent.getIntExtra("STATE", 0);
                Log.i(TAG, "onReceive Network State is: " + state);
                networkState = state;
                // A connected state cancels a pending reboot and restarts checks, replacing the
                // earlier check future; this runs on the executor thread with the other tasks.
                if ( state == 1) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Only a pending reboot triggers the reset; while no reboot is queued,
                            // the normal check chain is left alone.
                            if (rebootFuture != null) {
                                rebootFuture.cancel(true);
                                rebootFuture = null;
                                if (checkFuture != null) {
                                    checkFuture.cancel(false);
                                }
                                checkFuture = executor.schedule(pingCheckTask, 1, TimeUnit.MINUTES);
                            }
                        }
                    });
                }
            }
        }
    };

}

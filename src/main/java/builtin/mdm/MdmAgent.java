/*
 * Connects the device to a remote node manager, registering a node and a string-typed "MDM" thing,
 * then acts on commands and configuration sent to that thing. onConnected creates and registers
 * the node and the thing. On any failure, or on disconnection, the rebuild timer is armed for
 * 10000 ms; it rebuilds the manager and re-arms itself until a later onConnected succeeds and
 * stops it. The thing's configuration sets a reading interval and a package list. A second timer
 * then calls checkAppStatus repeatedly, and it reports only changes in each package's running
 * state. Action messages are JSON commands to stop, restart or bring to front apps, or to cycle
 * mobile data. Each done action is reported back through sendThingData, which needs mdmThing set.
 */
package builtin.mdm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.torlezo.android.builtinsensoragent.processors.mdm.MDMCustomConfig;
import com.torlezo.android.builtinsensoragent.processors.mdm.MDMCustomConfigObject;
import com.torlezo.android.builtinsensoragent.processors.mdm.MDMFunction;
import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.dalrerel.callbacks.ConnectionCallback;
import com.torlezo.android.dalrerel.enumerations.NodeType;
import com.torlezo.android.dalrerel.enumerations.ThingCategory;
import com.torlezo.android.dalrerel.enumerations.ThingDataType;
import com.torlezo.android.dalrerel.exceptions.UnsupportedVersionException;
import com.torlezo.android.dalrerel.listeners.NodeListener;
import com.torlezo.android.dalrerel.listeners.ThingListener;
import com.torlezo.android.dalrerel.nodes.DalreRelManager;
import com.torlezo.android.dalrerel.nodes.Node;
import com.torlezo.android.dalrerel.things.Thing;
import com.torlezo.android.dalrerel.things.ThingActionData;
import com.torlezo.android.dalrerel.things.ThingData;
import com.torlezo.android.dalrerel.things.ThingType;
import com.torlezo.android.managers.appgeneral.AppGeneralManager;
import com.torlezo.android.managers.appgeneral.IAppGeneralManager;
import com.torlezo.android.managers.telephonyconfig.ITelephonyConfigManager;
import com.torlezo.android.managers.telephonyconfig.TelephonyConfigManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.log.Logger;
import activation.ActivationListener;
import app.timer.RetryTimer;

public class MdmAgent implements ConnectionCallback, ThingListener, NodeListener {
    private static final String logTag = "a";
    private DalreRelManager.Builder builder;
    private Node node;
    private ThingType thingType;
    private Context context;
    private Thing mdmThing;
    /**
     * Replaced by the package list from the custom configuration, and read by checkAppStatus on
     * each tick.
     */
    private List<String> monitoredPackages = new CopyOnWriteArrayList<>();
    /**
     * Static, so it is shared by all instances of this class. It holds the last reported running
     * state per package so that checkAppStatus reports only changes.
     */
    private static final ConcurrentHashMap<String, Boolean> appRunningStates = new ConcurrentHashMap<>();
    private static final List<String> restartableApps = new ArrayList<>();

    // Apps that remote commands are allowed to stop or restart
    static {
        restartableApps.add("com.google.android.apps.maps");
    }

    // Timers
    private Timer moveToFrontTimer;
    /**
     * Its listener rebuilds the manager. It is armed after failed registration or disconnection,
     * and stopped once onConnected registers both node and thing.
     */
    private RetryTimer rebuildTimer = new RetryTimer(new ActivationListener() {
        @Override
        public void onActivate() {
            rebuildIgniteManager();
        }
    });

    /**
     * Its listener runs checkAppStatus, which re-arms this timer with dataReadingInterval on each
     * run.
     */
    private RetryTimer appStatusTimer = new RetryTimer(new ActivationListener() {
        @Override
        public void onActivate() {
            Log.d(logTag, "checkAppStatus ");
            checkAppStatus();
        }

    });

    private long dataReadingInterval;

    public MdmAgent(Context context) {
        this.context = context;
        // The thing carries STRING data, which is why every report is a list of strings.
        thingType = new ThingType("MDM", "TORLEZO", ThingDataType.STRING);
    }

    /**
     * Synchronized so that concurrent unregister callbacks run the stop and reconnect sequence one
     * at a time. The node and thing objects are kept and registered again inside onConnected if
     * they report not registered.
     */
    public synchronized void resetConnection() {
        stopAll();
        onConnected();
    }

    @Override
    public void onActionReceived(String nodeId, String thingId, ThingActionData thingActionData) {
        Log.d(logTag, "Received thingdata");
        // Null or empty messages are ignored; anything else goes to handleCommand.
        if (thingActionData != null && !TextUtils.isEmpty(thingActionData.getMessage())) {
            Log.d(logTag, "Message: " + thingActionData.getMessage());
            handleCommand(thingActionData.getMessage());
        }
    }

    @Override
    public void onConfigurationReceived(Thing thing) {
        // A configuration pushed from the remote side replaces the stored thing, and monitoring is
        // rebuilt from it.
        mdmThing = thing;
        applyThingConfiguration();
    }

    @Override
    public void onConnected() {
        Log.d(logTag, "onConnected");
        // The node and the thing are created only once and reused on later connections. Only
        // registration is retried.
        if (node == null) {
            node = DalreRelManager.NodeFactory.createNode("Built-in Processors", "Built-in Processors", NodeType.GENERIC, null, this);
        }
        // If node registration fails, the sequence returns and retries in 10 s, so no thing is
        // created before its node is registered.
        if (!registerNodeIfNeeded()) {
            Log.d(logTag, "node is not registered");
            rebuildTimer.start(10000);
            return;
        }
        if (mdmThing == null) {
            mdmThing = node.createThing("MDM", thingType, ThingCategory.BUILTIN, true, this, null);
            Log.d(logTag, "mdmThing is " + mdmThing);
        }
        if (!registerThingIfNeeded(mdmThing)) {
            Log.d(logTag, "mdmThing is not registered");
            rebuildTimer.start(10000);
            return;
        }
        // Both are registered, so further rebuild attempts stop before the configuration is
        // applied.
        rebuildTimer.stop();
        applyThingConfiguration();
    }

    @Override
    public void onDisconnected() {
        rebuildTimer.start(10000);
    }

    @Override
    public void onNodeUnregistered(String nodeId) {
        Log.i(logTag, (mdmThing != null ? mdmThing.getThingID() + " " : "") + nodeId + " is unregistered");
        // Need to reset connection for thing and node to be recreated
        resetConnection();
    }

    @Override
    public void onThingUnregistered(String nodeId, String thingId) {
        Log.i(logTag, thingId + " is unregistered");
        // Need to reset connection for thing and node to be recreated
        resetConnection();
    }

    /**
     * Clears the previous package list and states first, so a new configuration never mixes with
     * the old one. An interval of 0 or less leaves monitoring off. Requires mdmThing to be
     * non-null.
     */
    private void applyThingConfiguration() {
        clearMonitoringState();
        dataReadingInterval = mdmThing.getThingConfiguration().getDataReadingFrequency();

        Log.d(logTag, "interval: " + dataReadingInterval);
        if (this.dataReadingInterval > 0)
            applyCustomConfig(mdmThing.getThingConfiguration().getCustomConfiguration());

    }

    private ITelephonyConfigManager getTelephonyConfigManager() {
        return TelephonyConfigManager.getInterface(context);
    }

    /**
     * Re-arms the rebuild timer before building, so another attempt is scheduled unless a later
     * onConnected stops it. A version error is only logged, and the next tick tries again.
     */
    private void rebuildIgniteManager() {
        Log.d(logTag, "Rebuild ignite");
        rebuildTimer.start(10000);
        initBuilder();
        try {
            builder.build();
        } catch (UnsupportedVersionException e) {
            Log.e(logTag, "UnsupportedVersionException on build " + e);
        }
    }

    /**
     * Returns false when there is no node. On success, the node is marked connected, whether it
     * had just registered or was already registered.
     */
    private boolean registerNodeIfNeeded() {
        boolean result = false;
        if (node != null) {
            if (!node.isRegistered()) {
                result = node.register();
                Log.d(logTag, node.getNodeID() + " Node registration result: " + result);
            } else {
                result = true;
            }
            if (result) {
                node.setConnected(true, "");
            }
        }
        return result;
    }

    /**
     * Returns false for a null thing. Registration is attempted only when the thing is not already
     * registered, and a registered thing is marked connected with a status message.
     */
    private boolean registerThingIfNeeded(Thing thing) {
        boolean result = false;
        if (thing != null) {
            Log.d(logTag, "registerThingIfNotRegistered");
            result = thing.isRegistered();
            Log.d(logTag, "registered" + result);
            if (!result) {
                result = thing.register();
            }
            if (!result) {
                Log.d(logTag, "Thing: " + thing.getThingID() + " is not registered");
            } else {
                thing.setConnected(true, "MDM connection is onboard");
            }
        }
        return result;
    }

    /**
     * The message is parsed by Gson into MDMFunction with a type and params. A command with null
     * or empty params is dropped, even restartMobileData, which does not read them. Unknown types
     * are ignored silently.
     */
    private void handleCommand(String message) {
        try {
            MDMFunction function = new Gson().fromJson(message, MDMFunction.class);
            if (function != null && function.getParams() != null && !function.getParams().isEmpty()) {
                Log.d(logTag, "Command Type: " + function.getType());
                if ("stopApp".equals(function.getType())) {
                    stopApps(function);
                } else if ("restartApp".equals(function.getType())) {
                    restartApps(function);
                } else if ("moveToFrontApp".equals(function.getType())) {
                    moveAppToFront(function);
                } else if ("restartMobileData".equals(function.getType())) {
                    restartMobileData();
                }
            }
        } catch (JsonSyntaxException ex) {
            Log.d(logTag, "Error while parsing: " + ex);
        }
    }

    /**
     * Params are [package, activity, delay]. For example, ["pkg", "pkg.Main", "5000"] reports
     * "moveToFrontApp" and the package, then launches the activity after 5000 ms. A delay that
     * does not parse becomes 0, which launches without waiting. Fewer than three params are only
     * logged.
     */
    private void moveAppToFront(MDMFunction function) {
        long timeout;
        IAppGeneralManager appGeneralManager = AppGeneralManager.getInterface(context);
        try {
            if (function.getParams().size() >= 3) {
                String pkg = function.getParams().get(0);
                String activity = function.getParams().get(1);
                try {
                    timeout = Long.valueOf(function.getParams().get(2));
                } catch (NumberFormatException numberFormatException) {
                    Log.i(logTag, "Delay is not correct format in config");
                    timeout = 0;
                }
                // The app must resolve to a non-empty name through the app manager. Otherwise
                // nothing is reported or launched.
                if (appGeneralManager != null
                        && !TextUtils.isEmpty(appGeneralManager.getAppName(pkg))
                        && !TextUtils.isEmpty(pkg)
                        && !TextUtils.isEmpty(activity)) {
                    List<String> reports = new ArrayList<>();
                    reports.add("moveToFrontApp");
                    reports.add(pkg);
                    sendThingData(reports);
                    launchActivityDelayed(pkg, activity, timeout);
                }
            } else {
                Log.d(logTag, "Error while parsing moveTaskToFront config: ");
            }
        } catch (AfexException e) {
            Log.d(logTag, "exception moveTaskToFront =" + e.toString());
        }
    }

    /**
     * The outer JSON holds a "custom" field that is itself parsed a second time into the object
     * with the package list. Monitoring starts only when that list is non-empty; otherwise the
     * cleared state from applyThingConfiguration stays in place.
     */
    private void applyCustomConfig(String configStr) {
        // a configuration without a custom part comes as the JSON "null"
        if (!TextUtils.isEmpty(configStr) && !"null".equals(configStr)) {
            try {
                Log.d(logTag, "customConfigStr: " + configStr);
                MDMCustomConfig customConfig = new Gson().fromJson(configStr, MDMCustomConfig.class);
                Log.d(logTag, "custom: " + customConfig.getCustom());
                if (customConfig.getCustom() != null && !customConfig.getCustom().isEmpty()) {
                    MDMCustomConfigObject customConfigObject = new Gson().fromJson(customConfig.getCustom(), MDMCustomConfigObject.class);
                    if (customConfigObject != null && customConfigObject.getPackages() != null && !customConfigObject.getPackages().isEmpty()) {
                        this.monitoredPackages = customConfigObject.getPackages();
                        appStatusTimer.start(dataReadingInterval);
                    }
                }
            } catch (JsonSyntaxException ex) {
                Logger.log(logTag, "Error while parsing config : " + ex);
            }
        } else {
            Logger.log(logTag, "Custom config is empty");
        }
    }

    private void initBuilder() {
        // The builder is created once and reused by every rebuild. It connects back to this object
        // as the connection listener.
        if (builder == null)
            builder = new DalreRelManager.Builder()
                    .setConnectionListener(this)
                    .setContext(context);
    }

    /**
     * Any pending launch is cancelled first, so only the most recent moveToFrontApp command
     * actually fires. FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity.
     */
    private void launchActivityDelayed(final String pkg, final String activity, long delay) {
        if (moveToFrontTimer != null) {
            moveToFrontTimer.cancel();
            moveToFrontTimer = null;
        }
        moveToFrontTimer = new Timer();
        moveToFrontTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.i(logTag, "Move to front App: " + pkg + " activity: " + activity);
                Intent launchIntent = new Intent();
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launchIntent.setComponent(new ComponentName(pkg, activity));
                context.startActivity(launchIntent);
            }
        }, delay);
    }

    /**
     * Sends one entry of the form "<package> running" or "<package> not running".
     */
    private void reportAppStatus(String pkg, boolean running) {
        List<String> reports = new ArrayList<>();
        String status = running ? "running" : "not running";
        reports.add(pkg + " " + status);
        Log.d(logTag, "AppStatus " + pkg + " " + status);
        sendThingData(reports);
    }

    /**
     * The timer is re-armed before checking, so the checks keep repeating even when this run
     * throws. For a package first seen running, "pkg running" is sent and recorded. On the next
     * tick, still running, nothing is sent. Once it stops, "pkg not running" is sent and the
     * stored state is replaced.
     */
    private void checkAppStatus() {
        appStatusTimer.start(dataReadingInterval);
        IAppGeneralManager appGeneralManager = AppGeneralManager.getInterface(context);
        if (appGeneralManager != null) {
            try {
                if (!monitoredPackages.isEmpty()) {
                    for (String pkg : monitoredPackages) {
                        boolean running = appGeneralManager.isAppRunning(pkg);
                        if (MdmAgent.appRunningStates.containsKey(pkg)) {
                            if (MdmAgent.appRunningStates.get(pkg) != running) {
                                reportAppStatus(pkg, running);
                                MdmAgent.appRunningStates.replace(pkg, running);
                            }
                        } else {
                            MdmAgent.appRunningStates.put(pkg, running);
                            reportAppStatus(pkg, running);
                        }
                    }
                }
            } catch (AfexException e) {
                Log.d(logTag, "exception stopApp =" + e.toString());
            }
        }
    }

    /**
     * Only packages in restartableApps are touched, and others are only logged. The app must stop
     * successfully before its recent task is removed and a start is tried. "restartApp" is
     * reported only if the start succeeds. An AfexException ends the loop, skipping any remaining
     * packages.
     */
    private void restartApps(MDMFunction function) {
        IAppGeneralManager appGeneralManager = AppGeneralManager.getInterface(context);
        try {
            for (String pkg : function.getParams()) {
                if (restartableApps.contains(pkg)) {
                    if (appGeneralManager != null
                            && !TextUtils.isEmpty(appGeneralManager.getAppName(pkg))
                            && appGeneralManager.stopApp(pkg)) {
                        appGeneralManager.removeRecentTask(pkg, 3, 1);
                        if (appGeneralManager.startApp(pkg)) {
                            List<String> reports = new ArrayList<>();
                            reports.add("restartApp");
                            reports.add(pkg);
                            sendThingData(reports);
                        }
                    }
                } else {
                    Log.e(logTag, "Could not restart app " + pkg);
                }
            }
        } catch (AfexException e) {
            Log.d(logTag, "exception restartApp =" + e.toString());
        }
    }

    /**
     * Follows the same allow-list and name checks as restartApps. After a successful stop,
     * "stopApp" is reported before the recent task is removed. An exception skips any remaining
     * packages.
     */
    private void stopApps(MDMFunction function) {
        IAppGeneralManager appGeneralManager = AppGeneralManager.getInterface(context);
        try {
            for (String pkg : function.getParams()) {
                if (restartableApps.contains(pkg)) {
                    if (appGeneralManager != null
                            && !TextUtils.isEmpty(appGeneralManager.getAppName(pkg))
                            && appGeneralManager.stopApp(pkg)) {
                        List<String> reports = new ArrayList<>();
                        reports.add("stopApp");
                        reports.add(pkg);
                        sendThingData(reports);
                        appGeneralManager.removeRecentTask(pkg, 3, 1);
                    }
                } else {
                    Log.e(logTag, "Could not stop app " + pkg);
                }
            }
        } catch (AfexException e) {
            Log.d(logTag, "exception stopApp =" + e.toString());
        }
    }

    /**
     * Acts only when mobile data is already on. It turns data off, blocks the calling thread for
     * 1000 ms, then turns it back on.
     */
    private void restartMobileData() {
        try {
            boolean mobileDataEnabled = getTelephonyConfigManager().isMobileDataEnabled();
            if (!mobileDataEnabled) {
                Log.i(logTag, "Device has not mobile connection!");
                return;
            }
            getTelephonyConfigManager().setMobileDataEnabled(false);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            getTelephonyConfigManager().setMobileDataEnabled(true);
        } catch (AfexException e) {
            Log.d(logTag, "exception restartMobileData =" + e.toString());
        }
    }

    /**
     * Each string becomes one data entry, in list order, in a single send. A null or empty list
     * sends nothing.
     */
    private void sendThingData(List<String> reports) {
        if (reports != null && !reports.isEmpty()) {
            ThingData thingData = new ThingData();
            for (String status : reports) {
                thingData.addData(status);
            }
            mdmThing.sendData(thingData);
        }
    }

    /**
     * Public entry that starts the rebuild cycle.
     */
    public void rebuildIgnite() {
        rebuildIgniteManager();
    }

    /**
     * Stops rebuild retries and app monitoring. The node and the thing stay as they are.
     */
    public void stopAll() {
        rebuildTimer.stop();
        clearMonitoringState();
    }

    /**
     * Also clears the static state map, so the next monitoring run reports every package again as
     * newly seen.
     */
    public void clearMonitoringState() {
        appStatusTimer.stop();
        monitoredPackages.clear();
        MdmAgent.appRunningStates.clear();
    }
}

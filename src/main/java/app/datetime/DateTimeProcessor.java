/*
 * Runs named cron schedules taken from a thing's custom configuration and reports each firing as
 * data from the "Date Time Processor" thing under the "Built-in Processors" node. rebuildIgnite
 * builds a DalreRelManager, whose onConnected callback registers node and thing and then calls
 * applyConfiguration. That call parses the JSON into configObjects and schedules one alarm per
 * entry through CronAlarmReceiver. When an alarm fires, onAlarmFired finds the entry by name hash,
 * records the firing, sends the name and schedules the next run. thing must be set before
 * applyConfiguration or onAlarmFired run, because both use it without a null check.
 */
package app.datetime;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torlezo.android.builtinsensoragent.processors.time.CronAlarmReceiver;
import com.torlezo.android.builtinsensoragent.processors.time.CronCustomConfigList;
import com.torlezo.android.builtinsensoragent.processors.time.CronCustomConfigObject;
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
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.joda.time.DateTime;

import com.cronutils.model.time.ExecutionTime;
import com.cronutils.parser.CronParser;
import com.cronutils.model.CronType;
import com.cronutils.model.definition.CronDefinitionBuilder;
import app.log.Logger;
import activation.ActivationListener;
import app.timer.RetryTimer;

public class DateTimeProcessor implements ConnectionCallback, ThingListener,
        NodeListener {

    private final static String TAG = "b";

    private Node node;
    private Thing thing;
    private ThingType thingType;

    private DalreRelManager.Builder builder;

    private Context context;

    private long dataReadingFrequency;

    /**
     * Shared by every scheduling path. Its iterators read a snapshot, so the for-each loops here
     * do not throw ConcurrentModificationException if the list changes during them.
     */
    private List<CronCustomConfigObject> configObjects = new CopyOnWriteArrayList<>();

    /**
     * Quartz cron syntax, whose first field is seconds: "0 0 12 * * ?" means every day at
     * 12:00:00.
     */
    private CronParser cronParser;

    /**
     * Each activation calls rebuildIgnite, which schedules this timer again before building.
     * Retries therefore continue until onConnected cancels the timer after both registrations
     * succeed.
     */
    private RetryTimer rebuildTimer = new RetryTimer(new ActivationListener() {
        @Override
        public void onActivate() {
            rebuildIgnite();
        }
    });

    public DateTimeProcessor(Context context) {

        cronParser = new CronParser(CronDefinitionBuilder.instanceDefinitionFor(CronType.QUARTZ));

        this.context = context;

        thingType = new ThingType("DateTimeProcessor", "TORLEZO DateTimeProcessor", ThingDataType.STRING);
    }

    /**
     * Cancels the alarm of each entry currently in configObjects. loadConfigObjects calls it
     * before clearing the list, since entries already removed could no longer have their alarms
     * cancelled here.
     */
    public void cancelAlarms() {
        for (CronCustomConfigObject config : configObjects) {
            CronAlarmReceiver.cancelAlarm(this, config);
        }
    }

    private void applyConfiguration() {
        //Apply configuration here
        dataReadingFrequency = this.thing.getThingConfiguration().getDataReadingFrequency();
        String customConfig = this.thing.getThingConfiguration().getCustomConfiguration();
        Logger.log(TAG, "CustomConfig: " + customConfig);
        Logger.log(TAG, "interval: " + dataReadingFrequency);

        // A negative data reading frequency turns scheduling off by cancelling every alarm, while
        // configObjects keeps its entries. Zero or more reloads the custom configuration.
        if (dataReadingFrequency >= 0) {
            parseCustomConfig(customConfig);
        } else {
            cancelAlarms();
        }
    }

    /**
     * Returns the next run after the current time. It returns null when parsing or nextExecution
     * throws IllegalArgumentException, and scheduleAlarm treats null as unscheduled.
     */
    private DateTime computeNextExecution(CronCustomConfigObject customConfig) {
        ExecutionTime cronExpression;
        try {
            cronExpression = ExecutionTime.forCron(cronParser.parse(customConfig.getValue()));
        } catch (IllegalArgumentException e) {
            Logger.log(TAG, "error while parsing cron: " + customConfig.getValue() + " " + e);
            return null;
        }

        try {
            return (cronExpression.nextExecution(DateTime.now()));
        } catch (IllegalArgumentException e) {
            Logger.log(TAG, "error while caling nextExecution: " + customConfig.getValue() + " " + e);
            return null;
        }
    }

    /**
     * Alarms identify entries by String.hashCode of the name, so entries are matched by hash. If
     * two names share a hash, the first entry in list order wins; null is returned when nothing
     * matches.
     */
    private CronCustomConfigObject findConfigByNameHash(int nameHash) {
        for (CronCustomConfigObject customConfig : configObjects) {
            if (nameHash == (customConfig.getName().hashCode())) {
                Logger.log(TAG, "Found customConfig: " + customConfig);
                return customConfig;
            }
        }
        Logger.log(TAG, "Not Found customConfig: " + nameHash);
        return null;
    }

    /**
     * A null or empty string, malformed JSON, or a list that convertValuesToList rejects leaves
     * configObjects and its alarms as they were. Only a successful conversion replaces them.
     */
    private void parseCustomConfig(String customConfig) {

        if (!TextUtils.isEmpty(customConfig)) {

            try {
                Gson gson = new Gson();

                CronCustomConfigList cronCustomConfigList = gson.fromJson(customConfig, CronCustomConfigList.class);

                if (cronCustomConfigList != null) {
                    boolean isCustomConfigConvertedToArray = cronCustomConfigList.convertValuesToList();

                    if (isCustomConfigConvertedToArray) {
                        loadConfigObjects(cronCustomConfigList.getValuesAsList());

                        for (int i = 0; i < configObjects.size(); i++) {
                            Logger.log(TAG, "Item: " + i);
                            Logger.log(TAG, "name: " + configObjects.get(i).getName());
                            Logger.log(TAG, "value: " + configObjects.get(i).getValue());
                            Logger.log(TAG, "expireTime: " + configObjects.get(i).getExpireTime());
                            Logger.log(TAG, "expireTimeAsLong: " + configObjects.get(i).getExpireTimeAsLong());
                        }

                    } else {
                        Logger.log(TAG, "String could not be converted to list");
                    }
                }

            } catch (JsonSyntaxException e) {
                Logger.log(TAG, "Error while parsing config list: " + e);
            }
        } else {
            Logger.log(TAG, "Custom config is empty");
        }
    }

    /**
     * The timer is armed before building, so a build that throws UnsupportedVersionException, or
     * one that never reaches onConnected, is tried again. The builder is created once and reused.
     */
    private void rebuildIgnite() {
        Logger.log(TAG, "Rebuild ignite");
        rebuildTimer.schedule(10000);
        initBuilder();
        try {
            builder.build();
        } catch (UnsupportedVersionException e) {
            Log.e(TAG, "UnsupportedVersionException on build " + e.toString());
        }
    }

    /**
     * Returns false while node is null or registration fails. On success the node is marked
     * connected, whether it was already registered or registered just now.
     */
    private boolean ensureNodeRegistered() {
        boolean result = false;

        if (node == null) {
            result = false;
        } else if (!node.isRegistered()) {
            result = node.register();
            Logger.log(TAG, node.getNodeID() + " Node registration result: " + result);
        } else {
            result = true;
        }

        if (result) {
            node.setConnected(true, "");
        }

        return result;
    }

    /**
     * Uses the parameter, not the field. It registers only when not yet registered and marks the
     * thing connected on success; a null thing yields false.
     */
    private boolean registerThingIfNotRegistered(Thing thing) {
        boolean result = false;

        if (thing != null) {
            Logger.log(TAG, "registerThingIfNotRegistered");

            result = thing.isRegistered();

            if (!result) {
                result = thing.register();
            }

            if (!result) {
                Logger.log(TAG, "Thing: " + thing.getThingID() + " is not registered");
            } else {
                thing.setConnected(true, "Date Time Processor is onboard");
            }
        }

        return result;
    }

    /**
     * The payload is the entry name as a single data value, matching the STRING data type of
     * thingType.
     */
    private void sendDataToThing(String name) {
        ThingData thingData = new ThingData();
        thingData.addData(name);
        thing.sendData(thingData);
    }

    /**
     * An entry whose lastExecutionTime is -1, as set on load, is always scheduled. Otherwise diff
     * is the gap from the last firing to the next cron time. Last firing at T with an every-minute
     * cron gives next T+60000 and diff 60000, which is below the default expire time 3600000:
     * isCanceled becomes true and the stored next time is kept. An hourly cron gives diff 3600000,
     * which is not below it, so the new time is stored.
     */
    private void scheduleAlarm(CronCustomConfigObject customConfigObject) {
        if (customConfigObject != null) {
            DateTime nextExecution = computeNextExecution(customConfigObject);
            boolean isCanceled = false;

            if (nextExecution != null) {
                //Get diff between nextExecution time and last execution time
                //If there is not difference, don't schedule again
                //Only exception is, first execution time
                //it will be scheduled even if difference does not exists
                long diff = (nextExecution.getMillis() - customConfigObject.getLastExecutionTime());

                Logger.log(TAG, "Diff: " + diff + " expire: " + customConfigObject.getExpireTimeAsLong());

                if (customConfigObject.getLastExecutionTime() != -1) {
                    if (diff < customConfigObject.getExpireTimeAsLong()) {
                        Logger.log(TAG, "ExpireTime not passed for customConfig: " + customConfigObject);
                        isCanceled = true;
                    } else {
                        // onAlarmFired later reads this value as the time of the firing.
                        customConfigObject.setNextExecutionTime(nextExecution.getMillis());
                        updateNextExecutionTime(customConfigObject, nextExecution.getMillis());
                    }
                } else {

                    customConfigObject.setNextExecutionTime(nextExecution.getMillis());
                    updateNextExecutionTime(customConfigObject, nextExecution.getMillis());
                }
            } else {
                Logger.log(TAG, "Next execeution time not found: " + customConfigObject);

                //set nextexecution time -1 to indicate that it is not scheduled anymore
                updateNextExecutionTime(customConfigObject, -1);
                // Returns before reaching CronAlarmReceiver, so no alarm call is made for this
                // entry.
                return;
            }

            //Schedule alarm
            CronAlarmReceiver.scheduleAlarm(DateTimeProcessor.this, customConfigObject, isCanceled);
        }
    }

    private void scheduleAllAlarms() {
        for (CronCustomConfigObject customConfigObject : configObjects) {
            scheduleAlarm(customConfigObject);
        }
    }

    /**
     * Built with this as connection listener, so each build reports back through onConnected or
     * onDisconnected.
     */
    private void initBuilder() {
        if (builder == null) {
            builder = new DalreRelManager.Builder()
                    .setConnectionListener(DateTimeProcessor.this)
                    .setContext(context);
        }
    }

    /**
     * Creates a node handle for the id only to check whether it is registered and, if so,
     * unregister it.
     */
    private static void unregisterNode(String nodeId) {
        Node node = DalreRelManager.NodeFactory.createNode(nodeId, null, NodeType.GENERIC, null, null);
        if (node != null && node.isRegistered()) {
            boolean result = node.unregister();
            if (result) {
                Log.d(TAG, nodeId + " Node unregistered successfully.");
            }
        }
    }

    /**
     * Writes the time into the first list entry equal to matchedConfig and stores it back in the
     * same slot. A config that is not in the list changes nothing.
     */
    private void updateLastExecutionTime(CronCustomConfigObject matchedConfig, long lastExecutionTime) {
        for (int i = 0; i < configObjects.size(); i++) {
            if (configObjects.get(i).equals(matchedConfig)) {
                CronCustomConfigObject newConfig = configObjects.get(i);

                newConfig.setLastExecutionTime(lastExecutionTime);
                configObjects.set(i, newConfig);

                break;
            }
        }
    }

    /**
     * Same lookup as updateLastExecutionTime. -1 marks an entry whose next run could not be
     * computed.
     */
    private void updateNextExecutionTime(CronCustomConfigObject matchedConfig, long nextExecutionTime) {
        for (int i = 0; i < configObjects.size(); i++) {
            if (configObjects.get(i).equals(matchedConfig)) {
                CronCustomConfigObject newConfig = configObjects.get(i);

                newConfig.setNextExecutionTime(nextExecutionTime);

                configObjects.set(i, newConfig);

                break;
            }
        }
    }

    /**
     * Replaces the whole schedule: old alarms are cancelled, the list is emptied, valid entries
     * are added, and all are scheduled. An entry needs a non-null name and a non-empty cron value;
     * others are dropped silently.
     */
    private void loadConfigObjects(CronCustomConfigObject[] configObjectArray) {
        cancelAlarms();

        configObjects.clear();

        if (configObjectArray != null) {
            for (int i = 0; i < configObjectArray.length; i++) {
                if (configObjectArray[i].getName() != null && !TextUtils.isEmpty(configObjectArray[i].getValue())) {
                    // Used when expireTime is not a number. "600000" gives 600000, while "abc" or
                    // null throws NumberFormatException and keeps 3600000.
                    long expireTimeAsLong = 3600000L;

                    try {
                        expireTimeAsLong = Long.valueOf(configObjectArray[i].getExpireTime());

                    } catch (NumberFormatException ex) {

                    }

                    configObjectArray[i].setExpireTimeAsLong(expireTimeAsLong);
                    //set default lastExecutionTime which -1
                    configObjectArray[i].setLastExecutionTime(-1);

                    configObjects.add(configObjectArray[i]);
                }
            }
        } else {
            Logger.log(TAG, "Custom config array is empty");
        }

        scheduleAllAlarms();
    }

    /**
     * Records the scheduled cron time of this firing before rescheduling, so scheduleAlarm measures
     * the next run's diff against this firing.
     */
    public void onAlarmFired(int nameHash) {
        // An unknown hash does nothing, for example after a reload removed the entry.
        CronCustomConfigObject matchedConfig = findConfigByNameHash(nameHash);

        if (matchedConfig != null) {
            long firedTime = matchedConfig.getNextExecutionTime();

            matchedConfig.setLastExecutionTime(firedTime);

            updateLastExecutionTime(matchedConfig, firedTime);

            // Data is sent before rescheduling, whatever the expire check then decides.
            sendDataToThing(matchedConfig.getName());

            scheduleAlarm(matchedConfig);
        }
    }

    /**
     * Recomputes the next run without touching lastExecutionTime, so the expire check still
     * measures from the last real firing.
     */
    public void rescheduleAlarm(int nameHash) {
        CronCustomConfigObject matchedConfig = findConfigByNameHash(nameHash);

        if (matchedConfig != null) {
            scheduleAlarm(matchedConfig);
        }
    }

    /**
     * Synchronized so restart calls do not overlap. It cancels any pending retry and repeats
     * registration on the existing manager without rebuilding it.
     */
    public synchronized void restart() {
        startRebuildTimer();
        onConnected();
    }

    @Override
    public void onConnected() {
        Logger.log(TAG, "onConnected");
        // Removes any registration held under the id "BuiltIn" before the "Built-in Processors"
        // node is set up.
        unregisterNode("BuiltIn");

        // Created once and reused across reconnects.
        if (node == null) {
            node = DalreRelManager.NodeFactory.createNode("Built-in Processors", "Built-in Processors",
                    NodeType.GENERIC, null, this);
        }

        if (!ensureNodeRegistered()) {
            Logger.log(TAG, "node is not registered");
            rebuildTimer.schedule(10000);
            return;
        }

        if (thing == null) {
            thing = node.createThing("Date Time Processor", thingType,
                    ThingCategory.BUILTIN,
                    false,
                    this, null);
        }

        if (!registerThingIfNotRegistered(thing)) {
            Logger.log(TAG, "timething is not registered");
            rebuildTimer.schedule(10000);
            return;
        }

        // Retries stop only once node and thing are both registered.
        rebuildTimer.cancel();

        //Apply config if all things are registered
        applyConfiguration();
    }

    @Override
    public void onDisconnected() {
        rebuildTimer.schedule(10000);
    }

    /**
     * Stores the thing that carries the new configuration and applies it again. A successful
     * reload cancels current alarms and resets every entry's last execution time to -1.
     */
    @Override
    public void onConfigurationReceived(Thing thing) {
        this.thing = thing;
        applyConfiguration();
    }

    @Override
    public void onActionReceived(String nodeName, String thingName, ThingActionData thingActionData) {
        Logger.log(TAG, "Action received but not supported");
    }

    /**
     * Either unregistration triggers restart, which registers node and thing again.
     */
    @Override
    public void onNodeUnregistered(String nodeName) {
        Log.i(TAG, (thing != null ? thing.getThingID() + " " : "") + nodeName + " is unregistered");

        restart();
    }

    @Override
    public void onThingUnregistered(String nodeName, String thingName) {
        Log.i(TAG, thingName + " is unregistered");

        restart();
    }

    public void rebuildNow() {
        rebuildIgnite();
    }

    /**
     * Only cancels a pending retry; nothing is scheduled here.
     */
    public void startRebuildTimer() {
        rebuildTimer.cancel();
    }
}

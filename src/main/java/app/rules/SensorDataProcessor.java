/*
 * Turns incoming sensor readings into rule events. onSensorData prunes old and expired events in
 * CepStore, loads the rules for the sensor and node, and evaluates each rule against the reading.
 * A matching rule creates or refreshes an ActionRecord, either VALID at once or WAITING and handed
 * to EventScheduler when the rule has a schedule. A rule that stops matching cancels its event.
 * Changes go to the StateListeners that the constructor registers, FlowManager and a
 * CloudMessageSender, with isNew true only for a freshly created valid event.
 */
package app.rules;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.callback2.StateListener;
import app.cep.CepStore;
import app.logging2.CommonHelper;
import app.model3.ActionRecord;
import app.model3.ActionStatus;
import app.model3.Rule;
import app.model3.RuleOperation;
import app.model3.RuleValueType;
import cloud.ixvatra.CloudMessageSender;
import json.JsonArray2;
import json.JsonException;

public class SensorDataProcessor {

    private static final String TAG = "b";

    private final Context context;

    private static SensorDataProcessor instance = null;

    private CloudMessageSender dataReceiver;

    /**
     * Static raw list of StateListener objects shared by every instance; the constructor appends
     * FlowManager and a CloudMessageSender to it.
     */
    private static List listeners = new ArrayList();

    private EventScheduler scheduler;

    private SensorDataProcessor(final Context context) {
        this.context = context;
        dataReceiver = new CloudMessageSender(context);
        scheduler = EventScheduler.getInstance(context);
        addListener(FlowManager.getInstance(context));
        addListener(dataReceiver);
    }

    public static SensorDataProcessor getInstance(final Context context) {
        if (instance == null) {
            instance = new SensorDataProcessor(context);
        }
        return instance;
    }

     public void onSensorData(final String nodeId, final String sensorId, final String source, final String valueType) {

        // One currentTimeMillis read serves pruning, the new record's end time and its expiry, so
        // all three use the same instant.
        long timeInMillis = System.currentTimeMillis();

        CepStore.getInstance(context).removeEventsBefore(timeInMillis);
        CepStore.getInstance(context).removeExpiredEvents(timeInMillis);

        CommonHelper.log(TAG,sensorId+" "+nodeId);

        List rules = CepStore.getInstance(context).getSensorRules(sensorId, nodeId);

        boolean notify;

        if (!rules.isEmpty()) {
            CommonHelper.log(TAG,"There are enabled rules for nodeId:"+nodeId+ " sensorId:"+sensorId+"data:"+source);
        }
        // Rules are fetched and logged even when source or valueType is empty, but evaluation runs
        // only when both have text.
        if (!TextUtils.isEmpty(source) && !TextUtils.isEmpty(valueType)) {
            for (Object ruleRecord : rules) {
                try {
                    // Looked up before evaluation so both branches can tell a fresh match from an
                    // event that already exists.
                    ActionRecord record = CepStore.getInstance(context).findActiveEvent(((Rule) ruleRecord).getName(), sensorId, nodeId);

                    // valueType must name a RuleValueType constant; an unknown name makes valueOf
                    // throw IllegalArgumentException, which the JsonException catch does not
                    // handle, so it ends processing of the remaining rules.
                    if (evaluateRule((Rule) ruleRecord, source, RuleValueType.valueOf(valueType))) {
                        Log.i(TAG, "Rule is valid: " + ((Rule) ruleRecord).getName());
                        notify = false;

                        // Only a rule with no active event creates a record, and only that path
                        // sets notify to true; an existing event keeps its status and end time and
                        // is refreshed below.
                        if (record == null) {
                            Log.i(TAG, ">------New event-----<");
                            notify = true;

                            record = new ActionRecord();
                            record.setTitle(((Rule) ruleRecord).getName());
                            record.setPayload(nodeId);
                            record.setDescription(sensorId);
                            record.setEndTime(timeInMillis);
                            record.setStatus(ActionStatus.VALID);
                            // A scheduled rule waits before the event becomes valid
                            if (((Rule) ruleRecord).getSchedule() > 0) {
                                record.setTimeout(((Rule) ruleRecord).getSchedule());
                                record.setStatus(ActionStatus.WAITING);
                            }
                        }
                        // Expiry is stored through setStartTime: a reading at 1000 with
                        // expireDuration 500 gives 1500, and a negative duration gives
                        // Long.MAX_VALUE, meaning it never expires. It is recomputed on every
                        // matching reading, so repeated matches push expiry forward.
                        long expirationTime = ((Rule) ruleRecord).getExpireDuration() >= 0 ? timeInMillis + ((Rule) ruleRecord).getExpireDuration() : Long.MAX_VALUE;
                        record.setStartTime(expirationTime);
                        record.setSource(source);

                        CepStore.getInstance(context).addOrUpdateEvent(record.getTitle(), record.getDescription(), record.getPayload(), record.getSource(), record.getStartTime(), record.getStatus(), record.getTimeout());

                        // A waiting event is handed to the scheduler and not reported now;
                        // EventScheduler reports it as new once the delay passes and the store
                        // validates it, and a key already pending is ignored, so repeated matches
                        // do not restart the delay.
                        if (record.getStatus() == ActionStatus.WAITING) {
                            scheduler.schedule(record);
                            continue;
                        }

                    } else {
                        // A non-matching rule with no event has nothing to cancel.
                        if (record == null) {
                            continue;
                        }
                        Log.i(TAG, "Cancel event");
                        notify = false;
                        // A still-waiting event was never reported, so it is unscheduled and
                        // deleted without notice; an event already reported is kept as CANCELLED
                        // with timeout -1, and listeners hear of it with isNew false.
                        if (record.getStatus() == ActionStatus.WAITING) {
                            scheduler.cancel2(record);
                            CepStore.getInstance(context).removeWaitingEvent(record.getTitle(), record.getDescription(), record.getPayload());
                            continue;
                        } else {
                            record.setSource(source);
                            record.setStatus(ActionStatus.CANCELLED);
                            CepStore.getInstance(context).addOrUpdateEvent(record.getTitle(), record.getDescription(), record.getPayload(), record.getSource(), record.getStartTime(), record.getStatus(), -1);
                        }
                    }
                    // Reached by refreshed and cancelled events with notify false and by new VALID
                    // events with true.
                    this.notifyListeners(record, notify);
                } catch (JsonException e) {
                    Log.d(SensorDataProcessor.TAG, "Exception in filterData " + e);
                    continue;
                }
            }
        }
    }

     /**
      * Parses the rule's stored values and the reading as JSON arrays, resolves the operation name
      * to a RuleOperation, and lets the value type decide the comparison; an unknown operation
      * name throws IllegalArgumentException from valueOf.
      */
     public boolean evaluateRule(final Rule rule, final String source, RuleValueType valueType) throws JsonException {
        final String TAG = SensorDataProcessor.TAG;

        CommonHelper.log(TAG,"Rule Values "+rule.getValues());
        CommonHelper.log(TAG,"Sensor Data "+source);
        CommonHelper.log(TAG,"Operation "+rule.getOperation());

        final RuleOperation valueOf = RuleOperation.valueOf(rule.getOperation());
        JsonArray2 valuesParam =new JsonArray2(rule.getValues());
        JsonArray2 valuesData =new JsonArray2(source);
        CommonHelper.log(TAG,"Compare");
        return valueType.evaluate(valuesParam,valuesData, valueOf);
    }

    /**
     * A null record is ignored; listeners are called in registration order on the caller's thread,
     * which includes EventScheduler's executor threads.
     */
    public void notifyListeners(final ActionRecord record, final boolean isNew) {
        if (record != null) {
            final Iterator<StateListener> iterator = (Iterator<StateListener>) listeners.iterator();
            while (iterator.hasNext()) {
                iterator.next().onStateChanged(record, isNew);
            }
        }
    }

    public void addListener(final StateListener stateListener) {
        SensorDataProcessor.listeners.add(stateListener);
    }
}

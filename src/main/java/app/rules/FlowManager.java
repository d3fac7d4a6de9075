/*
 * Runs the flows that new rule-engine events complete. onStateChanged forwards only new records to
 * checkFlows, which asks CepStore for flows matching the record's description, payload and title.
 * For each flow it removes the flow's action from the store at the record's end time and tells
 * every ProgressListener. It then fetches the flow's actuator commands and runs each through
 * takeAction. Listeners live in a static list, and the constructor registers a CloudMessageSender
 * there.
 */
package app.rules;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import actuator.ActuatorManager;
import app.callback2.ProgressListener;
import app.callback2.StateListener;
import app.cep.CepStore;
import app.logging2.CommonHelper;
import app.model3.ActionRecord;
import app.model3.ActionResult;
import app.model3.ActuatorCommand;
import cep.ipc.EventCallback;
import cloud.ixvatra.CloudMessageSender;

public class FlowManager implements StateListener {

    private final static String TAG = "a";

    private static FlowManager instance = null;

    /**
     * Static raw list of ProgressListener objects shared by every FlowManager instance;
     * notifyListeners casts its iterator to that type.
     */
    private static List listeners = new ArrayList();

    private final Context context;

    private CloudMessageSender dataReceiver;

    private FlowManager(final Context context) {
        this.context = context;
        dataReceiver = new CloudMessageSender(context);
        addListener(dataReceiver);
    }

    public static synchronized FlowManager getInstance(Context context) {
        if (instance == null) {
            instance = new FlowManager(context);
        }
        return instance;
    }

    private static void notifyListeners(final ActionResult actionResult, final long timeStamp, final List list) {
        final Iterator<ProgressListener> iterator = (Iterator<ProgressListener>) list.iterator();
        while (iterator.hasNext()) {
            iterator.next().onProgress(actionResult, timeStamp);
        }
    }

    @Override
    public void onStateChanged(final ActionRecord record, final boolean isNew) {
        CommonHelper.log(FlowManager.TAG, "CEP Engine event occured");
        if (isNew) {
            CommonHelper.log(FlowManager.TAG, "New event checkFlows");
            this.checkFlows(record);
        }
    }

    /**
     * synchronized so events arriving from different threads, such as a sensor callback and an
     * EventScheduler task, do not run flows on this instance at the same time.
     */
    private synchronized void checkFlows(final ActionRecord record) {
        final List flows = CepStore.getInstance(this.context).getOccurredFlows(record.getDescription(), record.getPayload(), record.getTitle());
        for (final ActionResult flow : (List<ActionResult>) flows) {
            // The stored action for the flow's code is removed, passing the record's end time,
            // before listeners are told and before any command runs.
            CepStore.getInstance(this.context).removeAction(flow.getCode(), record.getEndTime());
            notifyListeners(flow, record.getEndTime(), FlowManager.listeners);
            final List actionList = CepStore.getInstance(this.context).getFlowActions(flow.getDetail());
            final boolean empty = actionList.isEmpty();
            if (!empty) {
                CommonHelper.log(TAG, "Actions" + actionList.size());
                CommonHelper.log(FlowManager.TAG, "Required actions for rule " + record.getTitle() + "action size " + actionList.size());
                for (final ActuatorCommand actuatorCommand : (List<ActuatorCommand>) actionList) {
                    CommonHelper.log(FlowManager.TAG, "Take action " + actuatorCommand.getType());
                    this.takeAction(actuatorCommand, record.getEndTime());
                }
            }
        }
    }

    public void addListener(final ProgressListener progressListener) {
        FlowManager.listeners.add(progressListener);
    }

    private void takeAction(final ActuatorCommand actuatorCommand, final long timeStamp) {
        CommonHelper.log(FlowManager.TAG, "Action type" + actuatorCommand.getType());
        // Only the actuatorMessage type has a handler; any other type is logged and skipped.
        switch (actuatorCommand.getType()) {
            case actuatorMessage: {
                ActuatorManager actionExecution=ActuatorManager.getInstance(this.context);
                CommonHelper.log(FlowManager.TAG, "actionExecution " + actionExecution);
                executeAction(actuatorCommand, timeStamp, actionExecution);
                break;
            }
            default: {
                CommonHelper.log(FlowManager.TAG, "Undefined action type" + actuatorCommand.getType());
            }
        }
    }

    /**
     * ActuatorManager is passed in as the EventCallback; a null callback is skipped, and any
     * exception is logged and swallowed, so one failing command does not stop the remaining
     * commands of the flow.
     */
    private static void executeAction(final ActuatorCommand actuatorCommand, final long timeStamp, final EventCallback eventCallback) {
        try {
            if (eventCallback != null) {
                eventCallback.onEvent(actuatorCommand, timeStamp);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error in take action "+e);
        }
    }
}

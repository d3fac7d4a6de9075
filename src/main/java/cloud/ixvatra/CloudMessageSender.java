package cloud.ixvatra;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.cep.CepStore;
import app.callback2.CommandHandler;
import app.callback2.ProgressListener;
import app.callback2.StateListener;
import app.command.PushCommand;
import app.intent2.IntentHandler;
import app.logging2.CommonHelper;
import app.model3.ActionOutcome;
import app.model3.ActionRecord;
import app.model3.ActionResult;
import app.model3.ActionStatus;
import app.model3.ActuatorCommand;
import app.model3.ProgramKind;
import app.model3.Rule;
import app.model3.ScheduledProgram;
import app.model3.ServiceState;
import app.model3.Task;

/**
 * The Class CloudMessageSender.
 */
public class CloudMessageSender  implements StateListener, ProgressListener, CommandHandler {

    private static final String TAG = "d";

    private Context context;
	private int corePoolSize = 1;
	private int maxPoolSize = 2;
	private long keepAliveMs = 1000;
	private int queueCapacity = 20;
	private ThreadPoolExecutor executor = null;
	/**
	 * With one core thread, at most two threads and 20 queued tasks, a burst beyond that capacity
	 * is rejected and the message is dropped with only a log line.
	 */
	final ArrayBlockingQueue queue = new ArrayBlockingQueue(queueCapacity);

	/**
	 * Instantiates a new cloud message sender.
	 *
	 * @param context
	 *          the context
	 */
	public CloudMessageSender(Context context) {
		this.context = context;
        // Start thread pool
        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveMs, TimeUnit.SECONDS, queue);
	}

	/**
	 * Send action message now.
	 *
	 * @param action
	 *          the action
	 * @param task
	 *          the task
	 * @param handler
	 *          the response handler
	 */
	private void sendActionNow(ActuatorCommand action, Task task, IntentHandler handler) {
		EventMessage msg = new EventMessage(context);
		msg.setCallback(handler);
		// Each send builds its own event; the message keeps its own reference, so
		// other sends do not change one already built.
		ScheduledProgram pendingEvent = new ScheduledProgram();
		pendingEvent.setStartTime(task.getStartTime());
		pendingEvent.setKind(ProgramKind.action);
		pendingEvent.setTag(action.getType().name());
		pendingEvent.setKey(action.getNodeId());
		pendingEvent.setLabel(action.getName());
		// The sensor id is carried in the URL field, which EventMessage sends as "value".
		pendingEvent.setUrl(action.getSensorId());
		pendingEvent.setCode(task.getStatus().name());
		msg.setEvent(pendingEvent);
		msg.setCommandName(PushCommand.DeviceFlowAction.getCommandName());
		msg.sendIfReady();
	}

	/**
	 * Queue action message.
	 *
	 * @param action
	 *          the action
	 * @param task
	 *          the task
	 * @param handler
	 *          the response handler
	 */
	public void queueActionMessage(final ActuatorCommand action, final Task task, final IntentHandler handler) {
		try {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					sendActionNow(action, task, handler);
				}
			});
		} catch (RejectedExecutionException e) {
			Log.d(TAG, "too much message in queue. Message rejected (Action Message) " + e);
		}

	}

    /**
     * send action message to the cloud.
     *
     * @param action
     *          the action
     * @param task
     *          the task
     */
    public void sendActionMessage(final ActuatorCommand action, final Task task) {
        CommonHelper.log(TAG, "send action message to cloud, csfw ready: " + ServiceState.isRunning());
        // Nothing is queued while the service is not running; the action is simply not reported.
        if (!ServiceState.isRunning()) {
            return;
        }

        queueActionMessage(action, task, new IntentHandler() {
            @Override
            public void handleIntent(Intent intent) {
                String response = intent.getStringExtra("message");
                CommonHelper.log(TAG, "send action message response = " + response);
                // Event data is expired only on a literal "true" reply; any other reply or null
                // leaves it stored.
                if ("true".equals(response)) {
                    CepStore.getInstance(context).expireEventData(action.getId(), task.getStartTime());
                }
            }
        });
    }

    /**
     * Send pending flow inventory to the cloud.
     */
    public void sendPendingFlowStatus() {
        submitFlowStatus(CepStore.getInstance(context).getActionValues());
    }

	/**
	 * Send rule event message now.
	 *
	 * @param result
	 *          the flow result
	 * @param event
	 *          the event
	 * @param handler
	 *          the response handler
	 */
	private void sendRuleNow(ActionResult result, ActionRecord event, IntentHandler handler) {
		EventMessage msg = new EventMessage(context);
		msg.setCallback(handler);
		ScheduledProgram pendingEvent = new ScheduledProgram();
		// The record keeps its creation time as its end time and its expiry as its start time
		// (see EventStore), so they are crossed here: creation becomes the start, expiry the end.
		pendingEvent.setStartTime(event.getEndTime());
		pendingEvent.setEndTime(event.getStartTime());
		pendingEvent.setKind(ProgramKind.rule);
		pendingEvent.setTag(event.getTitle());
		pendingEvent.setUrl(event.getSource());
		pendingEvent.setCode(event.getStatus().name());
		pendingEvent.setKey(event.getPayload());
		pendingEvent.setLabel(event.getDescription());
		pendingEvent.setPath(result.getDetail());
		pendingEvent.setName(result.getMessage());
		msg.setEvent(pendingEvent);
		msg.setCommandName(PushCommand.DeviceEvent.getCommandName());
		msg.sendIfReady();
	}

	/**
	 * Queue rule event message.
	 *
     * @param result
     *          the flow result
	 *
	 * @param event
	 *          the event
	 *
	 * @param handler
	 *          the response handler
	 */
	public void queueEventMessage(final ActionResult result, final ActionRecord event, final IntentHandler handler ) {
		try {
			executor.execute(new Runnable() {
                @Override
				public void run() {
					sendRuleNow(result, event, handler);
				}
			});
		} catch (RejectedExecutionException e) {
			Log.e(TAG, "too much message in queue. Message rejected (Event Message) " + e);
		}
	}

	/**
	 * send rule event message to the cloud for every flow of the published rule.
	 *
	 * @param event
	 *          the event
	 */
	public void sendEventMessage(final ActionRecord event) {
		Rule rule = CepStore.getInstance(context).getSensorRule(event.getDescription(), event.getPayload(), event.getTitle());
		// Only rules with publish equal to 1 are reported, and one message is queued per flow of
		// that rule, so a rule with three flows sends three messages.
		if (rule != null && rule.getPublish() == 1) {
			if (ServiceState.isRunning()) {
                List<ActionResult> flows = CepStore.getInstance(context).getFlowsForRule(rule.getId());
                for (final ActionResult flow : flows) {
                    CommonHelper.log(TAG, "send event message to cloud, publish : " + rule.getPublish() + ", csfw ready: " + ServiceState.isRunning() + ", in flow: " + flow.getDetail());
                     queueEventMessage(flow, event, new IntentHandler() {
                        @Override
                        public void handleIntent(Intent intent) {
                            String response = intent.getStringExtra("message");
                            CommonHelper.log(TAG, "send event message response = " + response);
                            if ("true".equals(response)) {
                                // Each successful flow reply removes the same event, so later
                                // replies for the rule find it already gone.
                                CepStore.getInstance(context).updateEventSentDate(event.getTitle(), event.getDescription(), event.getPayload(), event.getStatus());
                            }
                        }
                    });
                }
			}
		}
	}

	/**
	 * send DeviceEvent message now.
	 *
	 * @param result
	 *          the flow result
	 *
	 * @param start
	 *          the flow start time
	 *
	 * @param handler
	 *          the handler
	 */
	private void sendFlowNow(ActionResult result, long start, IntentHandler handler) {
		EventMessage msg = new EventMessage(context);
		msg.setCallback(handler);
		ScheduledProgram pendingEvent = new ScheduledProgram();
		pendingEvent.setStartTime(start);
		pendingEvent.setKind(ProgramKind.flow);
        pendingEvent.setName(result.getMessage());
		pendingEvent.setPath(result.getDetail());
        // Key and label are set to empty strings because the request body escapes them and would
        // otherwise get nulls.
        pendingEvent.setKey("");
        pendingEvent.setLabel("");
		pendingEvent.setCode(ActionStatus.VALID.name());
		msg.setEvent(pendingEvent);
		msg.setCommandName(PushCommand.DeviceEvent.getCommandName());
		msg.sendIfReady();
	}

    /**
     * Queue DeviceEvent message.
     *
     * @param result
     *          the flow result
     *
     * @param start
     *          the flow start time
     *
     * @param handler
     *          the response handler
     */
    public void queueFlowMessage(final ActionResult result, final long start, final IntentHandler handler) {
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    sendFlowNow(result, start, handler);
                }
            });
        } catch (RejectedExecutionException e) {
            Log.e(TAG, "too much message in queue. Message rejected (Flow Message) " + e);
        }
    }

    /**
     * Send DeviceEvent message to the cloud.
     *
     * @param result
     *          the flow result
     *
     * @param start
     *          the flow start time
     */
    public void sendFlowMessage(final ActionResult result, final long start) {
        CommonHelper.log(TAG, "send flow occured message to cloud, csfw ready: " + ServiceState.isRunning());
        if (!ServiceState.isRunning()) {
            return;
        }
        queueFlowMessage(result, start, new IntentHandler() {
            @Override
            public void handleIntent(Intent intent) {
                String response = intent.getStringExtra("message");
                CommonHelper.log(TAG, "send flow message response = " + response);
                if ("true".equals(response)) {
                    // The action status is updated only after the cloud confirms with "true".
                    CepStore.getInstance(context).updateActionStatus(result.getCode(), start);
                }
            }
        });
    }

    /**
	 * Send flow inventory to cloud.
	 *
	 * @param flows
	 *          the flows to send
	 */
	private void sendFlowStatusNow(final List flows) {
		DeviceFlowInventoryMessage msg = new DeviceFlowInventoryMessage(context);
		Iterator it = flows.iterator();
		while (it.hasNext()) {
            ActionOutcome action = (ActionOutcome) it.next();
			msg.addFlow(action);
		}

		// The sent date and per-flow sent marks are written only on a "true" reply, so a failed
		// inventory is retried by the next pending send.
		msg.setCallback(new IntentHandler() {
			@Override
			public void handleIntent(Intent intent) {
				String response = intent.getStringExtra("message");
				CommonHelper.log(TAG, "send flow status response = " + response);
				if ("true".equals(response)) {
					CepStore.getInstance(context).setFlowInventorySentDate(System.currentTimeMillis());
					Iterator it = flows.iterator();
					while (it.hasNext()) {
                        ActionOutcome action = (ActionOutcome) it.next();
                        CepStore.getInstance(context).updateFlowStatusSentDate(action.getCode());
					}
				}
			}
		});
		msg.sendIfReady();
	}

    /**
     * Queue DeviceFlowInventory message.
     *
     * @param flows
     *          the available flows
     */
    private void submitFlowStatus(final List flows) {
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    sendFlowStatusNow(flows);
                }
            });
        }
        catch (RejectedExecutionException e) {
            Log.e(TAG, "too much message in queue. Message rejected (Flow Status Message) " + e);
        }
    }

    /**
     * Send DeviceFlowInventory message to cloud.
     */
    public void sendFlowInventory() {
        submitFlowStatus(CepStore.getInstance(context).getEnabledActionValues());
    }

	/**
	 * On progress.
	 *
	 * @param result the flow result
	 * @param time the time
	 */
	@Override
	public void onProgress(ActionResult result, long time) {
		sendFlowMessage(result, time);

	}

	/**
	 * On state changed.
	 *
	 * @param event the event
	 * @param isActive the is active
	 */
	@Override
	public void onStateChanged(ActionRecord event, boolean isActive) {
		sendEventMessage(event);

	}

	@Override
	public void handle(ActuatorCommand action, Task task) {
		sendActionMessage(action, task);
	}

	public void shutdown() {
		// Already queued tasks still run after shutdown, but new ones are rejected and logged.
		executor.shutdown();
	}

}

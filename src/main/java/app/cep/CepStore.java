/*
 * Acts as one facade over the rule, event, flow, action, flow status and log tables, plus one
 * preference value, so callers work with names, node ids, sensor ids and flow uuids instead of DAO
 * calls. Database methods take a writable database from the shared DbHelper and hand it to the
 * matching DAO singleton, often after checking required strings or looking up a row id first. The
 * add-or-update methods look a row up and then delegate to the matching store or update method,
 * which repeat their own checks and log their own failures. Methods that build an errorInfo string
 * log it with their inputs when they fail; lookups report absence as null or an empty list.
 */
package app.cep;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.db.ActionDao;
import app.db.ActionLogDao;
import app.db.DbHelper;
import app.db.EventStore;
import app.db.FlowLogDao;
import app.db.FlowRuleDao;
import app.db.FlowStatusDao;
import app.db.FlowStore;
import app.db.RuleDao;

import app.logging2.CommonHelper;
import app.model3.ActionRecord;
import app.model3.ActionResult;
import app.model3.ActionStatus;
import app.model3.ActuatorCommand;
import app.model3.ActuatorKind;
import app.model3.ResultCode;
import app.model3.Rule;
import app.model3.TaskStatus;

/**
 * Single instance created by getInstance; database work goes through dbHelper and the DAO
 * singletons, and the flow inventory flag lives in shared preferences.
 */
public class CepStore {
	/**
	 * Kept from construction; the constructor uses the same Context to reach DbHelper and the
	 * preference file.
	 */
	private final Context context;
	/**
	 * Set on the first getInstance call and never replaced afterwards, so later calls return the
	 * same object.
	 */
	private static CepStore instance = null;
	/**
	 * Shared helper from DbHelper.getInstance; each DAO call asks it for a writable database
	 * instead of holding one in a field.
	 */
	private DbHelper dbHelper;
	/**
	 * Private preference file named CEPSharedPreferences, holding the flow inventory sent date.
	 */
	private SharedPreferences preferences;
	/**
	 * Assigned anew by each setFlowInventorySentDate call; no other method uses it.
	 */
	private SharedPreferences.Editor editor;

	/**
	 * Tag passed to every CommonHelper.log call in this class.
	 */
	private static final String logTag = "a";

	/**
	 * Creates the instance only when none exists yet; the Context given on the first call is the
	 * one retained, and arguments on later calls are ignored.
	 */
	public static CepStore getInstance(Context context) {
		if (instance == null) {
			instance = new CepStore(context);
		}
		return instance;
	}

	/**
	 * Private so that instances come only from getInstance; MODE_PRIVATE keeps the preference file
	 * readable only by this app.
	 */
	private CepStore(Context context) {
		this.context = context;
		dbHelper = DbHelper.getInstance(context);
		preferences = context.getSharedPreferences("CEPSharedPreferences",
				Context.MODE_PRIVATE);
	}

	/************************* Action value ******************************/

	public List getEnabledActionValues() {
		// Returns what FlowStatusDao gives for the flag true; getActionValues below is the same
		// call with false.
		return FlowStatusDao.getInstance().getAllFlowsStatus(
				dbHelper.getWritableDatabase(), true);
	}

	public List getActionValues() {
		return FlowStatusDao.getInstance().getAllFlowsStatus(
				dbHelper.getWritableDatabase(), false);
	}
	
	/**
	 * Updates the status row for flow_id when getFlowStatus finds one, otherwise inserts a new
	 * one; returns true in both cases without checking the DAO results.
	 */
	public boolean addOrUpdateActionValues(int flow_id, ResultCode result,
			String description) {
		if (FlowStatusDao.getInstance().getFlowStatus(
				dbHelper.getWritableDatabase(), flow_id) != null) {
			FlowStatusDao.getInstance().updateItem(
					dbHelper.getWritableDatabase(), flow_id, result,
					description);

		} else {
			FlowStatusDao.getInstance().insertFlowStatus(
					dbHelper.getWritableDatabase(), flow_id, result,
					description);

		}
		return true;
	}
	
	/********************* Rule ******************************/

	public boolean storeRule(String name, String nodeId, String sensorId,
			String value, String operations, int enabled, int featureAnswer,
			long expireDate, long schedule) {

		// Each failed check appends a reason to errorInfo; success needs all three keys non-empty,
		// no rule already present for that nodeId, name and sensorId, and an id other than -1 from
		// insertRule. For example an empty sensorId skips the database entirely and logs Failed to
		// store Rule followed by the empty-key reason.
		String errorInfo = "";
		int ruleID = -1;
		boolean status = false;

		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(nodeId)
				&& !TextUtils.isEmpty(sensorId)) {
			if (!RuleDao.getInstance().ruleExists(
					dbHelper.getWritableDatabase(), nodeId, name, sensorId)) {
				ruleID = RuleDao.getInstance().insertRule(
						dbHelper.getWritableDatabase(), name, nodeId, sensorId,
						value, operations, enabled, featureAnswer, expireDate,
						schedule);
				if (ruleID != -1) {
					status = true;
				}
			} else {
				errorInfo = errorInfo + " Rule exists";
			}
		} else {
			errorInfo = errorInfo + " NodeId, SensorId and name can not be empty";
		}
		if (!status) {
			String errorMessage = "Failed to store Rule [" + name + ", "
					+ nodeId + ", " + sensorId + " ]" + errorInfo;
			CommonHelper.log(logTag, errorMessage);
		}

		return status;
	}

	/**
	 * Resolves the rule id from nodeId, name and sensorId and updates that row; an empty errorInfo
	 * is the gate, so the DAO update runs only when all keys are present and getRuleId did not
	 * return -1. A false result from the DAO is logged like a failed check.
	 */
	public boolean updateRule(String name, String nodeId, String sensorId,
			String value, String operations, int enabled, int featureAnswer,
			long expireDate, long schedule) {

		boolean status = false;
		String errorInfo = "";
		int ruleID = -1;

		if (!TextUtils.isEmpty(nodeId)
				&& !TextUtils.isEmpty(sensorId)
				&& !TextUtils.isEmpty(name)
				) {
			ruleID = RuleDao.getInstance()
					.getRuleId(dbHelper.getWritableDatabase(), nodeId,
							name, sensorId);
			if (ruleID == -1) {
				errorInfo = errorInfo + " Rule does not exist";
			}
		} else {
			errorInfo = errorInfo
					+ " Rule sensorId, nodeId, name can not be empty";
		}
		if ("".equals(errorInfo)) {

			status = RuleDao.getInstance().updateRule(
					dbHelper.getWritableDatabase(), ruleID, name, nodeId,
					sensorId, value, operations, enabled, featureAnswer,
					expireDate, schedule);

		}
		if (!status) {
			String errorMessage = "Failed to update Rule [SensorId "
					+ name + ", NodeId " + nodeId + ",Name " + sensorId
					+ ", Operation " + value + ",Values " + operations
					+ ", Enabled " + enabled + ", ExpireDuration " + expireDate
					+ ", Schedule " + schedule + "]" + errorInfo;
			CommonHelper.log(logTag, errorMessage);
		}
		return status;
	}

	/**
	 * Chooses updateRule when getSensorRule finds a rule for the three keys and storeRule
	 * otherwise. Both delegates log their own failures, so one failed call produces two log lines,
	 * this method's message coming second.
	 */
	public boolean addOrUpdateRule(String name, String nodeId, String sensorId,
			String value, String operations, int enabled, int featureAnswer,
			long expireDate, long schedule) {

		boolean status = false;
		String errorInfo = "";

		if (!TextUtils.isEmpty(nodeId)
				&& !TextUtils.isEmpty(sensorId)
				&& !TextUtils.isEmpty(name)
				) {
			Rule rule = getSensorRule(name, nodeId, sensorId);
			if (rule != null) {
				status = updateRule(
						name, nodeId, sensorId, value, operations, enabled,
						featureAnswer, expireDate, schedule);

			} else {
			status = storeRule(
					name, nodeId, sensorId, value, operations, enabled,
					featureAnswer, expireDate, schedule);
			}
		} else {
			errorInfo = "Rule sensorId, nodeId, name, operation, values, enabled, publish, expireDuration can not be empty";
		}

		if (!status) {
			String errorMessage = "Failed to add or update Rule [" + sensorId + ", "
					+ nodeId + ", " + name + ", " + value + ", "
					+ operations + "," + enabled + ", " + featureAnswer + ","
					+ expireDate + " ]" + errorInfo;

			CommonHelper.log(logTag, errorMessage);
		}
		return status;

	}

	/**
	 * Logs the number of rules returned and hands the list back unchanged.
	 */
	public List getEnabledRules() {
		List rules = RuleDao.getInstance().getEnabledRules(
				dbHelper.getWritableDatabase());
		CommonHelper.log(logTag, "Enabled Rules Sensors:" + rules.size());
		return rules;

	}

	/**
	 * Passes 1 as the last DAO argument alongside name and nodeId, and logs the count returned.
	 */
	public List getSensorRules(String name, String nodeId) {

		List rules = RuleDao.getInstance().getSensorRules(
				dbHelper.getWritableDatabase(), name, nodeId, 1);
		CommonHelper.log(logTag, "Sensor Rules :" + rules.size());

		return rules;

	}

	/**
	 * Returns null without touching the database when any key is empty, logging why; otherwise
	 * returns what RuleDao gives, and addOrUpdateRule reads a null as no existing rule.
	 */
	public Rule getSensorRule(String name, String nodeId, String sensorId) {

		Rule rule = null;
		String errorInfo = "";

		if (!TextUtils.isEmpty(nodeId)
				&& !TextUtils.isEmpty(sensorId)
				&& !TextUtils.isEmpty(name)) {
			rule = RuleDao.getInstance().getSensorRule(
					dbHelper.getWritableDatabase(), name, nodeId, sensorId);
		} else {
			errorInfo = "SensorId, nodeId, name can not be empty";
		}
		if (!"".equals(errorInfo)) {
			String errorMessage = "Failed in getSensorRule [" + name + ", "
					+ nodeId + ", " + sensorId + "]" + errorInfo;
			CommonHelper.log(logTag, errorMessage);
		}
		return rule;

	}

	/**
	 * Passes current_date minus 86,400,000 ms to deleteEvents; with current_date 1,000,000,000 the
	 * value passed is 913,600,000.
	 */
	public boolean removeExpiredEvents(long current_date) {
		return EventStore.getInstance().deleteEvents(
				dbHelper.getWritableDatabase(), current_date - 86400000);// 24h
	}

	/**
	 * Unlike removeExpiredEvents, passes current_date unchanged and calls expireEvents rather than
	 * deleteEvents.
	 */
	public boolean removeEventsBefore(long current_date) {
		return EventStore.getInstance().expireEvents(
				dbHelper.getWritableDatabase(), current_date);
	}

	/*********************************EVENTS ************************************/
	
	public boolean addOrUpdateEvent(String name, String nodeId,
			String sensorId, String value, long expireDuration,
			ActionStatus status, long time) {
		CommonHelper.log(logTag, "addOrUpdateEvent");
		boolean isStored = false;
		String errorInfo = "";

		// Requires non-empty name, nodeId and sensorId and a positive expireDuration; a zero or
		// negative duration is rejected like an empty key, while value is not checked.
		if (!TextUtils.isEmpty(name)
				&& !TextUtils.isEmpty(nodeId)
				&& !TextUtils.isEmpty(sensorId)
				&& expireDuration > 0) {

			// A record found for the keys is updated through its getPriority() value as the row
			// key; with none, a new event is inserted.
			ActionRecord currentEvent = findActiveEvent(name, nodeId,
					sensorId);

			if (currentEvent != null) {
				CommonHelper.log(logTag, "there is a "
						+ currentEvent.getStatus().name() + " event, update ");
				isStored = EventStore.getInstance().updateEvent(
						dbHelper.getWritableDatabase(),
						currentEvent.getPriority(), value, expireDuration,
						status, time);
			} else {
				CommonHelper.log(logTag, "there is no active event, add ");
				isStored = EventStore.getInstance().insertEvent(
						dbHelper.getWritableDatabase(), name, nodeId, sensorId,
						value, expireDuration, status, time);
			}

		} else {
			errorInfo = "Event name, sensorId, nodeId, values, expireDate can not be empty";
		}

		if (!isStored) {
			String errorMessage = "Failed to add or update Event [" + name
					+ ", " + nodeId + ", " + sensorId + ", " + value + ", "
					+ expireDuration + ", " + status.name() + ", " + time
					+ " ]" + errorInfo;
			CommonHelper.log(logTag, errorMessage);
		}

		return isStored;

	}

	/**
	 * Passes its three arguments to EventStore.getSensorEvent in the order received and returns
	 * its result directly.
	 */
	public ActionRecord findActiveEvent(String nodeId, String sensorId, String name) {
		ActionRecord event = EventStore.getInstance().getSensorEvent(
				dbHelper.getWritableDatabase(), nodeId, sensorId, name);
		return event;
	}

	/**
	 * Same lookup narrowed to one ActionStatus; the methods below use it to find the record whose
	 * getPriority() key they then modify.
	 */
	public ActionRecord findEventByStatus(String nodeId, String sensorId,
			String name, ActionStatus status) {
		ActionRecord event = EventStore.getInstance().getSensorEventByStatus(
				dbHelper.getWritableDatabase(), nodeId, sensorId, name, status);
		return event;
	}

	// Removes the event of the given sensor that is still waiting
	public boolean removeWaitingEvent(String name, String nodeId,
			String sensorId) {
		// Deletes by the found record's getPriority() key; returns false when no WAITING event
		// matches, otherwise the DAO result.
		ActionRecord event = findEventByStatus(name, nodeId, sensorId,
				ActionStatus.WAITING);
		if (event != null) {
			return EventStore.getInstance().deleteEvent(
					dbHelper.getWritableDatabase(), event.getPriority());
		}
		return false;
	}

	// Marks the given event as valid
	public boolean validateEvent(ActionRecord event) {
		// A null event returns false without a database call; otherwise the row keyed by
		// getPriority() gets status VALID.
		if (event != null) {
			return EventStore.getInstance().updateEventStatus(
					dbHelper.getWritableDatabase(), event.getPriority(),
					ActionStatus.VALID);
		}
		return false;
	}

	public boolean removeAction(int actionId, long sentDate) {
		// Writes rather than deletes: inserts an action log row for actionId and sentDate and
		// returns true without checking the insert.
		ActionLogDao.getInstance().insertActionLog(
				dbHelper.getWritableDatabase(), actionId, sentDate);
		return true;
	}
	
	public boolean updateEventData(int ruleEventPk, long ruleEventPkPk,
			TaskStatus isSent) {
		// Forwards both key values and isSent to ActionLogDao.updateStatus and returns its result.
		return ActionLogDao.getInstance().updateStatus(
				dbHelper.getWritableDatabase(), ruleEventPk, ruleEventPkPk,
				isSent);

	}

	public boolean expireEventData(int ruleEventPk, long ruleEventPkPk) {
		// Forwards the same two key values to ActionLogDao.updateSentDate; no date argument is
		// passed from here.
		return ActionLogDao.getInstance().updateSentDate(
				dbHelper.getWritableDatabase(), ruleEventPk, ruleEventPkPk);

	}

	

	public List getEnabledEventData() {
		return ActionLogDao.getInstance().getActionLogs(
				dbHelper.getWritableDatabase(), true);
	}

	public boolean updateEventSentDate(String name, String nodeId,
			String sensorId, ActionStatus status) {
		// Finds the event with the given status and updates its sent time by getPriority() key;
		// false when none matches.
		ActionRecord event = findEventByStatus(name, nodeId, sensorId,
				status);
		if (event != null) {
			return EventStore.getInstance().updateEventSentTime(
					dbHelper.getWritableDatabase(), event.getPriority());
		}
		return false;
	}

	public List getActiveEvents() {
		// getActiveEvents calls EventStore.getEvents with true, while getAllEvents uses
		// getEventsScheduled; neither filters further here.
		return EventStore.getInstance().getEvents(dbHelper.getWritableDatabase(),
				true);
	}

	public List getAllEvents() {
		return EventStore.getInstance().getEventsScheduled(
				dbHelper.getWritableDatabase());
	}

	/******************************FLOWS**************************************/

	public boolean storeFlow(String title, String description, String uuid,
			long version) {

		boolean isStored = false;
		String errorInfo = "";

		// Requires a non-null, non-empty title and rejects a title isFlowExists already reports;
		// success means insertFlow returned anything but -1.
		if (title != null && !title.isEmpty()) {
			if (!FlowStore.getInstance().isFlowExists(
					dbHelper.getWritableDatabase(), title)) {
				int ruleEventPk = FlowStore.getInstance().insertFlow(
						dbHelper.getWritableDatabase(), title, description,
						uuid, version);
				if (ruleEventPk != -1) {
					isStored = true;
				}
			} else {
				errorInfo = errorInfo + " Flow exists";
			}

		} else {
			errorInfo = errorInfo + " Flow uuid can not be empty";
		}
		if (!isStored) {
			String errorMessage = "Failed to store Flow [" + title + ", "
					+ description + ", " + uuid + ", " + version + " ]"
					+ errorInfo;
			CommonHelper.log(logTag, errorMessage);
		}
		return isStored;

	}

	public boolean addOrUpdateFlow(String description, String name,
			String uuid, long version) {

		boolean isStored = false;
		String errorInfo = "";

		// The first parameter is both the key passed to findFlow and the title given to updateFlow
		// or storeFlow, and name becomes their description argument. Both must be non-empty; the
		// delegates log their own failures, so a failure is logged twice.
		if (!TextUtils.isEmpty(description) && !TextUtils.isEmpty(name)) {
			ActionResult flow = findFlow(description);
			if (flow != null) {
				CommonHelper.log(logTag, "Flow exists update->");
				isStored = updateFlow(description, name, uuid, version);
			} else {
				CommonHelper.log(logTag, "New flow insert->");
				isStored = storeFlow(description, name, uuid, version);
			}
		} else {
			errorInfo = "Flow name, description can not be empty";
		}
		if (!isStored) {
			String errorMessage = "Failed to add or update Flow [" + name
					+ ", " + uuid + ", " + version + " ]"
					+ errorInfo;
			CommonHelper.log(logTag, errorMessage);
		}
		return isStored;

	}
	/**
	 * Looks a flow up by uuid through FlowStore.getFlowByUuid; addOrUpdateFlow and getFlowActions
	 * treat a null result as flow not found.
	 */
	public ActionResult findFlow(String uuid) {
		return FlowStore.getInstance().getFlowByUuid(
				dbHelper.getWritableDatabase(), uuid);
	}


	public boolean removeFlow(int flowId, long sent_date) {
		// Like removeAction, inserts a flow log row for flowId and sent_date and returns true
		// without checking the insert.
		FlowLogDao.getInstance().insertFlowLog(dbHelper.getWritableDatabase(),
				flowId, sent_date);
		return true;
	}

	public boolean updateFlow(String title, String description,
			String uuid, long version) {

		boolean success = false;
		String errorInfo = "";

		int flowId = -1;

		// An empty title leaves flowId at -1, so that path skips the database just like a title
		// getFlowId cannot find.
		if (!TextUtils.isEmpty(title)) {
			flowId = FlowStore.getInstance().getFlowId(
					dbHelper.getWritableDatabase(), title);
			if (flowId == -1) {
				errorInfo = errorInfo + " Flow does not exist";
			}
		} else {
			errorInfo = errorInfo + " Flow uuid can not be empty";
		}
		if (flowId != -1) {
			success = FlowStore.getInstance().updateFlow(
					dbHelper.getWritableDatabase(), title, description, uuid,
					version);
		}

		if (!success) {
			String errorMessage = "Failed to update Flow [UUID" + title
					+ ", Description" + uuid + ", Version" + version
					+ "]" + errorInfo;
			CommonHelper.log(logTag, errorMessage);
		}
		return success;

	}

	public List getEnabledActions() {
		return FlowLogDao.getInstance().getFlowLogs(
				dbHelper.getWritableDatabase(), true);
	}

	public boolean updateActionStatus(int actionPk, long statusDate) {
		// Passes actionPk and statusDate to FlowLogDao.updateItemSentDate, so these entries are
		// flow log rows, the same ones getEnabledActions lists.
		return FlowLogDao.getInstance().updateItemSentDate(
				dbHelper.getWritableDatabase(), actionPk, statusDate);
	}

	public boolean updateFlowStatusSentDate(int flowStatusPk) {
		// Unlike updateActionStatus, passes only the key; no date is supplied from here.
		return FlowStatusDao.getInstance().updateItemSentDate(
				dbHelper.getWritableDatabase(), flowStatusPk);

	}

	public List getFlows() {
		return FlowStore.getInstance().getFlows(dbHelper.getWritableDatabase());
	}

	public List getFlowsForRule(int ruleEventPk) {
		// Lists flows linked to the rule key through FlowStore.getRuleFlows.
		return FlowStore.getInstance().getRuleFlows(
				dbHelper.getWritableDatabase(), ruleEventPk);

	}
	
	public List getOccurredFlows(String name, String nodeId,
			String sensorId) {

		// Starts from an empty list, returned unchanged when a key is empty or getRuleId gives -1;
		// otherwise FlowStore's flows for the resolved rule id replace it. The rule id is logged
		// on every lookup, -1 included.
		List flows = new ArrayList();
		String errorInfo = "";

		int ruleId = -1;
		if (!TextUtils.isEmpty(nodeId) && !TextUtils.isEmpty(sensorId)
				&& !TextUtils.isEmpty(name)) {
			ruleId = RuleDao.getInstance().getRuleId(
					dbHelper.getWritableDatabase(), nodeId, name, sensorId);
			CommonHelper.log(logTag, "Rule id:" + ruleId);
			if (ruleId == -1) {
				errorInfo = errorInfo + " Rule does not exist";
			}
		} else {
			errorInfo = errorInfo
					+ " Rule nodeId, sensorId, name can not be empty";
		}
		if ("".equals(errorInfo)) {
			flows = FlowStore.getInstance().getOccurredFlows(
					dbHelper.getWritableDatabase(), ruleId);
		}
		if (!"".equals(errorInfo)) {
			String errorMessage = "Failed in getOccurredFlows [" + nodeId + ", "
					+ name + ", " + sensorId + "]" + errorInfo;
			CommonHelper.log(logTag, errorMessage);
		}
		return flows;

	}

	public ActionResult getFlow(int pk) {
		return FlowStore.getInstance().getFlow(dbHelper.getWritableDatabase(),
				pk);
	}

	/***************** ACTION STORE **********************/

	public boolean storeFlowRule(int flow_id, int ruleId, int publish) {

		boolean isStored = false;
		String errorInfo = "";

		// Takes the ids as given without validating them; rejects a pair already linked per
		// isItemExists and succeeds only when insertFlowRule returns anything but -1.
		if (!FlowRuleDao.getInstance().isItemExists(
				dbHelper.getWritableDatabase(), flow_id, ruleId)) {
			int ruleEventPk = FlowRuleDao.getInstance().insertFlowRule(
					dbHelper.getWritableDatabase(), flow_id, ruleId, publish);
			if (ruleEventPk != -1) {
				isStored = true;
			}
		} else {
			errorInfo = errorInfo + " Flow Rule exists";
		}

		if (!isStored) {
			String errorMessage = "Failed to store Flow Rule [" + flow_id + ", "
					+ ruleId + ", " + publish + " ]" + errorInfo;
			CommonHelper.log(logTag, errorMessage);
		}

		return isStored;

	}

	public boolean isFlowInventorySent() {
		// The default 0 for a missing key, or any stored value of 0 or below, reads as not sent; a
		// stored 1 or larger reads as sent.
		long sentDate = preferences.getLong("flowinventorySentDate", 0);
		if (sentDate > 0) {
			return true;
		}
		return false;
	}

	public void setFlowInventorySentDate(long date) {
		editor = preferences.edit();
		editor.putLong("flowinventorySentDate", date);
		// commit() writes synchronously and its boolean result is ignored.
		editor.commit();
	}

	public boolean storeAction(String flowUuid, ActuatorKind type,
			String deviceId, String flowItem, String operation, String values) {

		boolean isStored = false;
		String errorInfo = "";

		int flowId = -1;

		// Resolves the flow id from flowUuid, then requires type, operation and values, and
		// rejects an action already present for the same flow, type, deviceId and flowItem.
		if (!TextUtils.isEmpty(flowUuid)) {
			flowId = FlowStore.getInstance().getFlowId(
					dbHelper.getWritableDatabase(), flowUuid);
			if (flowId == -1) {
				errorInfo = errorInfo + " Flow does not exist";
			}
		} else {
			errorInfo = errorInfo + " Flow name can not be empty";
		}

		// This condition also fails whenever errorInfo is already set, so a missing flow logs both
		// Flow does not exist and the empty-field reason.
		if ("".equals(errorInfo) && type != null
				&& !TextUtils.isEmpty(type.name())
				&& !TextUtils.isEmpty(operation) && !TextUtils.isEmpty(values)) {

			if (!ActionDao.getInstance().isItemExists(
					dbHelper.getWritableDatabase(), flowId, type, deviceId,
					flowItem)) {
				int ruleEventPk = ActionDao.getInstance().insertAction(
						dbHelper.getWritableDatabase(), flowId, type, deviceId,
						flowItem, operation, values);
				if (ruleEventPk != -1) {
					isStored = true;
				}
			} else {
				errorInfo = errorInfo + " Action exists";
			}

		} else {
			errorInfo = errorInfo + " NodeId, SensorId and name can not be empty";
		}
		if (!isStored) {
			String errorMessage = "Failed to store Action [" + flowUuid + ", "
					+ type + ", " + deviceId + ", " + flowItem + ", "
					+ operation + ", " + values + " ]" + errorInfo;
			CommonHelper.log(logTag, errorMessage);
		}

		return isStored;
	}

	public boolean updateAction(String flowUuid, ActuatorKind type,
			String deviceId, String flowItem, String description, String values) {

		boolean status = false;
		String errorInfo = "";

		int flowId = -1;
		int actionId = -1;

		// Mirrors storeAction with getActionId in place of the existence check: the update runs
		// only when the flow and the action for that type, deviceId and flowItem both resolve and
		// description and values are non-empty.
		if (!TextUtils.isEmpty(flowUuid)) {
			flowId = FlowStore.getInstance().getFlowId(
					dbHelper.getWritableDatabase(), flowUuid);
			if (flowId == -1) {
				errorInfo = errorInfo + " Flow does not exist";
			}
		} else {
			errorInfo = errorInfo + " Flow name can not be empty";
		}
		if ("".equals(errorInfo) && type != null
				&& !TextUtils.isEmpty(type.name())
				&& !TextUtils.isEmpty(description) && !TextUtils.isEmpty(values)) {

			actionId = ActionDao.getInstance().getActionId(
					dbHelper.getWritableDatabase(), flowId, type, deviceId,
					flowItem);
			if (actionId == -1) {
				errorInfo = errorInfo + " Action does not exist";
			}
		} else {
			errorInfo = errorInfo + " Action type can not be empty";
		}
		if ("".equals(errorInfo)) {
			status = ActionDao.getInstance().updateItem(
					dbHelper.getWritableDatabase(), actionId, description,
					values);
		}
		if (!status) {
			String errorMessage = "Failed to update Action [Flow UUID "
					+ flowUuid + ", Type " + type + ", SensorId " + deviceId
					+ ", NodeId " + flowItem + ", Description " + description
					+ ", Values " + values + "]" + errorInfo;
			CommonHelper.log(logTag, errorMessage);
		}
		return status;

	}

	public boolean addOrUpdateAction(String flowUuid, ActuatorKind type,
			String nodeId, String sensorId, String description, String values) {

		boolean isStored = false;
		String errorInfo = "";

		// nodeId and sensorId become deviceId and flowItem, and description becomes the operation.
		// Only the four keys are checked here; storeAction and updateAction check the rest and log
		// their own failures before this method logs again.
		if (!TextUtils.isEmpty(sensorId) && !TextUtils.isEmpty(nodeId)
				&& !TextUtils.isEmpty(flowUuid) && type != null) {
			ActuatorCommand action = findAction(flowUuid, type, nodeId, sensorId);
			if (action != null) {
				CommonHelper.log(logTag, "Action exists update->");
				isStored = updateAction(flowUuid, type, nodeId, sensorId,
						description, values);

			} else {
				CommonHelper.log(logTag, "New Action insert->");
				isStored = storeAction(flowUuid, type, nodeId, sensorId,
						description, values);
			}
		} else {
			errorInfo = "Action sensorId, nodeId, flowName, type can not be empty";
		}
		if (!isStored) {
			String errorMessage = "Failed to add or update Action ["
					+ flowUuid + ", " + sensorId + ", " + nodeId + ", "
					+ description + ", " + values + " ]" + errorInfo;
			CommonHelper.log(logTag, errorMessage);
		}
		return isStored;

	}

	public ActuatorCommand findAction(String flowUuid, ActuatorKind type,
			String deviceId, String flowItem) {
		ActuatorCommand action = null;

		// Passes flow.getCode() as the flow key to ActionDao; returns null before any action
		// lookup when no flow matches the uuid.
		ActionResult flow = FlowStore.getInstance().getFlowByUuid(
				dbHelper.getWritableDatabase(), flowUuid);
		if (flow != null) {
			action = ActionDao.getInstance().getActionByFields(
					dbHelper.getWritableDatabase(), flow.getCode(), type,
					deviceId, flowItem);
		}
		return action;
	}

	public List getFlowActions(String flowUuid) {

		List actions = new ArrayList();
		// Returns an empty list, and logs, when the uuid matches no flow; otherwise the actions
		// for flow.getCode().
		ActionResult flow = findFlow(flowUuid);
		if (flow != null) {
			actions = ActionDao.getInstance().getFlowActions(
					dbHelper.getWritableDatabase(), flow.getCode());

		} else
			CommonHelper.log(logTag, "Flow is null");

		return actions;

	}

	public ActuatorCommand getAction(int flowItemPk) {
		return ActionDao.getInstance().getAction(dbHelper.getWritableDatabase(),
				flowItemPk);
	}

	public void clearAll() {
		FlowStore.getInstance().clearFlows(dbHelper.getWritableDatabase());
		// Flows, rules and events are cleared: despite its name, RuleDao.tableExists deletes every
		// row of the rule table.
		RuleDao.getInstance().tableExists(dbHelper.getWritableDatabase());
		EventStore.getInstance().clearEvents(dbHelper.getWritableDatabase());
	}

}

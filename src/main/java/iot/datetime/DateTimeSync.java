/*
 * Keeps a "Date Time" thing registered under a node with an IoT manager and reports the device
 * clock through it. The builder reports connection events back here, and onConnected registers the
 * node, then the thing, scheduling a retry after 10 s if either step fails. The retry timer calls
 * rebuildIgnite, which rebuilds the manager. Once registered, the thing's configuration starts or
 * stops a periodic task that calls onActivate to send time data, and its custom JSON sets a
 * repeating NTP check alarm. Unregistering the node or the thing runs reconnect, which reuses the
 * existing node and thing objects.
 */
package iot.datetime;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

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
import com.torlezo.android.managers.devicestatus.DeviceStatusManager;
import com.torlezo.android.managers.devicestatus.IDeviceStatusManager;
import com.torlezo.android.statusagent.processors.datetime.DateTimeCustomConfig;
import com.torlezo.android.statusagent.processors.datetime.NtpCheckAlarmReceiver;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import app.log.Logger;
import activation.ActivationListener;
import app.timer.PeriodicTask;
import app.timer.RetryTimer;

public class DateTimeSync implements ConnectionCallback, ThingListener, NodeListener, ActivationListener {
	private static final String TAG = "Date Time";

	private AlarmManager alarmManager;
	private PendingIntent alarmIntent;
	private DalreRelManager.Builder iotBuilder;
	/**
	 * Every retry, whether from a failed registration or a disconnect, ends in a full rebuild
	 * rather than a plain registration attempt.
	 */
	private RetryTimer retryTimer = new RetryTimer(new ActivationListener() {
		@Override
		public void onActivate() {
			rebuildIgnite();
		}
	});
	private ThingType thingType;
	private Thing dateTimeThing;
	private Node node;
	private PeriodicTask syncScheduler;
	private Intent ntpIntent;
	private long dataReadingFrequency;
	private String timeZone;
	private long lastTimeMillis;
	private Context context;

	public DateTimeSync(Context c) {
		context = c;
		thingType = new ThingType("Date Time", "Acme", ThingDataType.INTEGER);
		syncScheduler = new PeriodicTask(this);
		ntpIntent = new Intent(context, NtpCheckAlarmReceiver.class);
		// The same request code and intent back both scheduling and cancelling, so cancel matches
		// the alarm set earlier; Android 12 (API 31) and later require a mutability flag.
		alarmIntent = PendingIntent.getBroadcast(context, 1004, ntpIntent, Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	}

	private void cancelNtpAlarm() {
		alarmManager.cancel(alarmIntent);
	}

	private void refreshConfiguration() {
		dataReadingFrequency = dateTimeThing.getThingConfiguration().getDataReadingFrequency();
		Logger.log(TAG, "interval: " + dataReadingFrequency);
		// Zero stops periodic sending; any other value is passed unchanged to the periodic task.
		if (dataReadingFrequency == 0) {
			syncScheduler.stop();
		} else {
			syncScheduler.start(dataReadingFrequency);
		}

		String customConfig = dateTimeThing.getThingConfiguration().getCustomConfiguration();
		Logger.log(TAG, "Date Time Custom Config: " + customConfig);
		applyCustomConfig(customConfig);
	}

	private void applyCustomConfig(String config) {
		String msg = null;
		if (!TextUtils.isEmpty(config)) {
			try {
				Gson gson = new Gson();
				DateTimeCustomConfig conf =
						gson.fromJson(config, DateTimeCustomConfig.class);
				if (conf != null) {
					long checkNtpInterval;
					try {
						// The value is in hours: "6" gives 6 × 3,600,000 = 21,600,000 ms, while a
						// non-numeric value becomes -1 and, like zero, cancels the alarm.
						checkNtpInterval = Long.valueOf(
								conf.getCheckNtpInterval()) * AlarmManager.INTERVAL_HOUR;
					} catch (NumberFormatException e) {
						checkNtpInterval = -1;
					}
					if (checkNtpInterval > 0) {
						Logger.log(TAG, "Check NTP Interval: " + checkNtpInterval);
						startNtpAlarm(checkNtpInterval);
					} else {
						Logger.log(TAG, "Do not syncronize date time");
						cancelNtpAlarm();
					}
				}
				// A config that parses to null returns here without logging anything.
				return;
			} catch (JsonSyntaxException e) {
				msg = "Error while parsing custom config: " + e;
			}
		} else {
			msg = "Custom config is empty";
		}
		Logger.log(TAG, msg);
	}

	private void rebuildIgnite() {
		Logger.log(TAG, "Rebuild ignite");
		// Queues the next rebuild before building, so a build that throws or never connects is
		// followed by another attempt.
		retryTimer.schedule(10 * 1000);
		ensureBuilder();
		try {
			iotBuilder.build();
		} catch (UnsupportedVersionException e) {
			Log.e(TAG, "UnsupportedVersionException on build " + e.toString());
		}
	}

	private boolean registerNode() {
		boolean result;
		if (node == null) {
			result = false;
		} else if (!node.isRegistered()) {
			result = node.register();
			Log.d(TAG, node.getNodeID() + " Node registration result: " + result);
		} else {
			result = true;
		}
		// Only a registered node is marked connected, with an empty message.
		if (result) {
			node.setConnected(true, "");
		}
		return result;
	}

	private boolean registerThing(Thing thing) {
		if (thing != null) {
			Log.d(TAG, "registerThingIfNotRegistered");
			boolean result = thing.isRegistered();
			Log.d(TAG, "registered" + result);
			// An already registered thing is not registered again.
			if (!result) {
				result = thing.register();
			}
			if (!result) {
				Log.d(TAG, "Thing: " + thing.getThingID() + " is not registered");
			} else {
				thing.setConnected(true, "Date Time is online");
			}
			return result;
		} else {
			return false;
		}
	}

	private void startNtpAlarm(long checkNtpInterval) {
		// Clears any existing schedule so the new interval replaces the old one.
		cancelNtpAlarm();
		scheduleNtpAlarm(checkNtpInterval);
	}

	private void sendTimeData() {
		IDeviceStatusManager dsm = DeviceStatusManager.getInterface(context);
		try {
			if (dsm != null) {
				lastTimeMillis = System.currentTimeMillis();
				timeZone = dsm.getCurrentTimeZone();
				Logger.log(TAG, "Data " + lastTimeMillis + " : " + timeZone);
			} else {
				// With no status manager, or on its exception below, the placeholders 0 and "NULL"
				// are sent so each report still carries two values.
				lastTimeMillis = 0;
				timeZone = "NULL";
			}
		} catch (AfexException e) {
			Log.d(TAG, "exception get currenttime =" + e.toString());
			lastTimeMillis = 0;
			timeZone = "NULL";
		}
		ThingData thingData = new ThingData();
		// Order matters to the receiver: the time in milliseconds comes first, then the time zone.
		thingData.addData(lastTimeMillis);
		thingData.addData(timeZone);
		dateTimeThing.sendData(thingData);
	}

	private void ensureBuilder() {
		// Built once and reused, with this object as its connection listener.
		if (iotBuilder == null) {
			this.iotBuilder = (new DalreRelManager.Builder())
					.setConnectionListener(this)
					.setContext(context);
		}
	}

	private void scheduleNtpAlarm(long checkNtpInterval) {
		// A trigger time of 0 lies in the past, so the first check fires at once and then repeats
		// roughly every interval.
		alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
						0,
						checkNtpInterval,
						alarmIntent);
	}

	/**
	 * Stops the retry and periodic tasks before registering again so neither runs against a
	 * half-registered thing.
	 */
	public synchronized void reconnect() {
		stopTimers();
		onConnected();
	}

	@Override
	public void onActionReceived(String nodeId, String thingId, ThingActionData actionData) {
		// this thing does not accept actions
	}

	@Override
	public void onConfigurationReceived(Thing thing) {
		// The SDK hands the configuration on its own copy of the thing: keep that copy.
		dateTimeThing = thing;
		refreshConfiguration();
	}

	@Override
	public void onConnected() {
		Log.d(TAG, "onConnected");
		if (node == null) {
			// Created only once; later calls re-register this same node.
			node = DalreRelManager.NodeFactory.createNode("Device Status", "Device Status", NodeType.GENERIC, null, this);
		}
		boolean nodeRegistered = registerNode();
		if (!nodeRegistered) {
			Log.d(TAG, "node is not registered");
			retryTimer.schedule(10000);
			return;
		}
		if (dateTimeThing == null) {
			dateTimeThing = node.createThing("Date Time", thingType, ThingCategory.BUILTIN, false, this, null);
			Log.d(TAG, "dateTimeThing is " + dateTimeThing);
		}
		boolean thingRegistered = registerThing(dateTimeThing);
		if (!thingRegistered) {
			Log.d(TAG, "dateTimeThing is not registered");
			retryTimer.schedule(10000);
			return;
		}
		// Cancelling the retry marks full registration; the configuration is then applied from the
		// registered thing.
		retryTimer.cancel();
		refreshConfiguration();
	}

	@Override
	public void onDisconnected() {
		retryTimer.schedule(10000);
	}

	@Override
	public void onNodeUnregistered(String nodeId) {
		Log.i(TAG, (dateTimeThing != null ? dateTimeThing.getThingID() + " " : "") + nodeId + " is unregistered");
		reconnect();
	}

	public void onRebuildRequested() {
		rebuildIgnite();
	}

	@Override
	public void onActivate() {
		sendTimeData();
	}

	@Override
	public void onThingUnregistered(String nodeId, String thingId) {
		Log.i(TAG, thingId + " is unregistered");
		reconnect();
	}

	public void stopTimers() {
		retryTimer.cancel();
		syncScheduler.stop();
	}
}

/*
 * Turns a cloud command JSON into one broadcast intent per body command. handleIntent reads the
 * cmd extra and passes it to executeCommand, which parses a header and a body array. Each command
 * is stored in the CLOUD_MESSAGES preferences under the header msgId, then relayed with its params
 * emptied. Each relay is also logged to CsfwLogger and LogStore. Any exception in parsing or
 * relaying is caught and printed, so a failure ends the loop after any commands already relayed.
 */
package cloud.branetix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import agent.messages.CommandMessage;
import agent.messages.ConfigMessage;
import agent.messages.MessageArray;
import app.ping.CsfwLogger;
import cloud.evtavia.CloudMessageRelay;
import json.JsonArray2;
import messages.HeaderMessage;
import messages.MessageBase;
import belvania.LogStore;

public class CloudMessageReceiver implements IntentHandler {

	private static String logTag =
		CloudMessageReceiver.class.getSimpleName()+"==========>";

	/**
	 * Formats times with a 12-hour clock plus an AM/PM marker for the receive log.
	 */
	private SimpleDateFormat TSLOGFOR
		= new SimpleDateFormat("MM.dd.yyyy 'at' hh:mm:ss aaa");

	protected Context context;
	private CloudMessageRelay dispatcher;
	private SharedPreferences messagePrefs;
	/**
	 * Created once in the constructor and reused; each put is written with commit, which blocks
	 * until stored.
	 */
	private SharedPreferences.Editor messageEditor;

	public CloudMessageReceiver(Context context) {
		this.context = context;
		dispatcher = CloudMessageRelay.getInstance(context);
		messagePrefs = context.getSharedPreferences("CLOUD_MESSAGES",
				Context.MODE_PRIVATE);
		messageEditor = messagePrefs.edit();
	}

	@Override
	public void handleIntent(Intent intent) {
		String cmdStr = intent.getStringExtra("cmd");
		// A missing cmd extra is only logged; nothing is parsed or relayed.
		if (cmdStr != null) {
			executeCommand(cmdStr);
		} else {
			CsfwLogger.warn("Intent " +
					IntentActions.COMMAND_ACTION + " without extra cmd");
		}
	}

	/**
	 * Parses the specified command JSON and relays each
	 * command of its body as a broadcast intent.
	 *
	 * @param cmdStr command string in JSON format
	 */
	protected void executeCommand(String cmdStr) {
		try {
			CsfwLogger.debug(logTag + "action command full message = " + cmdStr);
			System.gc();
			JSONObject jsonCmd = new JSONObject(cmdStr);
			// jsonCmd.get throws if header or body is missing, which the catch below swallows
			// before anything is relayed.
			HeaderMessage headerMsg = new ConfigMessage(jsonCmd.get("header").toString());
			MessageBase bodyMsg = new MessageArray(jsonCmd.get("body").toString());
			int bodyLenght = bodyMsg.size();
			CsfwLogger.debug("body count = " + String.valueOf(bodyLenght));

			for (int i = 0; i < bodyLenght; i++) {
				Intent intent = new Intent("com.torlezo.android.csfwswitch.action.CLOUD2SWITCH");
				// The cast needs each body element to be a CommandMessage; any other type throws
				// and stops the loop.
				CommandMessage commandMsg = (CommandMessage) bodyMsg.getBodyField(i);
				intent.putExtra("msgId", headerMsg.getMsgId());
				intent.putExtra("command_name", commandMsg.getType());

				// Replaced further down by the copy with params emptied.
				intent.putExtra("message", commandMsg.toString());
				// FLAG_INCLUDE_STOPPED_PACKAGES, combined with an explicit package
				intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				// Limits delivery to receivers in this app's own package.
				intent.setPackage(context.getPackageName());
				// persist the message under its id
				String messageId = headerMsg.getMsgId();
				String message = commandMsg.toString();
				// Stores the full command text, params included, under the header's msgId.
				messageEditor.putString(messageId, message).commit();
				JSONObject object = new JSONObject(commandMsg.toString());
				// Only a command that already has params gets them replaced by an empty array in
				// the broadcast copy.
				if (object.has("params")) {
					object.put("params", new JsonArray2());
				}
				intent.putExtra("message", object.toString());
				dispatcher.relayMessage(intent);
				StringBuilder builder = new StringBuilder();
				builder.append("Msg Type: Cloud Received\nTime: ");
				builder.append(TSLOGFOR.format(new Date(System.currentTimeMillis())));
				builder.append("\nMessageID: " + headerMsg.getMsgId());
				builder.append("\nCommand Name : " + commandMsg.getType());
				String requestLog = builder.toString();
				CsfwLogger.debug(requestLog);
				LogStore.getInstance(context).append(requestLog);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

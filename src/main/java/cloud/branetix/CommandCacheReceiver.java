/*
 * Replays cached commands. Constructor empties the CLOUD_COMMANDS store. handleIntent looks up the
 * intent's msgId there and, when a command string is found, runs it through executeCommand while
 * holding the wake lock. The msgId entry is then removed.
 */
package cloud.branetix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;

public class CommandCacheReceiver extends CloudMessageReceiver {

	private PowerManager.WakeLock wakeLock;
	private SharedPreferences commandPrefs;
	private SharedPreferences.Editor commandEditor;

	public CommandCacheReceiver(Context context,
			PowerManager.WakeLock wakeLock) {
		super(context);

		this.wakeLock = wakeLock;
		commandPrefs = context.getSharedPreferences("CLOUD_COMMANDS",
				Context.MODE_PRIVATE);
		commandEditor = commandPrefs.edit();

		// Clear the shared preferences so that only messages
		// from the current session are retrieved
		commandEditor.clear().commit();
	}

	private void runCommand(String cmdString) {
		executeCommand(cmdString);
	}

	@Override
	public void handleIntent(Intent intent) {
		// Intents without a msgId extra are ignored and nothing is removed.
		if (intent != null && intent.hasExtra("msgId")) {
			String msgId = intent.getStringExtra("msgId");
			if (msgId != null && commandPrefs.contains(msgId)) {
				String command = commandPrefs.getString(msgId, null);
				if (command != null) {
					// Held only around runCommand; executeCommand catches its own exceptions, so
					// release is reached after parsing failures.
					wakeLock.acquire();
					runCommand(command);
					wakeLock.release();
				}
			}
			// Runs even when no command was found, so the key is gone either way.
			commandEditor.remove(msgId);
			commandEditor.commit();
		}
	}
}

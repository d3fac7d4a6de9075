package app.install;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.request.DeviceStatesUpdate;

/**
 * Remembers which server message asked for which download or package change, so the answer can
 * go back to that message once the download finishes or the package is installed, updated or
 * removed. Kept in shared preferences and, for the lookups without a context, in memory;
 * loadMessages reads the preferences back when the content agent starts.
 */
public abstract class CloudMessageStore {

    private static final String PREFS_ENTRIES = "CloudMessageEntries";
    private static final String PREFS_INSTALLED = "CloudMessageInstalled";
    private static final String PREFS_UPDATED = "CloudMessageUpdated";
    private static final String PREFS_UNINSTALLED = "CloudMessageUninstalled";
    private static final String PREFS_FLAGS = "CloudMessageFlags";

    /** Message id → what it started (a download id or file path). */
    private static final Map<String, String> entries = new HashMap<>();
    /** Package name → message id, one map per kind of change. */
    private static final Map<String, String> installed = new HashMap<>();
    private static final Map<String, String> updated = new HashMap<>();
    private static final Map<String, String> uninstalled = new HashMap<>();

    /**
     * Replaces the in-memory maps with the stored ones. Run it before any lookup, because the
     * lookups never read preferences.
     */
    public static synchronized void loadMessages(Context context) {
        load(context, PREFS_ENTRIES, entries);
        load(context, PREFS_INSTALLED, installed);
        load(context, PREFS_UPDATED, updated);
        load(context, PREFS_UNINSTALLED, uninstalled);
    }

    private static void load(Context context, String file, Map<String, String> map) {
        // Cleared first so that keys no longer in preferences do not linger in memory.
        map.clear();
        for (Map.Entry<String, ?> entry : context.getSharedPreferences(file, Context.MODE_PRIVATE).getAll().entrySet()) {
            // Values that are not strings are skipped.
            if (entry.getValue() instanceof String) {
                map.put(entry.getKey(), (String) entry.getValue());
            }
        }
    }

    private static void save(Context context, String file, Map<String, String> map) {
        // clear() first, so the file mirrors the map exactly, removed keys included. apply writes
        // in the background.
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().clear();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    /**
     * Records what message id started. A null value forgets the id, whether it was stored as a
     * message id or as what a message started.
     */
    public static synchronized void storeEntry(Context context, String id, String value) {
        if (id == null) {
            return;
        }
        if (value == null) {
            entries.remove(id);
            // Removes only the first entry whose value equals id. The line above handles id as a
            // message id.
            entries.values().remove(id);
        } else {
            entries.put(id, value);
        }
        save(context, PREFS_ENTRIES, entries);
    }

    /** The message id that started the given download, or null. */
    public static synchronized String getMessageId(String value) {
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // Stored values are never null, because storeEntry removes on null and load keeps only
            // strings. If two messages started the same value, the map's iteration order decides
            // which id is returned.
            if (entry.getValue().equals(value)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** Forgets everything that the message started. */
    public static synchronized void clearEntries(Context context, String id) {
        if (id == null) {
            return;
        }
        entries.remove(id);
        // The package maps hold the message id as the value, so they are scanned rather than
        // looked up.
        removeId(installed, id);
        removeId(updated, id);
        removeId(uninstalled, id);
        save(context, PREFS_ENTRIES, entries);
        save(context, PREFS_INSTALLED, installed);
        save(context, PREFS_UPDATED, updated);
        save(context, PREFS_UNINSTALLED, uninstalled);
    }

    private static void removeId(Map<String, String> map, String id) {
        Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            if (id.equals(it.next().getValue())) {
                it.remove();
            }
        }
    }

    /** With a package, the message waits for that package; with null, the message's wait ends. */
    private static synchronized void setPackage(Context context, String file, Map<String, String> map,
                                                String id, String packageName) {
        // A null package with a null id changes nothing but still rewrites the file.
        if (packageName == null) {
            if (id != null) {
                removeId(map, id);
            }
        } else {
            // One message per package. A later request for the same package replaces the earlier
            // id.
            map.put(packageName, id);
        }
        save(context, file, map);
    }

    public static void setInstalled(Context context, String id, String packageName) {
        setPackage(context, PREFS_INSTALLED, installed, id, packageName);
    }

    public static void setUpdated(Context context, String id, String packageName) {
        setPackage(context, PREFS_UPDATED, updated, id, packageName);
    }

    public static void setUninstalled(Context context, String id, String packageName) {
        setPackage(context, PREFS_UNINSTALLED, uninstalled, id, packageName);
    }

    public static synchronized String getInstalledId(String packageName) {
        return installed.get(packageName);
    }

    public static synchronized String getUpdatedId(String packageName) {
        return updated.get(packageName);
    }

    public static synchronized String getUninstalledId(String packageName) {
        return uninstalled.get(packageName);
    }

    /**
     * Marks a downloaded file as compressed, so it is unpacked when its download completes. The
     * last argument is false at every caller and is not read.
     */
    public static void setFlag(Context context, boolean compressed, String fileName, boolean unused) {
        // Keyed by file name, so two downloads with the same name share one flag.
        context.getSharedPreferences(PREFS_FLAGS, Context.MODE_PRIVATE).edit()
                .putBoolean(fileName, compressed).apply();
    }

    public static boolean getFlag(Context context, String fileName) {
        // Files that were never marked read as not compressed.
        return context.getSharedPreferences(PREFS_FLAGS, Context.MODE_PRIVATE).getBoolean(fileName, false);
    }

    /** Answers the message: its state (result) and a description. */
    public static void sendResponse(Context context, Intent intent, String id, String result, String text) {
        String commandName = intent == null ? null : intent.getStringExtra("command_name");
        DeviceStatesUpdate update = new DeviceStatesUpdate(context, id, commandName, null);
        update.setState(result);
        update.setStateDescription(text);
        update.resetParams();
    }

    /** Reports the state of an operation that no message asked for, with a status code. */
    public static void sendResult(Context context, Intent intent, String operationName, String result, int code) {
        // Without an intent the id is "-1". With an intent that lacks msgId, it is null.
        String id = intent == null ? "-1" : intent.getStringExtra("msgId");
        DeviceStatesUpdate update = new DeviceStatesUpdate(context, id, operationName, null);
        update.setState(result);
        update.setStateCode(code);
        update.resetParams();
    }
}

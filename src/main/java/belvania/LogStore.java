/*
 * Keeps a capped, append-only text log in a private SharedPreferences file, one entry per key,
 * with keys being consecutive integers written as strings. A single shared instance holds the next
 * key in count; each append commits immediately, and dump reads the entries back newest first.
 */
package belvania;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class LogStore
{
    private static final String logTag = LogStore.class.getName();
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private static LogStore instance = null;

    private int count;

    private LogStore(Context context)
    {
        prefs = context.getSharedPreferences("CSFWLogCollection", Context.MODE_PRIVATE);
        editor = prefs.edit();
        // Starting from the stored entry count lets keys continue after a restart, so 3 saved
        // entries make the next key "3".
        count = prefs.getAll().size();
    }

    private void trimIfTooLarge()
    {
        long size = prefs.getAll().size();
        // The check runs before the write, so the file grows to 5001 entries and the next append
        // wipes it and restarts at key 0.
        if (size > 5000)
        {
            Log.d(logTag, "log size is too large i will delete them");
            clear();
        }
    }

    public static synchronized LogStore getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new LogStore(context);
        }
        return instance;
    }

    public synchronized void append(String value)
    {
        trimIfTooLarge();
        editor.putString(String.valueOf(count), value);
        editor.commit();
        ++count;
    }

    public synchronized void clear()
    {
        editor.clear();
        editor.commit();
        count = 0;
    }

    public synchronized String dump()
    {
        StringBuilder sb = new StringBuilder("");
        // Counting down from count - 1 prints the newest entries first, and a missing key prints
        // as empty text.
        for (int i = count - 1; i >= 0; --i)
        {
            sb.append(i);
            sb.append(" - ");
            sb.append(prefs.getString(String.valueOf(i), ""));
            sb.append("\n\n");
        }

        return sb.toString();
    }
}

/*
 * Wraps the key_value table with static insert, lookup and update calls that use the handles
 * opened by DatabaseBase, so an instance must be constructed before any of them run.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class KeyValueStore extends DatabaseBase {

    public KeyValueStore(Context context) {
        super(context);
    }

    /** Insert */
    public static boolean insertKeyValue(String key, String value) {
        ContentValues content = buildValues(key, value);
        // SQLiteDatabase.insert returns -1 on failure, for example a duplicate primary key.
        return writableDb.insert("key_value", null, content) != -1;
    }

    /** Build values */
    private static ContentValues buildValues(String key, String value) {
        ContentValues content = new ContentValues();

        content.put("key", key);
        content.put("value", value);

        return content;
    }

    /** check whether db contains entry with given key */
    public static boolean hasKey(String key) {
        try {
            Cursor result = readableDb.query("key_value", new String[] { "value" }, "key=?",
                    new String[] { key }, null, null, null);
            // Key is the primary key, so the count is 0 or 1. Any exception, including a query on
            // handles that were never opened, yields false.
            boolean retval = result.getCount() == 1;
            result.close();
            return retval;
        } catch (Exception e) {
            return false;
        }
    }

    /** Update the entry with the given key */
    public static boolean updateKeyValue(String key, String value) {
        ContentValues content = buildValues(key, value);
        // Update reports the rows changed, so a missing key gives false.
        return writableDb.update("key_value", content, "key=?", new String[] { key }) == 1;
    }
}

package app.usage2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import json.JsonException;
import json.JsonObject2;

/**
 * The app usage kept until the server has it: one row per package and day (the day's start),
 * with the time in the foreground and the last use, in database "usage_stats.db".
 */
public class StatusDao extends SQLiteOpenHelper {

    private static final String TABLE = "usage_stats";

    public StatusDao(Context context) {
        super(context, "usage_stats.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The key on package and day is what lets saveUsageStats replace a day's row instead of
        // adding a second one.
        db.execSQL("CREATE TABLE " + TABLE + " (packageName TEXT, day INTEGER, usageTime INTEGER,"
                + " lastTimeUsed INTEGER, PRIMARY KEY (packageName, day))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores a package's usage of a day, replacing what was stored for that day. */
    public void saveUsageStats(String packageName, long day, long usageTime, long lastTimeUsed) {
        ContentValues values = new ContentValues();
        values.put("packageName", packageName);
        values.put("day", day);
        values.put("usageTime", usageTime);
        values.put("lastTimeUsed", lastTimeUsed);
        // CONFLICT_REPLACE deletes the stored row for this package and day and inserts this one,
        // so the latest sync wins.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The stored usage of the days up to the given time, oldest first, one JSON object a row. */
    public List getUsageStats(long timestamp) {
        List<JsonObject2> stats = new ArrayList<JsonObject2>();
        // Rows are read by column position in CREATE TABLE order: packageName, day, usageTime,
        // lastTimeUsed. Reordering the columns breaks the getters below.
        Cursor cursor = getReadableDatabase().query(TABLE, null, "day <= ?",
                new String[]{String.valueOf(timestamp)}, null, null, "day, packageName");
        try {
            while (cursor.moveToNext()) {
                JsonObject2 stat = new JsonObject2();
                stat.put("packageName", cursor.getString(0));
                stat.putLong("day", cursor.getLong(1));
                stat.putLong("usageTime", cursor.getLong(2));
                stat.putLong("lastTimeUsed", cursor.getLong(3));
                stats.add(stat);
            }
        } catch (JsonException e) {
            // a row that cannot be written is left out
        } finally {
            cursor.close();
        }
        return stats;
    }

    /** Drops the days up to the given day, which the server already has. */
    public void deleteOldUsageStats(long day) {
        // Uses the same "day <=" bound as getUsageStats, so passing the time that was read deletes
        // the rows sent. Rows of those days rewritten after the read go too.
        getWritableDatabase().delete(TABLE, "day <= ?", new String[]{String.valueOf(day)});
    }
}

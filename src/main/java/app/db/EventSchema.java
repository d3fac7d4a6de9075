/*
 * Creates the event table on a fresh database and, when upgrading from a schema version below 3,
 * adds the scheduled column that the create statement already includes. Each SQL statement runs in
 * its own transaction.
 */
package app.db;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.logging2.CommonHelper;

public abstract class EventSchema {

  private static final String SCHEMA_TAG = "h";

  public static void createTables(SQLiteDatabase db) {
    // The scheduled column here must match the ALTER in addScheduledColumn, so fresh and upgraded
    // databases end up with the same column.
    String CREATE_TABLE =
        "CREATE TABLE IF NOT EXISTS "
            + "event"
            + " ("
            + "_id"
            + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "name"
            + " TEXT NOT NULL, "
            + "sensorId"
            + " TEXT NOT NULL, "
            + "nodeId"
            + " TEXT NOT NULL, "
            + "vals"
            + " TEXT NOT NULL, "
            + "expiredate"
            + " INTEGER NOT NULL, "
            + "createdate"
            + " INTEGER NOT NULL, "
            + "updatedate"
            + " INTEGER, "
            + "sentdate"
            + " INTEGER, "
            + "status"
            + " TEXT NOT NULL, "
            + "scheduled"
            + " INTEGER NOT NULL DEFAULT 0"
            + ");";

    db.beginTransaction();
    try {

      db.execSQL(CREATE_TABLE);
      // Without this mark, endTransaction rolls the create back.
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Example: oldVersion 2 adds the column, while oldVersion 3 skips it because that schema
    // already has it. newVersion is never read.
    if (oldVersion < 3) {
      addScheduledColumn(db);
    }
  }

  /**
   * Add the Event scheduled column to the Event table.
   *
   * @param db database
   */
  private static void addScheduledColumn(SQLiteDatabase db) {

    String ADD_COLUMN =
        "ALTER TABLE "
            + "event"
            + " ADD COLUMN "
            + "scheduled"
            + " INTEGER NOT NULL DEFAULT 0";

    db.beginTransaction();

    try {
      db.execSQL(ADD_COLUMN);
      db.setTransactionSuccessful();
      CommonHelper.log(SCHEMA_TAG, "EventTable scheduled column added");
    } catch (SQLException e) {
      // The error is logged and not rethrown, so the unmarked transaction rolls back and the
      // upgrade carries on without the column.
      Log.e(SCHEMA_TAG, "Add scheduled column Error:" + e);
    } finally {
      db.endTransaction();
    }
  }
}

package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.logging2.CommonHelper;
import app.model3.ActionRecord;
import app.model3.ActionStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the "event" table, one shared instance per process. Every public method treats a
 * null database as a no-op and returns false, null, -1 or an empty list rather than throwing.
 */
public final class EventStore extends BaseDao {

  private static final String EVENT_TAG = "g";
  private static EventStore instance = null;

  private EventStore() {
  }

  /**
   * Synchronized so two threads calling this at the same moment cannot each create their own
   * instance.
   */
  public static synchronized EventStore getInstance() {
    if (instance == null) {
      instance = new EventStore();
    }

    return instance;
  }

  /**
   * Insert a event into the database
   *
   * @param db database
   * @param name name of the event
   * @param sensorId sensorId
   * @param nodeId nodeId
   * @param vals values
   * @param expiredate expire date
   * @param status status
   * @param scheduled scheduled time
   * @return flag which denotes success or failure
   */
  public boolean insertEvent(SQLiteDatabase db, String name, String sensorId, String nodeId, String vals,
      long expiredate, ActionStatus status, long scheduled) {
    boolean result = false;
    if (db != null) {
      // Creation time in epoch milliseconds. deleteEvents later compares this column against its
      // "before" argument, so both must use the same unit.
      Long createdate = System.currentTimeMillis();

      ContentValues values = new ContentValues();

      values.put("sensorId", sensorId);
      values.put("name", name);
      values.put("nodeId", nodeId);
      values.put("vals", vals);
      values.put("expiredate", expiredate);
      values.put("createdate", createdate);
      // The status is stored as the enum constant name. cursorToEvent reads it back with valueOf,
      // so renaming a constant leaves older rows unreadable.
      values.put("status", status.name());
      values.put("scheduled", scheduled);

      // insert returns -1 on failure instead of throwing, which is why only the row id is checked
      // here. A null name, sensorId, nodeId or vals breaks a NOT NULL column and ends up on this
      // path. A null status fails earlier, at status.name().
      long rowId = db.insert("event", null, values);

      if (rowId != -1L) {
        result = true;
      } else {
        CommonHelper.log(EVENT_TAG, " ERROR while inserting new event item ");
      }
    }

    return result;
  }

  /**
   * Method to delete event defined by specific id
   */
  public boolean deleteEvent(SQLiteDatabase db, int id) {
    int nb = -1;
    boolean result = false;

    if (db != null) {
      String[] where = new String[] { String.valueOf(id) };
      try {
        // The result is true whenever the statement runs, even when no row matched the id. The
        // number of rows deleted only reaches the log.
        nb = db.delete("event", "_id=?", where);
        result = true;
      } catch (Exception e) {
        Log.e(EVENT_TAG, "deleteEvent " + e);
      }
    }

    CommonHelper.log(EVENT_TAG, " deleteEvent ["
        + id
        + "] returns ["
        + result
        + "] delete row number "
        + nb);
    return result;
  }

  /**
   * Method to delete events cancelled or expired before date
   */
  public boolean deleteEvents(SQLiteDatabase db, long before) {
    int nb = -1;
    boolean result = false;

    if (db != null) {
      // The order of these arguments must match the placeholders: the two status values first,
      // then the cutoff date.
      String[] where =
          new String[] { ActionStatus.CANCELLED.name(), ActionStatus.EXPIRED.name(), String.valueOf(before) };
      try {

        // Only rows that are CANCELLED or EXPIRED and were created before the cutoff are removed.
        // VALID and WAITING rows stay whatever their age. The parentheses keep the OR from
        // escaping the AND.
        nb = db.delete("event", "(status=?  OR status= ?) AND createdate<? ", where);
        result = true;
      } catch (Exception e) {
        Log.e(EVENT_TAG, "deleteEvents " + e);
      }
    }

    CommonHelper.log(EVENT_TAG, " deleteEvents ["
        + before
        + "] returns ["
        + result
        + "] delete row number "
        + nb);
    return result;
  }

  /**
   * Method to expire validated events before date
   */
  public boolean expireEvents(SQLiteDatabase db, long before) {
    int nb = -1;
    boolean result = false;

    if (db != null) {
      ContentValues values = new ContentValues();

      values.put("status", ActionStatus.EXPIRED.name());

      // The argument order follows the clause: the date first, then the status.
      String[] where = new String[] { String.valueOf(before), ActionStatus.VALID.name() };

      try {
        // Only VALID rows move to EXPIRED. WAITING rows are never expired here, even when their
        // date has passed.
        nb = db.update("event", values, "expiredate<? AND status = ?", where);
        if (nb >= 1) {
          result = true;
        } else {
          CommonHelper.log(EVENT_TAG, "There is no expired event");
        }
      } catch (Exception e) {
        Log.e(EVENT_TAG, "expireEvents " + e);
      }
    }

    return result;
  }

  /**
   * Clear all events from the database
   *
   * @param db database
   * @return flag indicates success or failure
   */
  public boolean clearEvents(SQLiteDatabase db) {
    return flush(db, "event");
  }

  /**
   * Get all registered Events
   *
   * @param db database
   * @param onlyNotSent get only item not sent yet
   * @return List of Events with valid data
   */
  public List<ActionRecord> getEvents(SQLiteDatabase db, boolean onlyNotSent) {
    List<ActionRecord> events = new ArrayList<>();

    if (db != null) {
      Cursor cursor = null;
      String where = null;
      // With no flag every row comes back. With the flag, only rows whose sentdate is still unset
      // are returned.
      if (onlyNotSent){
        where = "sentdate IS NULL";
      }
      try {
        // Query database
        cursor = db.query("event", null, where, null, null, null, "createdate desc ");
        if (cursor != null) {
          while (cursor.moveToNext()) {
            ActionRecord a = cursorToEvent(cursor);
            if (a != null) {
              events.add(a);
            }
          }
        }

        // Returning inside the try still runs the finally block, so the cursor is always closed.
        return events;
      } catch (Exception e) {
        Log.e(EVENT_TAG, "getEventsNotSent " + e);
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    }

    return events;
  }

  /**
   * Get all Events with WAITING status
   *
   * @param db database
   * @return List of Events with valid data
   */
  public List<ActionRecord> getEventsScheduled(SQLiteDatabase db) {
    List<ActionRecord> events = new ArrayList<>();

    if (db != null) {
      Cursor cursor = null;
      String selectArgs[] = new String[] { ActionStatus.WAITING.name() };
      // Query events table
      try {
        // Query database
        cursor =
            db.query("event", null, "status=?", selectArgs, null, null,
                "createdate desc ");
        if (cursor != null) {
          while (cursor.moveToNext()) {
            ActionRecord a = cursorToEvent(cursor);
            if (a != null) {
              events.add(a);
            }
          }
        }

        return events;
      } catch (Exception e) {
        Log.e(EVENT_TAG, "getEventsScheduled " + e);
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    }

    return events;
  }

  /**
   * Get an event by name, sensorId and nodeId
   *
   * @param db database
   * @param name name of the event
   * @param sensorId sensorId
   * @param nodeId nodeId
   * @return Event object
   */
  public ActionRecord getSensorEvent(SQLiteDatabase db, String name, String sensorId, String nodeId) {
    ActionRecord a = null;

    if (db != null) {
      Cursor cursor = null;
      // The order here is name, nodeId, sensorId, which differs from the parameter order. It must
      // stay in line with the clause below.
      String selectArgs[] =
          new String[] {
              name, nodeId, sensorId, ActionStatus.VALID.name(), ActionStatus.WAITING.name()
          };

      try {
        // Query database
        cursor =
            db.query("event", null,
                "name=? AND nodeId=? AND sensorId=? AND (status=? OR status=?)", selectArgs, null, null,
                null);
        if (cursor != null && cursor.moveToNext()) {
          a = cursorToEvent(cursor);
        }
      } catch (Exception e) {
        Log.e(EVENT_TAG, "getSensorEvent " + e);
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    }

    return a;
  }

  /**
   * Get an event by name, sensorId and nodeId with given status
   *
   * @param db database
   * @param name name of the event
   * @param sensorId sensorId
   * @param nodeId nodeId
   * @param status status of the event
   * @return Event object
   */
  public ActionRecord getSensorEventByStatus(SQLiteDatabase db, String name, String sensorId,
      String nodeId, ActionStatus status) {
    ActionRecord a = null;

    if (db != null) {
      Cursor cursor = null;
      // Same argument order as the clause: name, nodeId, sensorId, status. A null status throws at
      // status.name() before the query runs.
      String selectArgs[] = new String[] { name, nodeId, sensorId, status.name() };

      try {
        // Query database
        cursor =
            db.query("event", null,
                "name=? AND nodeId=? AND sensorId=? AND status=?", selectArgs, null, null, null);
        if (cursor != null && cursor.moveToNext()) {
          a = cursorToEvent(cursor);
        }
      } catch (Exception e) {
        Log.e(EVENT_TAG, "getSensorEvent " + e);
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    }

    return a;
  }

  /**
   * Update the sentdate of an event given by its id
   *
   * @param db database
   * @param id id of the event
   * @return flag indicating success or failure
   */
  public boolean updateEventSentTime(SQLiteDatabase db, int id) {
    int nb = -1;
    boolean result = false;

    if (db != null) {
      long sentdate = System.currentTimeMillis();

      ContentValues values = new ContentValues();
      // Marks the event as sent. updateEvent and updateEventStatus clear this field again, so
      // changed events are picked up by getEvents(db, true) once more.
      values.put("sentdate", sentdate);

      String[] where = new String[] { String.valueOf(id) };
      try {
        nb = db.update("event", values, "_id=?", where);
        if (nb >= 1) {
          result = true;
        } else {
          CommonHelper.log(EVENT_TAG, "updateEventSentTime Failed");
        }
      } catch (Exception e) {
        Log.e(EVENT_TAG, "updateEventSentTime " + e);
      }
    }

    return result;
  }

  /**
   * Update an event given by its id
   *
   * @param db database
   * @param id id of the event
   * @param values values of the event
   * @param expiredate expire date
   * @param status status
   * @param scheduled scheduled time
   * @return flag indicating success or failure
   */
  public boolean updateEvent(SQLiteDatabase db, int id, String values, long expiredate,
      ActionStatus status, long scheduled) {
    int nb = -1;
    boolean result = false;

    if (db != null) {
      long currentdate = System.currentTimeMillis();

      ContentValues contentValues = new ContentValues();
      contentValues.put("vals", values);
      contentValues.put("expiredate", expiredate);
      contentValues.put("status", status.name());
      contentValues.put("updatedate", currentdate);
      // Clearing sentdate puts the updated event back into the not-yet-sent set.
      contentValues.putNull("sentdate");
      contentValues.put("scheduled", scheduled);

      String[] where = new String[] { String.valueOf(id) };
      try {
        nb = db.update("event", contentValues, "_id=?", where);
        // Requires exactly one row. An id that does not exist gives 0 and is reported as a
        // failure.
        if (nb == 1) {
          result = true;
        } else {
          CommonHelper.log(EVENT_TAG, "updateItem Failed");
        }
      } catch (Exception e) {
        Log.e(EVENT_TAG, "updateItem " + e);
      }
    }

    return result;
  }

  /**
   * Update an event status given by its id
   *
   * @param db database
   * @param id id of the event
   * @param status status
   * @return flag indicating success or failure
   */
  public boolean updateEventStatus(SQLiteDatabase db, int id, ActionStatus status) {
    int nb = -1;
    boolean result = false;

    if (db != null) {
      long currentdate = System.currentTimeMillis();

      ContentValues contentValues = new ContentValues();
      contentValues.put("status", status.name());
      contentValues.put("updatedate", currentdate);
      // A status change also counts as unsent and will be sent again.
      contentValues.putNull("sentdate");

      String[] where = new String[] { String.valueOf(id) };
      try {
        nb = db.update("event", contentValues, "_id=?", where);
        if (nb == 1) {
          result = true;
        } else {
          CommonHelper.log(EVENT_TAG, "updateItem Failed");
        }
      } catch (Exception e) {
        Log.e(EVENT_TAG, "updateItem " + e);
      }
    }

    return result;
  }

  /**
   * Translate a database cursor to the associated Event
   *
   * @param cursor cursor to translate
   * @return Event associated to cursor or null
   */
  private ActionRecord cursorToEvent(Cursor cursor) {
    try {
      ActionRecord a = null;

      // SQL columns mapping on Event class
      int columnIdIdx = cursor.getColumnIndex("_id");
      int columnNameIdx = cursor.getColumnIndex("name");
      int columnSensorIdIdx = cursor.getColumnIndex("sensorId");
      int columnNodeIdIdx = cursor.getColumnIndex("nodeId");
      int columnValsIdx = cursor.getColumnIndex("vals");
      int columnExpireDateIdx = cursor.getColumnIndex("expiredate");
      int columnCreatedIdx = cursor.getColumnIndex("createdate");
      int columnUpdatedIdx = cursor.getColumnIndex("updatedate");
      int columnStatusIdx = cursor.getColumnIndex("status");
      int columnSentIdx = cursor.getColumnIndex("sentdate");
      int columnScheduleIdx = cursor.getColumnIndex("scheduled");

      // get properties
      int id = cursor.getInt(columnIdIdx);
      String name = cursor.getString(columnNameIdx);
      String sensorId = cursor.getString(columnSensorIdIdx);
      String nodeId = cursor.getString(columnNodeIdIdx);
      String vals = cursor.getString(columnValsIdx);
      long expiredate = cursor.getLong(columnExpireDateIdx);
      long created = cursor.getLong(columnCreatedIdx);
      long updated = cursor.getLong(columnUpdatedIdx);
      String status = cursor.getString(columnStatusIdx);
      // getLong on a NULL sentdate or updatedate gives 0, so an unsent event reads back with 0
      // here.
      long sent = cursor.getLong(columnSentIdx);
      long scheduled = cursor.getLong(columnScheduleIdx);

      // map columns
      a = new ActionRecord();
      a.setPriority(id);
      a.setTitle(name);
      a.setDescription(sensorId);
      a.setPayload(nodeId);
      a.setSource(vals);
      a.setStartTime(expiredate);
      a.setEndTime(created);
      a.setDeadline(updated);
      // valueOf throws on a stored name that is not an enum constant, and the whole row is then
      // discarded.
      a.setStatus(ActionStatus.valueOf(status));
      a.setLastUpdate(sent);
      a.setTimeout(scheduled);

      return a;
    } catch (Exception e) {
      Log.e(EVENT_TAG, " ERROR in cursorToEvent " + e);
      return null;
    }

  }
}

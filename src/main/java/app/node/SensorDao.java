/*
 * Reads, inserts, updates and deletes sensor rows in an SQLite database for the node package, and
 * turns query rows into Sensor2 objects that carry a SensorType and a SensorMeta. Most readers
 * query the sensorview view and pass each row through cursorToSensor, skipping rows it cannot map.
 * One reader uses the base sensor and sensortype tables directly and maps them inline. The
 * sentdate column acts as a send flag: updateItem resets it to 0, getSensorsStatusNotSent selects
 * rows still at 0, and updateSensorSentTime stamps them with the current time. Every method takes
 * the database from the caller and returns an empty, null, false or -1 result when that database
 * is null.
 */
package app.node;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import app.db.model.Sensor2;
import app.db.model.SensorMeta;
import app.db.model.SensorType;
import app.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared through getInstance; the private constructor blocks other instances.
 */
public final class SensorDao extends BaseDao {
   private static final String TAG = "i";
   private static SensorDao instance;

   private SensorDao() {
   }

   /**
    * Maps the cursor's current row into a Sensor2 with nested SensorType and SensorMeta, so the
    * caller must have moved the cursor onto a row. Column positions are looked up by name on each
    * call, so it works for any query whose columns carry these names. Any exception while reading,
    * for instance from a required column that is absent, is logged and turned into a null return,
    * which the list readers skip.
    */
   private static Sensor2 cursorToSensor(Cursor cursor) {
      try {
         int idIndex = cursor.getColumnIndex("_id");
         int sensorIdIndex = cursor.getColumnIndex("sensorid");
         int nodeIdIndex = cursor.getColumnIndex("nodeid");
         int typeIdIndex = cursor.getColumnIndex("type_id");
         int nameIndex = cursor.getColumnIndex("name");
         int actuatorIndex = cursor.getColumnIndex("actuator");
         int readingFrequencyIndex = cursor.getColumnIndex("readingfrequency");
         int sendingFrequencyIndex = cursor.getColumnIndex("sendingfrequency");
         int thresholdIndex = cursor.getColumnIndex("threshold");
         int thresholdTypeIndex = cursor.getColumnIndex("thresholdtype");
         int offlineDataIndex = cursor.getColumnIndex("offlinedata");
         int typeIndex = cursor.getColumnIndex("type");
         int vendorIndex = cursor.getColumnIndex("vendor");
         int dataTypeIndex = cursor.getColumnIndex("datatype");
         int customIndex = cursor.getColumnIndex("custom");
         int connectedIndex = cursor.getColumnIndex("connected");
         int descriptionIndex = cursor.getColumnIndex("description");
         int sentDateIndex = cursor.getColumnIndex("sentdate");
         int uniqueIdIndex = cursor.getColumnIndex("uniqueid");
         int versionIndex = cursor.getColumnIndex("version");
         int customConfigurationIndex = cursor.getColumnIndex("customconfiguration");
         int id = cursor.getInt(idIndex);
         String sensorId = cursor.getString(sensorIdIndex);
         String nodeId = cursor.getString(nodeIdIndex);
         int typeId = cursor.getInt(typeIdIndex);
         String name = cursor.getString(nameIndex);
         int actuator = cursor.getInt(actuatorIndex);
         long readingFrequency = cursor.getLong(readingFrequencyIndex);
         long sendingFrequency = cursor.getLong(sendingFrequencyIndex);
         float threshold = cursor.getFloat(thresholdIndex);
         String thresholdType = cursor.getString(thresholdTypeIndex);
         long offlineData = cursor.getLong(offlineDataIndex);
         String type = cursor.getString(typeIndex);
         String vendor = cursor.getString(vendorIndex);
         String dataType = cursor.getString(dataTypeIndex);
         int custom = cursor.getInt(customIndex);
         // Optional columns fall back to defaults when the view does not provide them
         int connected;
         if(connectedIndex != -1) {
            connected = cursor.getInt(connectedIndex);
         } else {
            connected = -1;
         }

         String description;
         if(descriptionIndex != -1) {
            description = cursor.getString(descriptionIndex);
         } else {
            description = "";
         }

         long sentDate;
         if(sentDateIndex != -1) {
            sentDate = cursor.getLong(sentDateIndex);
         } else {
            sentDate = 0L;
         }

         String uniqueId;
         if(uniqueIdIndex != -1) {
            uniqueId = cursor.getString(uniqueIdIndex);
         } else {
            uniqueId = null;
         }

         long version;
         if(versionIndex != -1) {
            version = cursor.getLong(versionIndex);
         } else {
            version = 0L;
         }

         String customConfiguration;
         if(customConfigurationIndex != -1) {
            customConfiguration = cursor.getString(customConfigurationIndex);
         } else {
            customConfiguration = null;
         }

         // Fields of the sensor itself go on Sensor2; type details and reading or sending settings
         // go into the two nested objects.
         Sensor2 sensor = new Sensor2();
         sensor.setId(id);
         sensor.setSensorId(sensorId);
         sensor.setNodeId(nodeId);
         sensor.setTypeId(typeId);
         sensor.setName(name);
         sensor.setActuator(actuator);
         sensor.setConnected(connected == 1);
         sensor.setDescription(description);
         sensor.setSentDate(sentDate);
         sensor.setUniqueId(uniqueId);
         SensorType sensorType = new SensorType();
         // The type's id is copied from the sensor's type_id column, so both objects report the
         // same id.
         sensorType.setId(typeId);
         sensorType.setType(type);
         sensorType.setVendor(vendor);
         sensorType.setDataType(dataType);
         sensorType.setCustom(custom);
         sensor.setType(sensorType);
         SensorMeta sensorMeta = new SensorMeta();
         sensorMeta.setReadingFrequency(readingFrequency);
         sensorMeta.setSendingFrequency(sendingFrequency);
         sensorMeta.setThreshold(threshold);
         sensorMeta.setThresholdType(thresholdType);
         sensorMeta.setOfflineData(offlineData);
         sensorMeta.setVersion(version);
         sensorMeta.setCustomConfiguration(customConfiguration);
         sensor.setConfiguration(sensorMeta);
         return sensor;
      } catch(Exception e) {
         Log.e(TAG, " ERROR in cursorToSensor " + e);
         return null;
      }
   }

   /**
    * Creates the single instance lazily on first use; synchronized so that two threads calling at
    * once cannot build two instances.
    */
   public static synchronized SensorDao getInstance() {
      if(instance == null) {
         instance = new SensorDao();
      }

      return instance;
   }

   /**
    * Returns the sensors of one node where both the node and each sensor have the given connected
    * flag, sorted by sensor id; only getActiveNodeSensors calls it here, with true.
    */
   private List queryNodeSensors(SQLiteDatabase database, String nodeId, boolean connected) {
      ArrayList sensors = new ArrayList();
      if(database != null) {
         // The placeholder order is node flag, node id, sensor flag, so the flag string appears
         // twice; with connected true the arguments are "1", nodeId, "1".
         String[] args = new String[]{connected ? "1" : "0", nodeId, connected ? "1" : "0"};
         Cursor cursor = null;

         try {
            // SELECT * over the join can return nodeid and connected from both tables; the join
            // and the WHERE clause force equal values, so whichever column getColumnIndex picks
            // gives the same result.
            cursor = database.rawQuery("SELECT * FROM sensorview s JOIN node n ON (n.nodeid= s.nodeid) WHERE n.connected=? AND s.nodeid=? AND s.connected=? ORDER BY s.nodeid, s.sensorid asc", args);
            if(cursor != null) {
               while(cursor.moveToNext()) {
                  Sensor2 sensor = cursorToSensor(cursor);
                  if(sensor != null) {
                     sensors.add(sensor);
                  }
               }
            }
         } catch (Exception e) {
            Log.e(TAG, "getNodeSensors " + e);
         } finally {
            if(cursor != null) {
               cursor.close();
            }
         }
      }

      return sensors;
   }

   /**
    * The result is true whenever delete did not throw, even if no row matched; the logged row
    * count tells the cases apart, and it stays -1 when the database is null or an exception was
    * caught.
    */
   public boolean deleteSensor(SQLiteDatabase database, String nodeId, String sensorId) {
      boolean deleted = false;
      int deletedRows = -1;
      if(database != null) {
         String[] args = new String[]{nodeId, sensorId};
         try {
            deletedRows = database.delete("sensor", "nodeid=? AND sensorid=?", args);
            deleted = true;
         } catch (Exception e) {
            Log.e(TAG, "deleteSensor " + e);
            deletedRows = -1;
         }
      }

      Logger.log(TAG, " deleteSensor [" + nodeId + ", " + sensorId + "] returns [" + deleted + "] delete row number " + deletedRows);
      return deleted;
   }

   /**
    * A node's sensors whose own connected flag and whose node's connected flag both equal 1.
    */
   public List getActiveNodeSensors(SQLiteDatabase database, String nodeId) {
      return this.queryNodeSensors(database, nodeId, true);
   }

   /**
    * Looks up the local _id of the first row matching node and sensor id; -1 means no row, a null
    * database or a caught exception.
    */
   public int getId(SQLiteDatabase database, String nodeId, String sensorId) {
      int id = -1;
      if(database != null) {
         String[] args = new String[]{nodeId, sensorId};
         Cursor cursor = null;

         try {
            cursor = database.query("sensor", null, "nodeid=? AND sensorid=?", args, null, null, null);
            if(cursor != null && cursor.moveToNext()) {
               id = cursor.getInt(cursor.getColumnIndex("_id"));
            }
         } catch (Exception e) {
            Log.e(TAG, "getId " + e);
         } finally {
            if(cursor != null) {
               cursor.close();
            }
         }
      }

      return id;
   }

   /**
    * Unlike getActiveNodeSensors, this returns every sensor of the node in sensorview, whatever
    * its connected state.
    */
   public List getNodeSensors(SQLiteDatabase database, String nodeId) {
      ArrayList sensors = new ArrayList();
      if(database != null) {
         String[] args = new String[]{nodeId};
         Cursor cursor = null;

         try {
            cursor = database.rawQuery("SELECT * FROM sensorview WHERE nodeid=?  ORDER BY sensorid asc ", args);
            if(cursor != null) {
               while(cursor.moveToNext()) {
                  Sensor2 sensor = cursorToSensor(cursor);
                  if(sensor != null) {
                     sensors.add(sensor);
                  }
               }
            }
         } catch (Exception e) {
            Log.e(TAG, "getNodeSensors " + e);
         } finally {
            if(cursor != null) {
               cursor.close();
            }
         }
      }

      return sensors;
   }

   /**
    * Loads one sensor by local _id from sensorview; null when there is no row, the database is
    * null, or cursorToSensor fails.
    */
   public Sensor2 getSensor(SQLiteDatabase database, int id) {
      Sensor2 sensor = null;
      if(database != null) {
         String[] args = new String[]{String.valueOf(id)};
         Cursor cursor = null;

         try {
            cursor = database.rawQuery("SELECT * FROM sensorview WHERE _id=? ", args);
            if(cursor != null && cursor.moveToNext()) {
               sensor = cursorToSensor(cursor);
            }
         } catch (Exception e) {
            Log.e(TAG, "getSensor " + e);
         } finally {
            if(cursor != null) {
               cursor.close();
            }
         }
      }

      return sensor;
   }

   /**
    * The argument array lists sensorId before nodeId to follow the placeholder order in the SQL;
    * if several rows match, only the first in sort order is returned.
    */
   public Sensor2 getSensorByNodeAndSensorId(SQLiteDatabase database, String nodeId, String sensorId) {
      Sensor2 sensor = null;
      if(database != null) {
         String[] args = new String[]{sensorId, nodeId};
         Cursor cursor = null;

         try {
            cursor = database.rawQuery("SELECT * FROM sensorview WHERE sensorid=? AND nodeid=?  ORDER BY nodeid, sensorid asc", args);
            if(cursor != null && cursor.moveToNext()) {
               sensor = cursorToSensor(cursor);
            }
         } catch (Exception e) {
            Log.e(TAG, "getSensor " + e);
         } finally {
            if(cursor != null) {
               cursor.close();
            }
         }
      }

      return sensor;
   }

   /**
    * All sensors in sensorview, grouped by node and sorted by sensor id inside each node.
    */
   public List getSensors(SQLiteDatabase database) {
      ArrayList sensors = new ArrayList();
      if(database != null) {
         Cursor cursor = null;

         try {
            cursor = database.rawQuery("SELECT * FROM sensorview ORDER BY nodeid, sensorid asc", null);
            if(cursor != null) {
               while(cursor.moveToNext()) {
                  Sensor2 sensor = cursorToSensor(cursor);
                  if(sensor != null) {
                     sensors.add(sensor);
                  }
               }
            }
         } catch (Exception e) {
            Log.e(TAG, "getSensors " + e);
         } finally {
            if(cursor != null) {
               cursor.close();
            }
         }
      }

      return sensors;
   }

   /**
    * Sensors of one node with an exact name match; an empty list means no match or an error.
    */
   public List getSensorsByName(SQLiteDatabase database, String name, String nodeId) {
      ArrayList sensors = new ArrayList();
      if(database != null) {
         String[] args = new String[]{name, nodeId};
         Cursor cursor = null;

         try {
            cursor = database.rawQuery("SELECT * FROM sensorview WHERE name=? AND nodeid=?  ORDER BY sensorid asc ", args);
            if(cursor != null) {
               while(cursor.moveToNext()) {
                  Sensor2 sensor = cursorToSensor(cursor);
                  if(sensor != null) {
                     sensors.add(sensor);
                  }
               }
            }
         } catch (Exception e) {
            Log.e(TAG, "getSensorsByName " + e);
         } finally {
            if(cursor != null) {
               cursor.close();
            }
         }
      }

      return sensors;
   }

   /**
    * Reads from the base sensor table joined with sensortype instead of sensorview, and maps each
    * row here rather than through cursorToSensor. The inner join drops sensors whose type_id has
    * no sensortype row. Because only four sensortype columns are selected, _id always comes from
    * the sensor table.
    */
   public List getSensorsForDatabaseVersion1(SQLiteDatabase database) {
      ArrayList sensors = new ArrayList();
      if(database != null) {
         Cursor cursor = null;

         try {
            cursor = database.rawQuery("SELECT s.* , t.type, t.vendor, t.datatype, t.custom FROM sensor s JOIN sensortype t ON (t._id= s.type_id) ORDER BY s.nodeid, s.sensorid asc", null);
            if(cursor != null) {
               // Column positions are resolved once before the loop, since every row of one cursor
               // has the same layout.
               int idIndex = cursor.getColumnIndex("_id");
               int sensorIdIndex = cursor.getColumnIndex("sensorid");
               int nodeIdIndex = cursor.getColumnIndex("nodeid");
               int typeIdIndex = cursor.getColumnIndex("type_id");
               int nameIndex = cursor.getColumnIndex("name");
               int actuatorIndex = cursor.getColumnIndex("actuator");
               int readingFrequencyIndex = cursor.getColumnIndex("readingfrequency");
               int sendingFrequencyIndex = cursor.getColumnIndex("sendingfrequency");
               int thresholdIndex = cursor.getColumnIndex("threshold");
               int thresholdTypeIndex = cursor.getColumnIndex("thresholdtype");
               int offlineDataIndex = cursor.getColumnIndex("offlinedata");
               int typeIndex = cursor.getColumnIndex("type");
               int vendorIndex = cursor.getColumnIndex("vendor");
               int dataTypeIndex = cursor.getColumnIndex("datatype");
               int customIndex = cursor.getColumnIndex("custom");

               // Connected state, description, sent date, unique id, version and custom
               // configuration are never set here, so those fields keep whatever defaults Sensor2
               // and SensorMeta start with. An exception part way through stops the loop, but the
               // sensors already added are still returned.
               while(cursor.moveToNext()) {
                  int id = cursor.getInt(idIndex);
                  String sensorId = cursor.getString(sensorIdIndex);
                  String nodeId = cursor.getString(nodeIdIndex);
                  int typeId = cursor.getInt(typeIdIndex);
                  String name = cursor.getString(nameIndex);
                  int actuator = cursor.getInt(actuatorIndex);
                  long readingFrequency = cursor.getLong(readingFrequencyIndex);
                  long sendingFrequency = cursor.getLong(sendingFrequencyIndex);
                  float threshold = cursor.getFloat(thresholdIndex);
                  String thresholdType = cursor.getString(thresholdTypeIndex);
                  long offlineData = cursor.getLong(offlineDataIndex);
                  String type = cursor.getString(typeIndex);
                  String vendor = cursor.getString(vendorIndex);
                  String dataType = cursor.getString(dataTypeIndex);
                  int custom = cursor.getInt(customIndex);
                  Sensor2 sensor = new Sensor2();
                  sensor.setId(id);
                  sensor.setNodeId(nodeId);
                  sensor.setSensorId(sensorId);
                  sensor.setTypeId(typeId);
                  sensor.setName(name);
                  sensor.setActuator(actuator);
                  SensorType sensorType = new SensorType();
                  sensorType.setId(typeId);
                  sensorType.setType(type);
                  sensorType.setVendor(vendor);
                  sensorType.setDataType(dataType);
                  sensorType.setCustom(custom);
                  SensorMeta sensorMeta = new SensorMeta();
                  sensorMeta.setReadingFrequency(readingFrequency);
                  sensorMeta.setSendingFrequency(sendingFrequency);
                  sensorMeta.setThreshold(threshold);
                  sensorMeta.setThresholdType(thresholdType);
                  sensorMeta.setOfflineData(offlineData);
                  sensor.setType(sensorType);
                  sensor.setConfiguration(sensorMeta);
                  sensors.add(sensor);
               }
            }
         } catch (Exception e) {
            Log.e(TAG, "getSensorsForDatabaseVersion1 " + e);
         } finally {
            if(cursor != null) {
               cursor.close();
            }
         }
      }

      return sensors;
   }

   /**
    * Selects sensors whose sentdate is still 0, meaning updateItem changed them and
    * updateSensorSentTime has not stamped them since. Rows whose connected value is -1 are left
    * out.
    */
   public List getSensorsStatusNotSent(SQLiteDatabase database) {
      ArrayList sensors = new ArrayList();
      if(database != null) {
         // String.valueOf(0L) binds the text "0" for the sentdate placeholder.
         String[] args = new String[]{String.valueOf(0L)};
         Cursor cursor = null;

         try {
            cursor = database.rawQuery("SELECT * FROM sensorview WHERE sentdate=? AND connected>-1 ORDER BY nodeid, sensorid asc", args);
            if(cursor != null) {
               while(cursor.moveToNext()) {
                  Sensor2 sensor = cursorToSensor(cursor);
                  if(sensor != null) {
                     sensors.add(sensor);
                  }
               }
            }
         } catch (Exception e) {
            Log.e(TAG, "getSensorsStatusNotSent " + e);
         } finally {
            if(cursor != null) {
               cursor.close();
            }
         }
      }

      return sensors;
   }

   /**
    * Inserts a new sensor row and returns the new row id, or -1 when the database is null or the
    * insert fails.
    */
   public int insertSensor(SQLiteDatabase database, Integer id, String nodeId, String sensorId, int typeId, String vendor, int actuator, String uniqueId) {
      int rowId = -1;
      if(database != null) {
         ContentValues values = new ContentValues();
         // When id is null, _id is left out so SQLite assigns one; when id is given, that exact
         // value is inserted and must not already exist.
         if(id != null) {
            values.put("_id", id);
         }

         values.put("sensorid", sensorId);
         values.put("nodeid", nodeId);
         values.put("type_id", Integer.valueOf(typeId));
         values.put("vendor", vendor);
         values.put("actuator", Integer.valueOf(actuator));
         values.put("uniqueid", uniqueId);
         Logger.log(TAG, "nodeId :" + nodeId + " sensorId " + sensorId + " type_id " + typeId + " vendor " + vendor + ", actuator" + actuator + ", uniqueId" + uniqueId);
         // insert returns a long row id; it is cast to int, and -1 marks a failed insert.
         rowId = (int)database.insert("sensor", null, values);
         if(rowId == -1) {
            Logger.log(TAG, " ERROR while inserting new sensor item ");
         }
      }

      return rowId;
   }

   /**
    * Counts rows matching node and sensor id with a compiled COUNT(*) statement, which returns one
    * number without opening a cursor.
    */
   public boolean isItemExists(SQLiteDatabase database, String nodeId, String sensorId) {
      Logger.log(TAG, " database : " + database + " node\u0131D :" + nodeId + " sensorid" + sensorId);
      if(database != null) {
         try {
            SQLiteStatement statement = database.compileStatement("SELECT COUNT(*) FROM sensor WHERE nodeid=? AND sensorid=?;");
            if(statement != null) {
               // bindString does not accept null, so a null id is bound as SQL NULL instead;
               // nodeid = NULL never matches, so the count is 0 and the result false.
               if(nodeId != null) {
                  statement.bindString(1, nodeId);
               } else {
                  statement.bindNull(1);
               }

               if(sensorId != null) {
                  statement.bindString(2, sensorId);
               } else {
                  statement.bindNull(2);
               }

               // simpleQueryForLong reads the single COUNT(*) value; any count above 0 means the
               // pair exists.
               long count = statement.simpleQueryForLong();
               statement.close();
               Logger.log(TAG, "exist count " + count);
               return count > 0L;
            }

            Logger.log(TAG, "isItemExists SQLiteStatement is null");
         } catch (Exception e) {
            Log.e(TAG, "isItemExists " + e);
         }
      }

      return false;
   }

   /**
    * Writes a new connected value and description and resets sentdate to 0, which puts the sensor
    * back into getSensorsStatusNotSent.
    */
   public boolean updateItem(SQLiteDatabase database, String nodeId, String sensorId, int connected, String description) {
      boolean updated = false;
      if(database != null) {
         ContentValues values = new ContentValues();
         values.put("connected", Integer.valueOf(connected));
         values.put("description", description);
         values.put("sentdate", Long.valueOf(0L));
         String[] args = new String[]{nodeId, sensorId};

         try {
            // Only exactly one changed row counts as success: 0 rows returns false, and 2 or more
            // rows also return false even though the update was applied to all of them.
            if(database.update("sensor", values, "nodeid=? AND sensorid=?", args) == 1) {
               updated = true;
            } else {
               Logger.log(TAG, "updateItem Failed");
            }
         } catch (Exception e) {
            Log.e(TAG, "updateItem : " + e);
         }
      }

      return updated;
   }

   /**
    * Stamps sentdate with the current wall-clock time in milliseconds, which takes the row out of
    * getSensorsStatusNotSent until updateItem resets it.
    */
   public boolean updateSensorSentTime(SQLiteDatabase database, int id) {
      boolean updated = false;
      if(database != null) {
         long currentTimeMillis = System.currentTimeMillis();
         ContentValues values = new ContentValues();
         values.put("sentdate", Long.valueOf(currentTimeMillis));
         String[] args = new String[]{String.valueOf(id)};

         try {
            // Success here is one or more updated rows; a _id with no row gives 0 and returns
            // false.
            if(database.update("sensor", values, "_id=?", args) >= 1) {
               updated = true;
            } else {
               Logger.log(TAG, "updateSensorSentTime Failed");
            }
         } catch (Exception e) {
            Log.e(TAG, "updateSensorSentTime " + e);
         }
      }

      return updated;
   }
}

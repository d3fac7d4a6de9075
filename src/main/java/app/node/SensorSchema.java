/*
 * Builds and migrates the SQLite schema for sensor records: the sensor table, with uniqueness on
 * uniqueid and on the node/sensor pair and foreign keys to node and sensortype, plus the
 * sensorview view that works out each sensor's effective settings from the configuration table.
 * onUpgrade applies version steps in ascending order, each gated on oldVersion alone, so a
 * database several versions behind passes through every step that applies to it. Each step runs in
 * its own transaction, and the steps that rebuild the table switch foreign-key enforcement off
 * before the transaction and back on after it. createSensorTable and createSensorView log an
 * SQLException instead of rethrowing it.
 */
package app.node;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.db.model.Sensor2;
import app.log.Logger;

import java.util.List;
import java.util.UUID;

public abstract class SensorSchema
{
   /**
    * Tag passed to both Log and Logger for every message from this class.
    */
   public static final String logTag = "j";
    /**
     * Creates the table
     *
     * @param db SQLiteDatabase
     */
    public static void createSensorTable(SQLiteDatabase db) {
        // When called from onUpgrade this nests inside the outer transaction; on an SQLException
        // setTransactionSuccessful is skipped, and under Android's nested-transaction rules the
        // whole outer transaction then rolls back.
        db.beginTransaction();
        try {
            // uniqueid has no NOT NULL, and SQLite's UNIQUE allows several NULLs, so rows without
            // a uniqueid do not clash, while the node/sensor pair must always be unique; the
            // cascade from node only acts while foreign keys are enabled.
            String sql = "CREATE TABLE IF NOT EXISTS sensor (_id INTEGER PRIMARY KEY AUTOINCREMENT, sensorid TEXT NOT NULL, nodeid TEXT NOT NULL, type_id INTEGER NOT NULL, vendor TEXT NOT NULL, name TEXT, actuator INTEGER NOT NULL DEFAULT 0, connected INTEGER NOT NULL DEFAULT -1, description TEXT, sentdate INTEGER NOT NULL DEFAULT 0, uniqueid TEXT, "
                    +
                    " UNIQUE ( uniqueid), "
                    +
                    " UNIQUE ( nodeid, sensorid), "
                    +
                    " FOREIGN KEY (nodeid) REFERENCES node (nodeid) ON DELETE CASCADE, "
                    +
                    " FOREIGN KEY (type_id,vendor) REFERENCES sensortype (_id, vendor));";

            db.execSQL(sql);
            db.setTransactionSuccessful();
            Logger.debug(logTag, "SensorTable created");
        } catch (SQLException exception) {
            // The exception is logged and not rethrown, so the caller gets no signal that the
            // table was not created.
            Log.e(logTag, "onCreate :" + exception);
        } finally {
            db.endTransaction();
        }
    }

        /**
         * Deletes the table
         *
        * @param db SQLiteDatabase
        */
        private static void dropSensorTable(SQLiteDatabase db)
        {
            // Unlike the create helper this has no catch, so an SQLException reaches the caller
            // after endTransaction rolls the drop back.
            db.beginTransaction();
            try
            {
                db.execSQL("DROP TABLE IF EXISTS sensor");
                db.setTransactionSuccessful();
                Logger.debug(logTag, "SensorTable dropped");
            }
            finally
            {
                db.endTransaction();
            }
        }

        /**
         * Every block tests oldVersion independently: oldVersion 1 runs the first, third and
         * fourth blocks (1<2, 1<4, 1<7) and skips the second, while oldVersion 5 runs only the
         * Geofence deletion; newVersion appears only in a log message.
         */
        public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            if (oldVersion < 2)
            {
                db.execSQL("PRAGMA foreign_keys=OFF;");
                db.beginTransaction();
                try
                {
                    Logger.debug(logTag,"Old Version :" + oldVersion + " SensorTable is upgrading");
                    // Rows are read in the version-1 layout before the drop, because this list is
                    // the only copy of them that survives it.
                    List<Sensor2> sensors1 = SensorDao.getInstance().getSensorsForDatabaseVersion1(db);

                    dropSensorTable(db);

                    createSensorTable(db);

                    ConfigurationTable.createTable(db);
                    createSensorView(db);

                    // The table was just recreated, so this list is used only for the count in the
                    // log line below.
                    List<Sensor2> sensors2 = SensorDao.getInstance().getSensors(db);

                    Log.d(logTag, "Sensors " + sensors1.size() + " " + sensors2.size());

                    // Each old sensor is reinserted with its old id, node, sensor, type, vendor
                    // and actuator values, and its settings move into a new configuration row
                    // keyed by a random UUID.
                    for (Sensor2 s:sensors1)
                    {
                        Log.d(logTag, s.getNodeId() + ", " + s.getSensorId() + ", " + s.getType().getId() + ", " + s.getType().getVendor()+ ", " + s.getActuator());
                        SensorDao.getInstance().insertSensor(db, s.getId(), s.getNodeId(), s.getSensorId(), s.getType().getId(), s.getType().getVendor(), s.getActuator(),null);

                        ConfigurationDao.getInstance().insertConfiguration(db, UUID.randomUUID().toString(), null, null, s.getNodeId(), s.getSensorId(), s.getConfiguration().getReadingFrequency(), s.getConfiguration().getSendingFrequency(), s.getConfiguration().getThreshold(), s.getConfiguration().getThresholdType(), s.getConfiguration().getOfflineData(), s.getConfiguration().getCustomConfiguration(), s.getConfiguration().getVersion());
                    }

                    db.setTransactionSuccessful();
                    Logger.debug(logTag, "SensorTable upgraded to version " + newVersion);
                }
                finally
                {
                    db.endTransaction();
                    // Placed after endTransaction in finally, so enforcement is restored whether
                    // the migration committed or rolled back.
                    db.execSQL("PRAGMA foreign_keys=ON;");
                }
            }

            /// New version - custom configuration is added
            if (oldVersion >= 2 && oldVersion < 3)
            {
                // Only oldVersion 2 falls in this range.
                db.beginTransaction();
                try
                {
                    Log.d(logTag,"Old Version :" + oldVersion + " SensorTable is upgrading");
                    // Add custom configuration column
                    db.execSQL("ALTER TABLE sensor ADD COLUMN customconfiguration TEXT");

                    db.setTransactionSuccessful();

                    Log.d(logTag, "Sensortable custom configuration column added");
                }
                catch (SQLException e)
                {
                    // A failure, such as a column that already exists, is logged and the upgrade
                    // goes on to the next block.
                    Log.e(logTag, "Add custom configuration column Error:" + e);
                }
                finally
                {
                    db.endTransaction();
                }

            }

            /// New version - Label is dropped
            if (oldVersion < 4)
            {
                db.execSQL("PRAGMA foreign_keys=OFF;");
                db.beginTransaction();

                try
                {
                    Logger.debug(logTag,"Old Version :" + oldVersion + " SensorTable is upgrading");
                    // The temporary table holds the older layout, where settings lived on the
                    // sensor row; the INSERT below copies by position, so its SELECT list must
                    // match these columns in count and order.
                    db.execSQL( "CREATE TEMPORARY TABLE IF NOT EXISTS sensortemp (_id INTEGER, sensorid TEXT, nodeid TEXT, type_id INTEGER, vendor TEXT, name TEXT, actuator INTEGER, readingfrequency INTEGER,"
                            + " sendingfrequency INTEGER, threshold INTEGER, thresholdtype TEXT, offlinedata INTEGER, connected INTEGER, description TEXT, sentdate INTEGER, versiontype TEXT," +
                            "version INTEGER,customconfiguration TEXT);");

                    db.execSQL("INSERT INTO sensortemp SELECT _id, sensorid, nodeid, type_id, vendor, name, actuator, readingfrequency, sendingfrequency, threshold, thresholdtype, offlinedata, connected, description, sentdate, versiontype,version,customconfiguration" +
                            " FROM sensor");

                    // versiontype is copied into sensortemp but into neither new table, so its
                    // values are discarded with sensortemp.
                    db.execSQL("DROP TABLE IF EXISTS sensor");

                    db.execSQL( "CREATE TABLE IF NOT EXISTS sensor (_id INTEGER PRIMARY KEY AUTOINCREMENT, sensorid TEXT NOT NULL, nodeid TEXT NOT NULL, type_id INTEGER NOT NULL, vendor TEXT NOT NULL, name TEXT, actuator INTEGER NOT NULL DEFAULT 0, connected INTEGER NOT NULL DEFAULT -1, description TEXT, sentdate INTEGER NOT NULL DEFAULT 0, uniqueid TEXT, "
                            +
                            " UNIQUE ( uniqueid), "
                            +
                            " UNIQUE ( nodeid, sensorid), "
                            +
                            " FOREIGN KEY (nodeid) REFERENCES node (nodeid) ON DELETE CASCADE, "
                            +
                            " FOREIGN KEY (type_id,vendor) REFERENCES sensortype (_id, vendor));");

                    // Eleven values fill the new sensor columns in order, with NULL for uniqueid,
                    // so migrated rows carry no uniqueid and cannot collide on that constraint.
                    db.execSQL("INSERT INTO sensor SELECT _id, sensorid, nodeid, type_id, vendor, name, actuator, connected, description, sentdate, NULL " +
                            " FROM sensortemp");

                    ConfigurationTable.createTable(db);

                    // The first configuration column is built as nodeid || sensorid, so node 'n1'
                    // with sensor 't' gives 'n1t'; each row keeps the sensor's nodeid and
                    // sensorid, so the view's per-sensor join finds it.
                    db.execSQL("INSERT INTO configuration SELECT nodeid || sensorid," +
                            "NULL, NULL, nodeid, sensorid, readingfrequency, sendingfrequency, threshold, thresholdtype, offlinedata, customconfiguration,version FROM sensortemp");

                    db.execSQL("DROP TABLE IF EXISTS sensortemp");

                    // OLD SENSOR VIEW
                    db.execSQL("DROP VIEW IF EXISTS sensorview");

                    db.execSQL("CREATE VIEW sensorview AS SELECT s.* , t.type, t.datatype, t.custom , Coalesce(cs.readingfrequency, ct.readingfrequency, cd.readingfrequency, -1) as readingfrequency"
                            + " , Coalesce(cs.sendingfrequency, ct.sendingfrequency, cd.sendingfrequency, -1) as sendingfrequency"
                            + " , Coalesce(cs.threshold, ct.threshold, cd.threshold, 0) as threshold"
                            + " , Coalesce(cs.thresholdtype, ct.thresholdtype, cd.thresholdtype, 'quantity') as thresholdtype"
                            + " , Coalesce(cs.offlinedata, ct.offlinedata, cd.offlinedata, 0) as offlinedata" +
                            " , Coalesce(cs.customconfiguration, ct.customconfiguration, cd.customconfiguration, '') as customconfiguration"
                            + " FROM sensor s"
                            + " JOIN sensortype t ON (s.type_id = t._id and s.vendor = t.vendor)"
                            + " LEFT JOIN configuration cs ON (s.sensorid = cs.sensorid and s.nodeid = cs.nodeid)"
                            + " LEFT JOIN configuration ct ON (t.type = ct.type and s.vendor = ct.vendor)"
                            + " LEFT JOIN configuration cd ON (cd.type is NULL and cd.vendor is NULL and cd.nodeid is NULL and cd.sensorid is NULL);");

                    db.setTransactionSuccessful();
                    Logger.debug(logTag,"SensorTable label dropped");
                }
                catch (SQLException e)
                {
                    Log.e(logTag, "Drop label Error:" + e);
                }
                finally
                {
                    db.endTransaction();
                    db.execSQL("PRAGMA foreign_keys=ON;");
                }
            }
            /// New version - Geofence built-in sensor is deleted
            if (oldVersion < 7)
            {
                db.beginTransaction();
                try
                {
                    // With UNIQUE (nodeid, sensorid) at most one row can match these two literals.
                    db.execSQL( "DELETE FROM sensor WHERE nodeid= 'Built-in Processors' AND sensorid= 'Geofence'");
                    db.setTransactionSuccessful();
                    Logger.debug(logTag,"SensorTable Geofence deleted");
                }
                catch (SQLException e)
                {
                    // a failed delete is ignored
                }
                // If the delete threw, setTransactionSuccessful was skipped and this rolls the
                // delete back.
                db.endTransaction();
            }
        }

    /**
     * The CREATE has no IF NOT EXISTS, so when sensorview already exists the SQLException is
     * logged and the existing view stays in place.
     */
    public static void createSensorView(SQLiteDatabase db)
    {
        db.beginTransaction();

        try
        {

            // Coalesce ranks each setting: the sensor's own configuration row (cs), then the row
            // for its type and vendor (ct), then the default row whose type, vendor, nodeid and
            // sensorid are all NULL (cd), then a literal; with no cs or ct row and a cd
            // readingfrequency of 60 the view shows 60, and with no rows it shows -1. The inner
            // JOIN hides sensors whose type and vendor have no sensortype row.
            db.execSQL("CREATE VIEW sensorview AS SELECT s.* , t.type, t.datatype, t.custom , Coalesce(cs.readingfrequency, ct.readingfrequency, cd.readingfrequency, -1) as readingfrequency"
                    + " , Coalesce(cs.sendingfrequency, ct.sendingfrequency, cd.sendingfrequency, -1) as sendingfrequency"
                    + " , Coalesce(cs.threshold, ct.threshold, cd.threshold, 0) as threshold"
                    + " , Coalesce(cs.thresholdtype, ct.thresholdtype, cd.thresholdtype, 'quantity') as thresholdtype"
                    + " , Coalesce(cs.offlinedata, ct.offlinedata, cd.offlinedata, 0) as offlinedata" +
                    " , Coalesce(cs.customconfiguration, ct.customconfiguration, cd.customconfiguration, '') as customconfiguration"
                    + " FROM sensor s"
                    + " JOIN sensortype t ON (s.type_id = t._id and s.vendor = t.vendor)"
                    + " LEFT JOIN configuration cs ON (s.sensorid = cs.sensorid and s.nodeid = cs.nodeid)"
                    + " LEFT JOIN configuration ct ON (t.type = ct.type and s.vendor = ct.vendor)"
                    + " LEFT JOIN configuration cd ON (cd.type is NULL and cd.vendor is NULL and cd.nodeid is NULL and cd.sensorid is NULL);");

            db.setTransactionSuccessful();
            Logger.debug(logTag, "SensorView created");
        }
        catch (SQLException exception) {
            Log.e(logTag, "afterCreate :" + exception);
        }
        finally
        {
            db.endTransaction();
        }
    }
}

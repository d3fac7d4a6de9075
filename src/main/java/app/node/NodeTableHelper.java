/*
 * Creates and migrates the SQLite table node that NodeDao reads and writes. createNodeTable builds
 * the current schema inside one transaction. upgrade checks oldVersion against the thresholds 2, 4
 * and 6 in turn, so a single call can run more than one step. The version-4 step rebuilds the
 * table through a temporary copy in order to drop columns. Both that step and the version-6 step
 * then fill in the signature column: for each node they take the signature AdminHelper reports for
 * its package, encode it as Base64 and write it through NodeDao.
 */
package app.node;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.List;

import admin.AdminHelper;
import app.db.model.SensorNode;
import org.apache.commons.codec.binary.Base64;
import app.log.Logger;

public abstract class NodeTableHelper {

    private static final String TAG = "f";

    /**
     * CREATE TABLE IF NOT EXISTS makes a repeated call do nothing. A SQLException is logged and
     * not rethrown, so the transaction ends without being marked successful.
     */
    public static void createNodeTable(android.database.sqlite.SQLiteDatabase db) {
        db.beginTransaction();
        try {
            StringBuilder sb = new StringBuilder()
                    .append("CREATE TABLE IF NOT EXISTS ")
                    .append("node")
                    .append(" (")
                    .append("nodeid")
                    .append(" TEXT PRIMARY KEY,")
                    .append("name")
                    .append(" TEXT,")
                    .append("connected")
                    .append(" INTEGER NOT NULL DEFAULT 1,")
                    .append("description")
                    .append(" TEXT,")
                    .append("sentdate")
                    .append(" INTEGER NOT NULL DEFAULT 0,")
                    .append(" ")
                    .append("packagename")
                    .append(" TEXT NOT NULL,")
                    .append("uniqueid")
                    .append(" TEXT,")
                    .append("signature")
                    .append(" TEXT")
                    .append(");");

            db.execSQL(sb.toString());
            db.setTransactionSuccessful();
            Logger.debug(TAG, "Database node table created");

        } catch (SQLException e) {
            Log.e(TAG, "onCreate :" + e);
        } finally {
            // this gets called even if there is an exception somewhere above
            db.endTransaction();
        }
    }

    /**
     * Execute node table specific upgrade actions.
     *
     * @param db         instance of database
     * @param oldVersion old db version
     */
    public static void upgrade(android.database.sqlite.SQLiteDatabase db,  Context context, int oldVersion, int newVersion) {

        // adding new columns of description, sentdate, label, versiontype and version
        if (oldVersion < 2) {
            // add new config and version columns
            Logger.debug(TAG, "Old Version :" + oldVersion + " NodeTable is upgrading");
            // A database below version 2 first gains description, sentdate, label, versiontype and
            // version. Because 1 is also below 4, the rebuild that follows then drops label,
            // versiontype and version again.
            addConnectionAndConfigColumns(db);
        }

        // Examples: oldVersion 3 rebuilds the table and skips the else-if below; oldVersion 5 only
        // adds signature; 6 or higher changes nothing. newVersion is never read.
        if (oldVersion < 4) {
            // add unique id
            // disable referential integrity while the node table is rebuilt
            db.execSQL("PRAGMA foreign_keys=OFF;");
            db.beginTransaction();
            try {
                Logger.debug(TAG, "Old Version :" + oldVersion + " NodeTable is upgrading");
                StringBuilder sb = new StringBuilder();

                // The temporary copy holds only the six columns that are kept, so label,
                // versiontype and version are left behind.
                sb.append("CREATE TEMPORARY TABLE ")
                        .append(" IF NOT EXISTS ")
                        .append("nodetemp")
                        .append(" (")
                        .append("nodeid")
                        .append(" TEXT,")
                        .append("name")
                        .append(" TEXT,")
                        .append("connected")
                        .append(" INTEGER,")
                        .append("description")
                        .append(" TEXT,")
                        .append("sentdate")
                        .append(" INTEGER,")
                        .append("packagename")
                        .append(" TEXT")
                        .append(");");

                db.execSQL(sb.toString());
                db.execSQL("INSERT INTO nodetemp SELECT nodeid,name,connected,description,sentdate,packagename FROM node");

                db.execSQL("DROP TABLE node");


                StringBuilder sb2 = new StringBuilder()
                        .append("CREATE TABLE IF NOT EXISTS ")
                        .append("node")
                        .append(" (")
                        .append("nodeid")
                        .append(" TEXT PRIMARY KEY,")
                        .append("name")
                        .append(" TEXT,")
                        .append("connected")
                        .append(" INTEGER NOT NULL DEFAULT 1,")
                        .append("description")
                        .append(" TEXT,")
                        .append("sentdate")
                        .append(" INTEGER NOT NULL DEFAULT 0,")
                        .append(" ")
                        .append("packagename")
                        .append(" TEXT NOT NULL,")
                        .append("uniqueid")
                        .append(" TEXT,")
                        .append("signature")
                        .append(" TEXT")
                        .append(");");

                db.execSQL(sb2.toString());

                // Values go into the new table by position: nodeid through packagename, then NULL
                // for uniqueid and NULL for signature. Coalesce turns a NULL sentdate into 0
                // because the new column is NOT NULL.
                db.execSQL("INSERT INTO node SELECT nodeid,name,connected,description,"
                        + " Coalesce (sentdate, 0),packagename, NULL, NULL  FROM nodetemp");

                db.execSQL("DROP TABLE nodetemp");

                // re-encode the stored package signatures as Base64
                encodeStoredSignatures(context, db);

                // The transaction is marked successful only after the re-encoding, so a
                // SQLException from any step rolls back the whole rebuild. Unlike the other steps,
                // this one rethrows the error to the caller.
                db.setTransactionSuccessful();
                Logger.debug(TAG, "NodeTable unique id column added, label, versiontype, version dropped");
            } catch (SQLException e) {
                Log.e(TAG, "Add unique id, drop versiontype, version Error:" + e);
                throw e;
            } finally {
                db.endTransaction();
                // re-enable the referential integrity when operation is finished
                db.execSQL("PRAGMA foreign_keys=ON;");
            }

        } else if (oldVersion < 6) {

            Logger.debug(TAG, "Old Version :" + oldVersion + " NodeTable is upgrading");
            // The rebuild above already creates the signature column, so this branch is an
            // else-if. Running both would try to add the column twice.
            addSignatureColumn(db);

            // re-encode the stored package signatures as Base64
            encodeStoredSignatures(context, db);
        }


    }

    /**
     * Reads all nodes, then for each one looks up its package name again and asks AdminHelper for
     * that package's signature. Nodes whose signature comes back null keep their current value.
     */
    private static void encodeStoredSignatures(Context context, android.database.sqlite.SQLiteDatabase db) {
        List<SensorNode> nodes = NodeDao.getInstance().getAllNodes(db);

        for (SensorNode node : nodes) {
            String packageSignature = AdminHelper.getSignatureByPackage(context, NodeDao.getInstance().getPackageName(db, node.getNodeId()));
            if (packageSignature != null) {
                String encodedSignature = packageSignature;
                try {
                    // Encodes the string's bytes, taken in the platform default charset, as Base64
                    // and reads the result back as UTF-8 text. If UnsupportedEncodingException is
                    // thrown, the unencoded signature is written instead.
                    encodedSignature = new String(Base64.encodeBase64(packageSignature.getBytes()), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
                NodeDao.getInstance().updateNodeSignature(db, node.getNodeId(), encodedSignature);
            }
        }
    }

    /**
     * All five ALTER TABLE statements commit together or not at all. A failure, such as a column
     * that already exists, is logged and not rethrown, so upgrade carries on.
     */
    private static void addConnectionAndConfigColumns(android.database.sqlite.SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL("ALTER TABLE node ADD COLUMN description TEXT");
            db.execSQL("ALTER TABLE node ADD COLUMN sentdate INTEGER NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE node ADD COLUMN label TEXT");
            db.execSQL("ALTER TABLE node ADD COLUMN versiontype TEXT");
            db.execSQL("ALTER TABLE node ADD COLUMN version INTEGER");
            db.setTransactionSuccessful();
            Logger.debug(TAG, "NodeTable connection and config version columns added");
        } catch (SQLException e) {
            Log.e(TAG, "Add connection and config version columns Error:" + e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Adds a nullable signature column. Existing rows hold NULL in it until encodeStoredSignatures
     * fills them in. A failure is logged and not rethrown.
     */
    private static void addSignatureColumn(android.database.sqlite.SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL("ALTER TABLE node ADD COLUMN signature TEXT");
            db.setTransactionSuccessful();
            Logger.debug(TAG, "NodeTable signature column added");
        } catch (SQLException e) {
            Log.e(TAG, "Add signature column Error:" + e);
        } finally {
            db.endTransaction();
        }
    }

}

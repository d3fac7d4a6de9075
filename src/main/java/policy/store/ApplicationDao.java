/*
 * Reads and writes the applications table directly on a caller-supplied open SQLiteDatabase,
 * pairing product names with package names and an optional comma-separated tag string.
 * saveApplication chooses between update and insert by first counting matching product and package
 * rows with applicationExists. Query methods swallow exceptions and return whatever they gathered,
 * an empty list, or false, and the cursors they open are closed in finally blocks. The schema
 * upgrade code calls getAllApplications and saveApplication on the database being upgraded, so
 * these methods use a handle the caller owns and never open or close it.
 */
package policy.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import app.file.StringListUtils;

import com.torlezo.policychecker.policy.productdata.ApplicationInfo2;

import java.util.ArrayList;
import java.util.List;

public final class ApplicationDao {
    private static final String TAG = "e";
    /**
     * Lazily created singleton; the Context is not kept, since all state lives in the database
     * handle passed to each call.
     */
    private static ApplicationDao instance;

    private ApplicationDao(Context context) {
    }

    public static synchronized ApplicationDao getInstance(Context context) {
        if (instance == null) {
            instance = new ApplicationDao(context);
        }
        return instance;
    }

    /**
     * Success depends only on SQLite returning a row id; SQLiteDatabase.insert returns -1 instead
     * of throwing when the insert fails, for example when a null name meets a NOT NULL column.
     */
    private boolean insertApplication(SQLiteDatabase openedDbHandle, String productName, String packageName, String tags) {
        boolean bSuccess = false;

        if (openedDbHandle != null) {
            ContentValues values = new ContentValues();
            values.put("productname", productName);
            values.put("packagename", packageName);
            values.put("tags", tags);

            long newId = openedDbHandle.insert("applications", null, values);

            if (newId != -1) {
                bSuccess = true;
            }
        }

        return bSuccess;
    }

    private boolean updateApplication(SQLiteDatabase openedDbHandle, String productName, String packageName, String tags) {
        boolean bSuccess = false;

        if (openedDbHandle != null) {
            ContentValues values = new ContentValues();
            values.put("productname", productName);
            values.put("packagename", packageName);
            values.put("tags", tags);

            // The table has no unique constraint on these two columns, so duplicate pairs are
            // possible; every match is rewritten, but success below requires exactly one updated
            // row.
            String selection = "productname=? AND packagename=?";
            String[] selectionArgs = {productName, packageName};
            int numRowsUpdated = 0;
            try {
                numRowsUpdated = openedDbHandle.update("applications", values, selection, selectionArgs);
                if (numRowsUpdated == 1) {
                    bSuccess = true;
                }
            } catch (Exception e) {

            }
        }

        return bSuccess;
    }

    /**
     * Upsert keyed on product and package: an existing pair has its tags replaced and a new pair
     * is inserted. Saving ("p", "com.a", "x,y") twice therefore leaves one row whose tags are
     * "x,y".
     */
    public boolean saveApplication(SQLiteDatabase openedDbHandle, String productName, String packageName, String tags) {
        boolean bResult = false;

        if (applicationExists(openedDbHandle, productName, packageName)) {
            bResult = updateApplication(openedDbHandle, productName, packageName, tags);
        } else {
            bResult = insertApplication(openedDbHandle, productName, packageName, tags);
        }

        return bResult;
    }

    /**
     * Removes every package of one product and returns true whenever no exception occurred, even
     * when nothing matched.
     */
    public boolean deleteApplication(SQLiteDatabase openedDbHandle, String productName) {
        boolean bSuccess = false;

        if (openedDbHandle != null) {

            String selection = "productname=?";
            String[] selectionArgs = {productName};
            try {
                openedDbHandle.delete("applications", selection, selectionArgs);
                bSuccess = true;
            } catch (Exception e) {

            }
        }

        return bSuccess;
    }

    public boolean deleteAllApplications(SQLiteDatabase openedDbHandle) {
        // Starting from isEmpty lets an already empty table count as success. An empty table gives
        // true with 0 deleted, and a table with three rows gives true with 3 deleted. Only a
        // throwing delete returns false early.
        boolean bResult = isEmpty(openedDbHandle);

        int totalDeleted = 0;

        if (openedDbHandle != null) {
            try {
                totalDeleted = openedDbHandle.delete("applications", null, null);
            } catch (Exception e) {
                return false;
            }

            if (totalDeleted > 0) {
                bResult = true;
            }
        }

        return bResult;
    }

    public List getAllApplications(SQLiteDatabase openedDbHandle) {
        List retList = new ArrayList();

        if (openedDbHandle != null) {
            Cursor appCursor = null;

            // A failure partway through the rows is swallowed, so callers get the entries read so
            // far rather than an exception.
            try {

                appCursor = openedDbHandle.query(
                        "applications",
                        null, // all columns
                        null,
                        null, // select criteria Args
                        null, // group by
                        null, // having
                        null  // orderBy
                );
                if (appCursor != null) {
                    int productNameIndex = appCursor.getColumnIndex("productname");
                    int packageNameIndex = appCursor.getColumnIndex("packagename");
                    /**
                     * the tags column may be absent
                     */
                    int tagsIndex = appCursor.getColumnIndex("tags");
                    String productName = null;
                    String packageName = null;
                    String tags = null;

                    while (appCursor.moveToNext()) {
                        productName = appCursor.getString(productNameIndex);
                        packageName = appCursor.getString(packageNameIndex);
                        // getColumnIndex yields -1 for a missing column; tags then stays null and
                        // the entry gets an empty tag list rather than a failed read.
                        if (tagsIndex != -1){
                            tags = appCursor.getString(tagsIndex);
                        }else{
                            tags = null;
                        }
                        ApplicationInfo2 applicationInfo = new ApplicationInfo2();
                        applicationInfo.setProductName(productName);
                        applicationInfo.setPackageName(packageName);
                        List appTags = new ArrayList();
                        if (tags != null) {
                            // The stored text is split on commas by StringListUtils into the
                            // entry's tag list.
                            appTags = StringListUtils.split(tags, ",");
                        }
                        applicationInfo.setTags(appTags);
                        retList.add(applicationInfo);
                    }
                }

            } catch (Exception e) {

            } finally {
                if (appCursor != null) {
                    appCursor.close();
                }
            }
        }

        return retList;
    }

    /**
     * Returns the package names of one product in query order. The list is empty when there are
     * none, when the handle is null, or when the query fails.
     */
    public List getPackagesForProduct(SQLiteDatabase openedDbHandle, String productName) {
        List retList = new ArrayList();

        if (openedDbHandle != null) {
            String selection = "productname=?";

            String[] selectionArgs = {productName};
            Cursor appCursor = null;

            try {

                appCursor = openedDbHandle.query(
                        "applications",
                        null, // all columns
                        selection,
                        selectionArgs, // select criteria Args
                        null, // group by
                        null, // having
                        null  // orderBy
                );
                if (appCursor != null) {
                    int packageNameIndex = appCursor.getColumnIndex("packagename");

                    while (appCursor.moveToNext()) {

                        retList.add(appCursor.getString(packageNameIndex));

                    }
                }

            } catch (Exception e) {

            } finally {
                if (appCursor != null) {
                    appCursor.close();
                }
            }
        }

        return retList;
    }

    /**
     * Counts rows by fetching a full cursor. A null handle or any failure yields false, so false
     * means not known to be empty rather than surely non-empty.
     */
    public boolean isEmpty(SQLiteDatabase openedDbHandle) {
        boolean bResult = false;

        if (openedDbHandle != null) {
            Cursor appCursor = null;

            try {

                appCursor = openedDbHandle.query(
                        "applications",
                        null, // all columns
                        null,
                        null, // select criteria Args
                        null, // group by
                        null, // having
                        null  // orderBy
                );
                if (appCursor != null) {

                    if (appCursor.getCount() == 0) {
                        bResult = true;
                    }
                }

            } catch (Exception e) {

            } finally {
                if (appCursor != null) {
                    appCursor.close();
                }
            }
        }

        return bResult;
    }


    /**
     * Uses SELECT COUNT(*) so a single number comes back instead of rows; any count above zero,
     * duplicates included, counts as existing.
     */
    public boolean applicationExists(SQLiteDatabase openedDbHandle, String productName, String packageName) {

        boolean bResult = false;

        if (openedDbHandle != null) {
            long retVal = 0;
            String sql = "SELECT COUNT(*) FROM applications WHERE productname=? AND packagename=?;";

            SQLiteStatement simpleQuery = null;

            try {
                simpleQuery = openedDbHandle.compileStatement(sql);

                if (simpleQuery != null) {
                    // String.valueOf turns a null name into the text "null", because bindString
                    // rejects null arguments with an exception.
                    simpleQuery.bindString(1, String.valueOf(productName));
                    simpleQuery.bindString(2, String.valueOf(packageName));
                    retVal = simpleQuery.simpleQueryForLong();

                    simpleQuery.close();

                    Log.d(TAG, "exist count " + retVal);
                }


                if (retVal > 0) {
                    bResult = true;
                }
            } catch (Exception e) {

            }
        }

        return bResult;
    }
}

package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class MucTable extends DatabaseBase {

    /**
     * Constructor
     * 
     * @param context
     *            current context
     */
    public MucTable(Context context) {
        super(context);
    }

    /**
     * Insert MUC
     * 
     * @param muc
     *            MUC
     * @param number
     *            MUC number
     */
    public static boolean insertMuc(String muc, String number) {
        ContentValues content = buildMucValues(muc, number);
        // A duplicate muc name fails the insert and returns false.
        return writableDb.insert("muc", null, content) != -1;

    }

    /**
     * Build values
     * 
     * @param muc
     *            MUC name
     * @param number
     *            MUC number
     */
    private static ContentValues buildMucValues(String muc, String number) {
        ContentValues content = new ContentValues();

        content.put("muc", muc);
        content.put("number", number);

        return content;
    }

    /**
     * Checks whether MUC database contains entry with given MUC name
     * 
     * @param muc
     *            MUC name
     * @return status
     */
    public static boolean hasMuc(String muc) {
        // No catch here, unlike KeyValueStore.hasKey, so query errors propagate to the caller.
        Cursor result = readableDb.query("muc", new String[] { "number" }, "muc=?",
                new String[] { muc }, null, null, null);
        // muc is the primary key, so the count is 0 or 1.
        boolean retval = result.getCount() == 1;
        result.close();
        return retval;
    }

    /**
     * Delete MUC
     * 
     * @param muc
     *            MUC to delete
     */
    public static boolean deleteMuc(String muc) {
        // True only when exactly one row was deleted.
        return writableDb
                .delete("muc", "muc=?", new String[] { muc }) == 1;
    }

    /** Get all MUCs */
    public static String[][] getAllMucs() {
        Cursor result = readableDb.query("muc", new String[] { "muc", "number" }, null, null, null,
                null, null);
        int numRows = result.getCount();
        // On an empty table this move fails, but the loop then runs zero times.
        result.moveToFirst();
        // Each row holds {muc, number}, in column order.
        String[][] return_value = new String[numRows][2];

        for (int i = 0; i < numRows; ++i) {
            return_value[i][0] = result.getString(0);
            return_value[i][1] = result.getString(1);
            result.moveToNext();
        }
        result.close();

        return return_value;
    }

    /** Returns number of Muc */
    public static String getNumber(String muc) {
        Cursor result = readableDb.query("muc", new String[] { "number" }, "muc=?",
                new String[] { muc }, null, null, null);

        // Null when no row exists for muc.
        if (result.getCount() == 1) {
            result.moveToFirst();
            String retval = result.getString(0);
            result.close();
            return retval;
        }
        result.close();
        return null;
    }

    /** Update MUC db with a new number */
    public static boolean updateMuc(String muc, String number) {
        ContentValues content = buildMucValues(muc, number);
        // True only when exactly one row was updated.
        return writableDb.update("muc", content, "muc=?", new String[] { muc }) == 1;
    }
}

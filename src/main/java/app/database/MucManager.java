/*
 * Keeps a room-to-number mapping in the muc table through one shared instance, refusing any
 * argument containing an apostrophe before it reaches MucTable.
 */
package app.database;

import android.content.Context;

public class MucManager {

    /** Instance */
    private static MucManager instance;

    /** Constructor */
    private MucManager(Context context) {
        // Built only so that the base constructor opens the shared database handles.
        new MucTable(context);
    }

    /** Save Muc */
    private void saveMuc(String muc, String number) {
        // Defaults to false if table is empty
        if (MucTable.hasMuc(muc)) {
            MucTable.updateMuc(muc, number);
        } else {
            MucTable.insertMuc(muc, number);
        }
    }

    /** Get instance */
    public static MucManager getInstance(Context context) {
        if (instance == null) {
            instance = new MucManager(context);
        }
        return instance;
    }

    /**
     * Set MUC
     * 
     * @param muc
     *            MUC room
     * @param number
     *            MUC number
     */
    public boolean setMuc(String muc, String number) {
        if (!(muc.contains("'") || number.contains("'"))) {
            saveMuc(muc, number);
            return true;
        } else {
            return false;
        }
    }

    /** Remove MUC */
    public boolean removeMuc(String muc) {
        if (!muc.contains("'")) {
            // Deletion is attempted only when the room exists, so an unknown room returns false
            // without a write.
            if (MucTable.hasMuc(muc))
                return MucTable.deleteMuc(muc);
            else
                return false;
        } else {
            return false;
        }
    }

    /** Get all mucs */
    public String[][] getAll() {
        String[][] mucs = MucTable.getAllMucs();
        // An empty table gives null rather than an empty array. Each row holds the room and then
        // its number.
        return mucs.length == 0 ? null : mucs;
    }

    /** Get MUC number */
    public String getNumber(String muc) {
        if (!muc.contains("'")) {
            String number = MucTable.getNumber(muc);
            // A missing room and a refused name both come back as an empty string, never null.
            return (number == null) ? "" : number;
        }
        return "";
    }
}

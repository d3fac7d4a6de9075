package app.emailconfig;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public abstract class EmailConfigDb {
    private static final String tag = "c";

    /**
     * The table is keyed by display_name, so two accounts cannot share a display name; active
     * defaults to 0 for new rows.
     */
    private static final String create_statement =
        "CREATE TABLE IF NOT EXISTS email_config ("+
            "username TEXT, "+
            "pass TEXT, "+
            "incoming_server TEXT NOT NULL, "+
            "domain TEXT , "+
            "email_address TEXT NOT NULL, "+
            "incoming_auth INT, "+
            "incoming_port INT, "+
            "outgoing_server TEXT, "+
            "outgoing_auth INT, "+
            "outgoing_port INT, "+
            "display_name TEXT NOT NULL, "+
            "account_type TEXT NOT NULL, "+
            "sender_name TEXT, "+
            "signature TEXT, "+

            "sync_interval INT, "+
            "sync_lookback INT, "+
            "vibrate_on_mail INT, "+

            "client_cert TEXT, "+
            "protocol_version TEXT, "+
            "require_login INT, "+

            "active INT DEFAULT 0, "+

            "PRIMARY KEY  ( display_name));";

    /**
     * Used on upgrade from version 1; a failure is logged and rolled back rather than thrown, so
     * the upgrade continues without the column.
     */
    private static void addActiveColumn(SQLiteDatabase db) {
        db.beginTransaction();
        try{
            db.execSQL("ALTER TABLE email_config ADD COLUMN active INT DEFAULT 0");
            db.setTransactionSuccessful();

            Log.d(tag,"email_config active column added");
        }catch(SQLException e){
            Log.e(tag,"email_config add active column Error:"+e);
        }finally {
            db.endTransaction();
        }
    }

    /**
     * Creates the table, already including the active column, so onUpgrade does not need to add it
     * on fresh installs.
     */
    public static void onCreate(SQLiteDatabase db) {
        Log.d(tag,"onCreate");
        db.beginTransaction();
        try{
            Log.d(tag,"execSQL ["+create_statement+"]");
            db.execSQL(create_statement);
            db.setTransactionSuccessful();
        }finally {
            db.endTransaction();
        }
    }

    public static void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion){
        Log.d(tag,"onUpgrade from version ["+oldVersion+"] to ["+newVersion+"]");
        // Databases at version 1 lack the active column; later versions already have it.
        if(oldVersion < 2){
            addActiveColumn(db);
        }
    }
}

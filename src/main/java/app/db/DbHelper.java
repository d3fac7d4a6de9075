/*
 * Opens the app's SQLite file at schema version 3 through one shared SQLiteOpenHelper, creates all
 * tables on first use and passes upgrades on to each table class. The constructor reads
 * appContext, so the context has to be stored before the holder class is first touched.
 * getInstance stores it first, and later calls keep the first context.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.logging2.CommonHelper;

public class DbHelper extends SQLiteOpenHelper
{

    private final static String TAG = "o2.e";
    private static Context appContext = null;

    private DbHelper()
    {
        super(appContext, "cepagent.db", null, 3);
    }


    public static DbHelper getInstance(Context context)
    {
        if(appContext == null)
        {
            appContext = context;
        }
        return DbHelper.DbHelperHolder.INSTANCE;
    }


    public void onCreate(SQLiteDatabase db)
    {
        CommonHelper.log( TAG, "CEPDbHelper-onCreate" );

        RuleTable.createTable( db );
        FlowTable.createTable( db );
        FlowRuleTable.createTable( db );
        EventSchema.createTables( db );
        ActionTable.createTable( db );
        ActionLogTable.createTable( db );


        FlowLogTable.createTable( db );
        FlowStatusTable.createTable( db );


    }


    /**
     * Turns on foreign key enforcement for each writable connection, because SQLite leaves it off
     * by default and the cascading deletes in the action and actionlog tables depend on it.
     */
    public void onOpen(SQLiteDatabase db)
    {
        super.onOpen( db );

        if( ! db.isReadOnly() )
            db.execSQL("PRAGMA foreign_keys=ON;");
    }


    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        CommonHelper.log( TAG, "CEPDbHelper-onUpgrade" );

        RuleTable.onUpgrade( db, oldVersion, newVersion );
        FlowTable.onUpgrade( db, oldVersion, newVersion );
        FlowRuleTable.onUpgrade( db, oldVersion, newVersion );
        EventSchema.upgrade( db, oldVersion, newVersion );
        ActionTable.upgradeTable( db, oldVersion, newVersion );
        ActionLogTable.upgradeTable( db, oldVersion, newVersion );

        FlowLogTable.onUpgrade( db, oldVersion, newVersion );
        FlowStatusTable.onUpgrade( db, oldVersion, newVersion );


    }


    // Lazily creates the single helper instance on first access.
    private static abstract class DbHelperHolder
    {

        /**
         * Built by the holder's static initializer, which the JVM runs once and thread-safely.
         */
        private static final DbHelper INSTANCE;

        static
        {
            INSTANCE = new DbHelper();
        }


    }


}

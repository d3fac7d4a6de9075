/*
 * Defines the SQLite schema for the "alias" database file. onCreate builds all four tables at
 * version 4, and onUpgrade adds only the tables that an older file lacks, leaving existing rows in
 * place.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AliasDatabaseHelper extends SQLiteOpenHelper {

    /** DB version */
    private static final int DB_VERSION = 4;

    /**
     * Constructor
     *
     * @param context current context
     */
    AliasDatabaseHelper(final Context context) {

        // The version 4 is compared with the version stored in the file when it is opened, which
        // decides whether onCreate or onUpgrade runs.
        super(context, "alias", null, DB_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE alias (aliasName TEXT NOT NULL, number TEXT NOT NULL, contactName TEXT, PRIMARY KEY(aliasName))");
        db.execSQL("CREATE TABLE key_value (key TEXT NOT NULL, value TEXT NOT NULL, PRIMARY KEY(key))");
        db.execSQL("CREATE TABLE muc (muc TEXT NOT NULL, number TEXT NOT NULL, PRIMARY KEY(muc))");
        db.execSQL("Create TABLE sms (smsID INTEGER NOT NULL, phoneNumber TEXT NOT NULL, name TEXT NOT NULL, shortendMessage TEXT NOT NULL, answerTo TEXT NOT NULL, dIntents TEXT NOT NULL, sIntents TEXT NOT NULL, numParts INTEGER NOT NULL, resSIntent INTEGER NOT NULL, resDIntent INTEGER NOT NULL, date INTEGER NOT NULL, PRIMARY KEY(smsID))");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each check is independent, so a version 2 file upgraded to 4 skips this branch and runs
        // the next two, creating muc and sms. onUpgrade never creates the alias table and expects
        // it to exist already.
        if (oldVersion < 2) {
            db.execSQL("CREATE TABLE key_value (key TEXT NOT NULL, value TEXT NOT NULL, PRIMARY KEY(key))");
        }

        if (oldVersion < 3) {
            db.execSQL("CREATE TABLE muc (muc TEXT NOT NULL, number TEXT NOT NULL, PRIMARY KEY(muc))");
        }

        if (oldVersion < 4) {
            db.execSQL("Create TABLE sms (smsID INTEGER NOT NULL, phoneNumber TEXT NOT NULL, name TEXT NOT NULL, shortendMessage TEXT NOT NULL, answerTo TEXT NOT NULL, dIntents TEXT NOT NULL, sIntents TEXT NOT NULL, numParts INTEGER NOT NULL, resSIntent INTEGER NOT NULL, resDIntent INTEGER NOT NULL, date INTEGER NOT NULL, PRIMARY KEY(smsID))");
        }
    }
}

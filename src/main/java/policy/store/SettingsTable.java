/*
 * Creates the settings table, whose primary key on product, profile and setting name allows one
 * value per setting, and rebuilds it on upgrades from versions below 10.
 */
package policy.store;

import android.database.sqlite.SQLiteDatabase;

public abstract class SettingsTable {
   public static void createTable(SQLiteDatabase db){
       // The transaction means a failing CREATE is rolled back by endTransaction in finally,
       // because setTransactionSuccessful is never reached.
       db.beginTransaction();
       try {
           final String CREATE_TABLE_SETTINGS = "CREATE TABLE IF NOT EXISTS settings ("
                   + "productname TEXT NOT NULL, "
                   + "profilename TEXT NOT NULL, "
                   + "settingname TEXT NOT NULL, "
                   + "settingvalue TEXT NOT NULL, "
                   + "PRIMARY KEY  ( productname, profilename, settingname)"
                   + ");";

           db.execSQL(CREATE_TABLE_SETTINGS);

           db.setTransactionSuccessful();
       } finally {
           db.endTransaction();
       }
   }


    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Older databases lose every stored setting: the table is dropped and recreated empty.
        if (oldVersion < 10) {
            db.beginTransaction();
            try {
                db.execSQL("DROP TABLE IF EXISTS settings");
                db.execSQL("CREATE TABLE IF NOT EXISTS settings (productname TEXT NOT NULL, profilename TEXT NOT NULL, settingname TEXT NOT NULL, settingvalue TEXT NOT NULL, PRIMARY KEY  ( productname, profilename, settingname));");
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

}

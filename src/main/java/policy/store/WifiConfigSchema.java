/*
 * Creates and migrates the wificonfig table, one row per (productname, profilename, ssid,
 * security) key. Only those four columns are NOT NULL; the other 22 accept null, so a row can
 * leave settings that do not apply empty. Both methods run in a transaction on the given database.
 */
package policy.store;

import android.database.sqlite.SQLiteDatabase;

/**
 * Wifi Schema Class
 * 
 */
public abstract class WifiConfigSchema {

	/**
	 * Because security is part of the key, one ssid can have several rows under the same product
	 * and profile, one per security value.
	 */
	public static void createTable(SQLiteDatabase db) {
		db.beginTransaction();
		try {
			/**
			 * Create wificonfig table
			 */
			db.execSQL("CREATE TABLE IF NOT EXISTS wificonfig (productname TEXT NOT NULL, profilename TEXT NOT NULL, ssid TEXT NOT NULL, psk TEXT, security TEXT NOT NULL, wepindex TEXT, wepzero TEXT, wepone TEXT, weptwo TEXT, wepthree TEXT, ip TEXT, gateway TEXT, prefix TEXT, dns1 TEXT, dns2 TEXT, proxy TEXT, port TEXT, excl TEXT, eapmethod TEXT, phase2type TEXT, anonid TEXT, user TEXT, passwd TEXT, usercert TEXT, cacert TEXT, privatekey TEXT, PRIMARY KEY  ( productname, profilename, ssid, security));");
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * oldVersion 9 or lower drops the table and recreates it empty, so all stored network settings
	 * are lost. Drop and create commit together or not at all; from 10 on nothing runs.
	 */
	public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Tables from versions before 10 are dropped and recreated
        if (oldVersion < 10) {
            db.beginTransaction();
            try {

                /**
                 * Drop wificonfig table
                 */
                db.execSQL("DROP TABLE IF EXISTS wificonfig");

                /**
                 * Create wificonfig table
                 */
                db.execSQL("CREATE TABLE IF NOT EXISTS wificonfig (productname TEXT NOT NULL, profilename TEXT NOT NULL, ssid TEXT NOT NULL, psk TEXT, security TEXT NOT NULL, wepindex TEXT, wepzero TEXT, wepone TEXT, weptwo TEXT, wepthree TEXT, ip TEXT, gateway TEXT, prefix TEXT, dns1 TEXT, dns2 TEXT, proxy TEXT, port TEXT, excl TEXT, eapmethod TEXT, phase2type TEXT, anonid TEXT, user TEXT, passwd TEXT, usercert TEXT, cacert TEXT, privatekey TEXT, PRIMARY KEY  ( productname, profilename, ssid, security));");
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

}

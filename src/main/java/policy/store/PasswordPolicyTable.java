/*
 * Defines the schema of the passwordpolicy table and creates it on install or upgrade. The table
 * is keyed by product and profile name, every integer policy column defaults to -1, and
 * regexPattern defaults to NULL.
 */
package policy.store;

import android.database.sqlite.SQLiteDatabase;

public abstract class PasswordPolicyTable {
    public static void createTable(SQLiteDatabase database) {

        // The CREATE runs in a transaction that is marked successful only if execSQL returns
        // normally. Otherwise endTransaction in the finally block rolls it back.
        database.beginTransaction();
        try {

            // IF NOT EXISTS makes the call harmless to repeat on a database that already has the
            // table.
            database.execSQL("CREATE TABLE IF NOT EXISTS passwordpolicy (productname TEXT NOT NULL, profilename TEXT NOT NULL, enabled INTEGER DEFAULT -1, alphanumericRequired INTEGER DEFAULT -1, changeEnforcement INTEGER DEFAULT -1, complexRequired INTEGER DEFAULT -1, expirationTimeout INTEGER DEFAULT -1, historyRestriction INTEGER DEFAULT -1, regexPattern TEXT DEFAULT NULL, useRegexPattern INTEGER DEFAULT -1, maxRepeatedCharacters INTEGER DEFAULT -1, maxRepeatedNumerics INTEGER DEFAULT -1, maxFailedAttemptsToDisable INTEGER DEFAULT -1, maxFailedAttemptsToWipe INTEGER DEFAULT -1, maxPasswordAge INTEGER DEFAULT -1, maxInactivityTimeLock INTEGER DEFAULT -1, minComplex INTEGER DEFAULT -1, minLength INTEGER DEFAULT -1, minNonLetters INTEGER DEFAULT -1, minDigits INTEGER DEFAULT -1, minSymbols INTEGER DEFAULT -1, minLetters INTEGER DEFAULT -1, minLowercase INTEGER DEFAULT -1, minUppercase INTEGER DEFAULT -1, PRIMARY KEY  (productname, profilename));");
            database.setTransactionSuccessful();

        } finally {
            database.endTransaction();
        }
    }

    public static void upgradeTable(SQLiteDatabase database, int oldVers, int newVerion) {
        // Databases from versions before 14 get the table added, and other tables are left as they
        // are. Example: an upgrade from 12 to 15 creates it, while an upgrade from 14 to 15 does
        // nothing here.
        if(oldVers < 14){
            createTable(database);
        }
    }

}

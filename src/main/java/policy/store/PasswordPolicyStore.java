/*
 * Reads and writes password policy rows in the passwordpolicy SQLite table, keyed by the pair of
 * product name and profile name. Callers pass an open SQLiteDatabase on every call, and the class
 * keeps no database of its own, only a process-wide singleton. savePolicy chooses between update
 * and insert by first calling exists. getPolicy copies the columns of the matched row onto a
 * PasswordPolicy2 one setter at a time. Most methods turn a null database or a caught exception
 * into a false or default-built result instead of throwing.
 */
package policy.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.torlezo.policychecker.policy.productdata.PasswordPolicy2;

/**
 * The store holds no per-instance state, so the result of every call depends only on the database
 * and values passed in.
 */
public final class PasswordPolicyStore {
    /**
     * Log tag used only by exists, for its row count message.
     */
    private static final String TAG = "s";
    /**
     * Created lazily in getInstance and guarded by the class monitor, because getInstance is
     * static synchronized.
     */
    private static PasswordPolicyStore instance;

    /**
     * Builds the store on the first call; later calls return that same object whatever context
     * they pass.
     */
    public static synchronized PasswordPolicyStore getInstance(Context appContext) {
        if (PasswordPolicyStore.instance == null) {
            PasswordPolicyStore.instance = new PasswordPolicyStore(appContext);
        }
        return instance;
    }

    private PasswordPolicyStore(Context appContext) {
    }

    /**
     * Adds one new row holding all 24 columns, both key columns included. Returns true when
     * SQLiteDatabase.insert gives a row id other than -1, the value it returns on failure, such as
     * a duplicate (productname, profilename) key.
     */
    private boolean insertPolicy(final SQLiteDatabase database, final String productName, final String profileName, final int enabled, final int alphanumericRequired, final int changeEnforcement, final int complexRequired, final int expirationTimeout, final int historyRestriction, final String regexPattern, final int useRegexPattern, final int maxRepeatedCharacters, final int maxRepeatedNumerics, final int maxFailedAttemptsToDisable, final int maxFailedAttemptsToWipe, final int maxPasswordAge, final int maxInactivityTimeLock, final int minComplex, final int minLength, final int minNonLetters, final int minDigits, final int minSymbols, final int minLetters, final int minLowercase, final int minUppercase) {
        boolean result = false;
        // A null database skips the write and leaves the result false.
        if (database != null) {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("productname", productName);
            contentValues.put("profilename", profileName);
            contentValues.put("enabled", enabled);
            contentValues.put("alphanumericRequired", alphanumericRequired);
            contentValues.put("changeEnforcement", changeEnforcement);
            contentValues.put("complexRequired", complexRequired);
            contentValues.put("expirationTimeout", expirationTimeout);
            contentValues.put("historyRestriction", historyRestriction);
            contentValues.put("regexPattern", regexPattern);
            contentValues.put("useRegexPattern", useRegexPattern);
            contentValues.put("maxRepeatedCharacters", maxRepeatedCharacters);
            contentValues.put("maxRepeatedNumerics", maxRepeatedNumerics);
            contentValues.put("maxFailedAttemptsToDisable", maxFailedAttemptsToDisable);
            contentValues.put("maxFailedAttemptsToWipe", maxFailedAttemptsToWipe);
            contentValues.put("maxPasswordAge", maxPasswordAge);
            contentValues.put("maxInactivityTimeLock", maxInactivityTimeLock);
            contentValues.put("minComplex", minComplex);
            contentValues.put("minLength", minLength);
            contentValues.put("minNonLetters", minNonLetters);
            contentValues.put("minDigits", minDigits);
            contentValues.put("minSymbols", minSymbols);
            contentValues.put("minLetters", minLetters);
            contentValues.put("minLowercase", minLowercase);
            contentValues.put("minUppercase", minUppercase);
            // Example: a second insert of ("p", "default") hits the composite primary key, insert
            // reports -1, and the method returns false.
            if (database.insert("passwordpolicy", null, contentValues) != -1L) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Overwrites the 22 non-key columns of the row that matches both key values. The key columns
     * appear only in the WHERE clause, so this method never renames a row.
     */
    private boolean updatePolicy(final SQLiteDatabase database, final String productName, final String profileName, final int enabled, final int alphanumericRequired, final int changeEnforcement, final int complexRequired, final int expirationTimeout, final int historyRestriction, final String regexPattern, final int useRegexPattern, final int maxRepeatedCharacters, final int maxRepeatedNumerics, final int maxFailedAttemptsToDisable, final int maxFailedAttemptsToWipe, final int maxPasswordAge, final int maxInactivityTimeLock, final int minComplex, final int minLength, final int minNonLetters, final int minDigits, final int minSymbols, final int minLetters, final int minLowercase, final int minUppercase) {
        boolean result = false;
        // A null database skips the update and returns false.
        if (database != null) {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("enabled", enabled);
            contentValues.put("alphanumericRequired", alphanumericRequired);
            contentValues.put("changeEnforcement", changeEnforcement);
            contentValues.put("complexRequired", complexRequired);
            contentValues.put("expirationTimeout", expirationTimeout);
            contentValues.put("historyRestriction", historyRestriction);
            contentValues.put("regexPattern", regexPattern);
            contentValues.put("useRegexPattern", useRegexPattern);
            contentValues.put("maxRepeatedCharacters", maxRepeatedCharacters);
            contentValues.put("maxRepeatedNumerics", maxRepeatedNumerics);
            contentValues.put("maxFailedAttemptsToDisable", maxFailedAttemptsToDisable);
            contentValues.put("maxFailedAttemptsToWipe", maxFailedAttemptsToWipe);
            contentValues.put("maxPasswordAge", maxPasswordAge);
            contentValues.put("maxInactivityTimeLock", maxInactivityTimeLock);
            contentValues.put("minComplex", minComplex);
            contentValues.put("minLength", minLength);
            contentValues.put("minNonLetters", minNonLetters);
            contentValues.put("minDigits", minDigits);
            contentValues.put("minSymbols", minSymbols);
            contentValues.put("minLetters", minLetters);
            contentValues.put("minLowercase", minLowercase);
            contentValues.put("minUppercase", minUppercase);
            // The bind order must match the placeholders: product name first, profile name second.
            final String[] array = {productName,profileName};
            try {
                // Success needs exactly one changed row. With the composite primary key the count
                // is 0 or 1, so a missing row (0) gives false, and so does any exception from
                // update.
                if (database.update("passwordpolicy", contentValues, "productname=? AND profilename=?", array) == 1) {
                    result = true;
                }
            } catch (Exception ex) {
            }
        }
        return result;
    }

    /**
     * Upsert entry point: checks for the row, then updates it or inserts a new one, passing every
     * field through unchanged. exists returns false for a null database or on an error, so those
     * cases go to insertPolicy, which also returns false for a null database.
     */
    public boolean savePolicy(final SQLiteDatabase database, final String productName, final String profileName, final int enabled, final int alphanumericRequired, final int changeEnforcement, final int complexRequired, final int expirationTimeout, final int historyRestriction, final String regexPattern, final int useRegexPattern, final int maxRepeatedCharacters, final int maxRepeatedNumerics, final int maxFailedAttemptsToDisable, final int maxFailedAttemptsToWipe, final int maxPasswordAge, final int maxInactivityTimeLock, final int minComplex, final int minLength, final int minNonLetters, final int minDigits, final int minSymbols, final int minLetters, final int minLowercase, final int minUppercase) {
        return this.exists(database, productName, profileName) ? this.updatePolicy(database, productName, profileName, enabled, alphanumericRequired, changeEnforcement, complexRequired, expirationTimeout, historyRestriction, regexPattern, useRegexPattern, maxRepeatedCharacters, maxRepeatedNumerics, maxFailedAttemptsToDisable, maxFailedAttemptsToWipe, maxPasswordAge, maxInactivityTimeLock, minComplex, minLength, minNonLetters, minDigits, minSymbols, minLetters, minLowercase, minUppercase) : this.insertPolicy(database, productName, profileName, enabled, alphanumericRequired, changeEnforcement, complexRequired, expirationTimeout, historyRestriction, regexPattern, useRegexPattern, maxRepeatedCharacters, maxRepeatedNumerics, maxFailedAttemptsToDisable, maxFailedAttemptsToWipe, maxPasswordAge, maxInactivityTimeLock, minComplex, minLength, minNonLetters, minDigits, minSymbols, minLetters, minLowercase, minUppercase);
    }

    /**
     * Removes every row for the product across all of its profiles. Returns true whenever the
     * delete call completes, even if no row matched, and false for a null database or an
     * exception.
     */
    public boolean deletePolicy(final SQLiteDatabase database, final String productName) {
        boolean result = false;
        if (database != null) {
            try {
                final String[] array = {productName};
                database.delete("passwordpolicy", "productname=?", array);
                result = true;
            } catch (Exception ex) {
            }
        }
        return result;
    }

    public boolean deleteAllPolicies(final SQLiteDatabase sqLiteDatabase) {
        // Starts from whether the table was already empty, so clearing an empty table still
        // reports success.
        boolean result = this.isEmpty(sqLiteDatabase);
        if (sqLiteDatabase != null) {
            try {
                // Example: with 3 rows, isEmpty gives false and delete returns 3, so the result
                // becomes true. With 0 rows, delete returns 0 and the result keeps the true from
                // isEmpty.
                if (sqLiteDatabase.delete("passwordpolicy", null, null) > 0) {
                    result = true;
                }
            } catch (Exception ex) {
                // A failure during delete replaces the earlier isEmpty result with false.
                result = false;
            }
        }
        return result;
    }

    /**
     * Looks up one policy by product and profile and copies all of its columns into a new
     * PasswordPolicy2.
     */
    public PasswordPolicy2 getPolicy(final SQLiteDatabase database, final String productName, final String profileName)
    {
        // This object is returned even when nothing matches, the database is null or the query
        // fails. Callers get a default-built object rather than null, and the return value alone
        // does not tell these cases apart.
        final PasswordPolicy2 passwordPolicy = new PasswordPolicy2();
        if (database != null) {
            Cursor query = null;
            try {
                final String[] selectionArgs = {productName,profileName};
                // A null projection selects all columns, so each index lookup below finds its
                // column by name.
                query = database.query("passwordpolicy", null, "productname=? AND profilename=?", selectionArgs, null, null, null);
                if (query != null) {
                    // Column indexes are resolved once, before the row loop, and reused for every
                    // row.
                    final int columnIndex = query.getColumnIndex("productname");
                    final int columnIndex2 = query.getColumnIndex("profilename");
                    final int columnIndex3 = query.getColumnIndex("enabled");
                    final int columnIndex4 = query.getColumnIndex("alphanumericRequired");
                    final int columnIndex5 = query.getColumnIndex("changeEnforcement");
                    final int columnIndex6 = query.getColumnIndex("complexRequired");
                    final int columnIndex7 = query.getColumnIndex("expirationTimeout");
                    final int columnIndex8 = query.getColumnIndex("historyRestriction");
                    final int columnValue = query.getColumnIndex("regexPattern");
                    final int columnIndex9 = query.getColumnIndex("useRegexPattern");
                    final int maxRepeatedCharacters = query.getColumnIndex("maxRepeatedCharacters");
                    final int maxRepeteaedNumerics = query.getColumnIndex("maxRepeatedNumerics");
                    final int maxAttemptsToDisable = query.getColumnIndex("maxFailedAttemptsToDisable");
                    final int maxAttemptsToWipe = query.getColumnIndex("maxFailedAttemptsToWipe");
                    final int maxPasswordAge = query.getColumnIndex("maxPasswordAge");
                    final int maxTimeLock = query.getColumnIndex("maxInactivityTimeLock");
                    final int minComplex = query.getColumnIndex("minComplex");
                    final int minLength = query.getColumnIndex("minLength");
                    final int minNonLetters = query.getColumnIndex("minNonLetters");
                    final int minDigits = query.getColumnIndex("minDigits");
                    final int minSymbols = query.getColumnIndex("minSymbols");
                    final int minLetters = query.getColumnIndex("minLetters");
                    final int minLowercase = query.getColumnIndex("minLowercase");
                    final int minUppercase = query.getColumnIndex("minUppercase");
                    // The composite primary key allows at most one matching row. If several rows
                    // came back, each would overwrite the same object and the last one would win.
                    while (query.moveToNext()) {
                        final String productNameValue = query.getString(columnIndex);
                        final String profileNameValue = query.getString(columnIndex2);
                        final int enabledValue = query.getInt(columnIndex3);
                        final int alphanumericRequiredValue = query.getInt(columnIndex4);
                        final int changeEnforcementValue = query.getInt(columnIndex5);
                        final int complexRequiredValue = query.getInt(columnIndex6);
                        final int expirationTimeoutValue = query.getInt(columnIndex7);
                        final int historyRestrictionValue = query.getInt(columnIndex8);
                        final String regex = query.getString(columnValue);
                        final int useRegexPatternValue = query.getInt(columnIndex9);
                        final int maxRepeatedCharactersValue = query.getInt(maxRepeatedCharacters);
                        final int maxRepeatedNumericsValue = query.getInt(maxRepeteaedNumerics);
                        final int maxFailedAttemptsToDisableValue = query.getInt(maxAttemptsToDisable);
                        final int maxFailedAttemptsToWipeValue = query.getInt(maxAttemptsToWipe);
                        final int maxPasswordAgeValue = query.getInt(maxPasswordAge);
                        final int maxInactivityTimeLockValue = query.getInt(maxTimeLock);
                        final int minComplexValue = query.getInt(minComplex);
                        final int minLengthValue = query.getInt(minLength);
                        final int minNonLettersValue = query.getInt(minNonLetters);
                        final int minDigitsValue = query.getInt(minDigits);
                        final int minSymbolsValue = query.getInt(minSymbols);
                        final int minLettersValue = query.getInt(minLetters);
                        final int minLowercaseValue = query.getInt(minLowercase);
                        final int minUppercaseValue = query.getInt(minUppercase);
                        // Fields are set only after every column of the row has been read. If a
                        // read throws, this row's values are never applied.
                        passwordPolicy.setProductName(productNameValue);
                        passwordPolicy.setProfileName(profileNameValue);
                        passwordPolicy.setEnabled(enabledValue);
                        passwordPolicy.setAlphanumbericRequired(alphanumericRequiredValue);
                        passwordPolicy.setChangeEnforcement(changeEnforcementValue);
                        passwordPolicy.setComplexRequired(complexRequiredValue);
                        passwordPolicy.setExpirationTimeout(expirationTimeoutValue);
                        passwordPolicy.setHistoryRestriction(historyRestrictionValue);
                        passwordPolicy.setRegexPattern(regex);
                        passwordPolicy.setUseRegexPattern(useRegexPatternValue);
                        passwordPolicy.setMaxRepeatedCharacters(maxRepeatedCharactersValue);
                        passwordPolicy.setMaxRepeatedNumerics(maxRepeatedNumericsValue);
                        passwordPolicy.setMaxFailedAttemptsToDisable(maxFailedAttemptsToDisableValue);
                        passwordPolicy.setMaxFailedAttemptsToWipe(maxFailedAttemptsToWipeValue);
                        passwordPolicy.setMaxPasswordAge(maxPasswordAgeValue);
                        passwordPolicy.setMaxInactivityTimeLock(maxInactivityTimeLockValue);
                        passwordPolicy.setMinComplex(minComplexValue);
                        passwordPolicy.setMinLength(minLengthValue);
                        passwordPolicy.setMinNonLetters(minNonLettersValue);
                        passwordPolicy.setMinDigits(minDigitsValue);
                        passwordPolicy.setMinSymbols(minSymbolsValue);
                        passwordPolicy.setMinLetters(minLettersValue);
                        passwordPolicy.setMinLowercase(minLowercaseValue);
                        passwordPolicy.setMinUppercase(minUppercaseValue);
                    }
                }
            } catch (Exception ex) {
            } finally {
                // The cursor is closed on every path out of the try, including after a caught
                // exception.
                if (query != null) {
                    query.close();
                }
            }
        }
        return passwordPolicy;
    }

    /**
     * True only when the query succeeds and returns zero rows. A null database or a failed query
     * gives false, which deleteAllPolicies treats as not already empty.
     */
    public boolean isEmpty(final SQLiteDatabase database) {
        boolean result = false;
        if (database != null) {
            Cursor query = null;
            try {
                // Fetches all rows only so that getCount can report how many there are.
                query = database.query("passwordpolicy", null, null, null, null, null, null);
                if (query != null && query.getCount() == 0) {
                    result = true;
                }
            } catch (Exception ex) {
            } finally {
                if (query != null) {
                    query.close();
                }
            }
        }
        return result;
    }

    /**
     * Counts the rows that have the given key with a compiled COUNT(*) statement, and returns true
     * when the count is above zero.
     */
    public boolean exists(final SQLiteDatabase database, final String productName, final String profileName) {
        boolean result = false;
        if (database != null) {
            try {
                final SQLiteStatement compileStatement = database.compileStatement("SELECT COUNT(*) FROM passwordpolicy WHERE productname=? AND profilename=?;");
                if (compileStatement != null) {
                    // bindString does not accept null arguments. A null name makes it throw, and
                    // the catch below turns that into false.
                    compileStatement.bindString(1, productName);
                    compileStatement.bindString(2, profileName);
                    final long simpleQueryForLong = compileStatement.simpleQueryForLong();
                    compileStatement.close();
                    // The count goes to the debug log before the decision is made.
                    Log.d(PasswordPolicyStore.TAG, "exist count " + simpleQueryForLong);
                    // With the composite key the count is 0 or 1. For example, it is 1 for a saved
                    // ("p", "default") pair, which makes savePolicy update instead of insert.
                    if (simpleQueryForLong > 0L) {
                        result = true;
                    }
                }
            } catch (Exception ex) {
            }
        }
        return result;
    }
}

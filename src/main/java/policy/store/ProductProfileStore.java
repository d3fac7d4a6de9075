/*
 * Reads and writes product profile rows directly on a SQLiteDatabase that each caller passes in,
 * so the store holds no connection and its singleton carries no state. saveProfile is an upsert
 * keyed on product name plus profile id: a COUNT query decides between updating and inserting all
 * ten columns. getAllProfiles and getProfilesByProduct turn cursor rows into ProductProfile
 * objects and tolerate tables that lack the newer columns, which lets the table upgrade code read
 * old rows before rebuilding. Failures are swallowed and show up only as false, empty lists or
 * nulls.
 */
package policy.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.torlezo.policychecker.policy.productdata.ProductProfile;

import java.util.ArrayList;
import java.util.List;

public final class ProductProfileStore {

    private static final String TAG = "a0";

    /**
     * The class has no other fields; the shared instance only gives callers one common object.
     */
    private static ProductProfileStore instance;

    public static synchronized ProductProfileStore getInstance(final Context context) {
        if(instance == null){
            instance = new ProductProfileStore(context);
        }
        return instance;
    }

    /**
     * The Context is accepted but not stored.
     */
    private ProductProfileStore(final Context context) {
    }

    /**
     * Writes a new row. The default, container and switchable flags are stored as 1 or 0, and the
     * bypass and empowered-mode Java booleans are also bound by SQLite as 1 or 0. Returns true
     * unless SQLiteDatabase.insert reports -1, which happens on a constraint failure such as a
     * duplicate id or a null in a NOT NULL column.
     */
    private boolean insertProfile(final SQLiteDatabase db, final String productName, final String id,
                                  final String profileName,
                                  final boolean isDefaultProfile,
                                  final boolean isInContainer, final boolean isSwitchable, String switchPassword,
                                  boolean bypassGoogleActivation, boolean empoweredMode, String activationCode) {
        boolean isSuccess = false;

        if (db != null) {

            final ContentValues values = new ContentValues();
            values.put(ProductProfileTable.COLUMN_ID, id);
            values.put(ProductProfileTable.COLUMN_PRODUCT_NAME, productName);
            values.put(ProductProfileTable.COLUMN_PROFILE_NAME, profileName);
            values.put(ProductProfileTable.COLUMN_IS_DEFAULT,
                    isDefaultProfile ? 1 : 0);
            values.put(ProductProfileTable.COLUMN_IS_IN_CONTAINER,
                    isInContainer ? 1 : 0);
            values.put(ProductProfileTable.COLUMN_IS_SWITCHABLE,
                    isSwitchable ? 1 : 0);
            values.put(ProductProfileTable.COLUMN_SWITCH_PASSWORD,
                    switchPassword);

            //by pass google
            values.put(ProductProfileTable.COLUMN_BYPASS_GOOGLE_ACTIVATION,
                    bypassGoogleActivation);
            values.put(ProductProfileTable.COLUMN_EMPOWERED_MODE,
                    empoweredMode);
            values.put(ProductProfileTable.COLUMN_ACTIVATION_CODE,
                    activationCode);

            final long resInsert = db.insert(ProductProfileTable.TABLE,
                    null, values);

            if (resInsert != -1) {
                isSuccess = true;
            }
        }

        return isSuccess;
    }

    /**
     * Counts rows with the given product name and id, and treats any count above zero as present.
     * Arguments are bound rather than concatenated, so the values never become part of the SQL
     * text.
     */
    private boolean profileExists(final SQLiteDatabase db, final String productName,
                                  String id) {

        boolean isExists = false;
        SQLiteStatement countStatement = null;

        if (db != null) {
            try {
                countStatement = db.compileStatement("SELECT COUNT(*) FROM "
                        + ProductProfileTable.TABLE + " WHERE "
                        + ProductProfileTable.COLUMN_PRODUCT_NAME + "=?"
                        + " AND "
                        + ProductProfileTable.COLUMN_ID + "=?;");

                if (countStatement != null) {
                    // Bind positions are one-based: 1 is the product name and 2 is the id.
                    DatabaseUtils.bindObjectToProgram(countStatement, 1, productName);
                    DatabaseUtils.bindObjectToProgram(countStatement, 2, id);
                    final long count = countStatement
                            .simpleQueryForLong();
                    countStatement.close();
                    Log.d(TAG, "exist count " + count);
                    if (count > 0) {
                        isExists = true;
                    }
                }
            } catch (Exception e) {
            }
        }

        return isExists;
    }

    /**
     * Rewrites every column, including the product name and id it matched on, for the row where
     * both match. Exactly one changed row means success; an exception is swallowed and reported as
     * false.
     */
    private boolean updateProfile(final SQLiteDatabase db,
                                  final String productName, final String id,
                                  final String profileName,
                                  final boolean isDefaultProfile,
                                  final boolean isInContainer, final boolean isSwitchable, String switchPassword,
                                  boolean bypassGoogleActivation, boolean empoweredMode, String activationCode) {

        boolean isSuccess = false;

        if (db != null) {

            final ContentValues values = new ContentValues();
            values.put(ProductProfileTable.COLUMN_PRODUCT_NAME, productName);
            values.put(ProductProfileTable.COLUMN_ID, id);
            values.put(ProductProfileTable.COLUMN_PROFILE_NAME, profileName);
            values.put(ProductProfileTable.COLUMN_IS_DEFAULT,
                    isDefaultProfile ? 1 : 0);
            values.put(ProductProfileTable.COLUMN_IS_IN_CONTAINER,
                    isInContainer ? 1 : 0);
            values.put(ProductProfileTable.COLUMN_IS_SWITCHABLE,
                    isSwitchable ? 1 : 0);
            values.put(ProductProfileTable.COLUMN_SWITCH_PASSWORD,
                    switchPassword);

            //by pass google
            values.put(ProductProfileTable.COLUMN_BYPASS_GOOGLE_ACTIVATION,
                    bypassGoogleActivation);
            values.put(ProductProfileTable.COLUMN_EMPOWERED_MODE,
                    empoweredMode);
            values.put(ProductProfileTable.COLUMN_ACTIVATION_CODE,
                    activationCode);


            String whereClause = ProductProfileTable.COLUMN_PRODUCT_NAME
                    + "=?" + " AND " + ProductProfileTable.COLUMN_ID + "=?";
            String[] whereArgs = new String[]{productName, id};

            try {
                int count = db.update(ProductProfileTable.TABLE, values,
                        whereClause, whereArgs);

                if (count == 1) {
                    isSuccess = true;
                }
            } catch (Exception e) {

            }

        }

        return isSuccess;
    }

    /**
     * Example: saving product "p" with id "7" when a row ("p", "7") exists takes the update path.
     * If id "7" exists only under product "q", the count is zero, so the insert runs, collides
     * with the id primary key and returns false.
     */
    public boolean saveProfile(final SQLiteDatabase db, final String productName, final String id, final String profileName,
                               final boolean isDefaultProfile, final boolean isInContainer, final boolean isSwitchable, String switchPassword, boolean bypassGoogleActivation, boolean empoweredMode, String activationCode) {
        if (profileExists(db, productName, id)) {
            return updateProfile(db, productName, id, profileName, isDefaultProfile, isInContainer, isSwitchable, switchPassword, bypassGoogleActivation, empoweredMode, activationCode);
        } else {
            return insertProfile(db, productName, id, profileName, isDefaultProfile, isInContainer, isSwitchable, switchPassword, bypassGoogleActivation, empoweredMode, activationCode);
        }
    }

    /**
     * Removes every profile of the product. True only means that delete did not throw, even when
     * no rows matched.
     */
    public boolean deleteProfile(final SQLiteDatabase db, final String productName) {
        boolean isSuccess = false;
        if(db != null){
            try {
                db.delete(ProductProfileTable.TABLE,
                        ProductProfileTable.COLUMN_PRODUCT_NAME
                                + "=?", new String[] { productName });
                isSuccess = true;
            } catch (Exception e) {
            }
        }
        return isSuccess;
    }

    /**
     * An empty table counts as success because isEmpty is read before deleting, and a throwing
     * delete returns false at once. With a null db, isEmpty also gives false, so the result is
     * false.
     */
    public boolean deleteAll(final SQLiteDatabase db){

        int count = 0;
        boolean isSuccess = isEmpty(db);

        if (db != null) {

            try {
                count = db.delete(ProductProfileTable.TABLE, null, null);
            } catch (Exception e) {
                return false;
            }

            if (count > 0) {
                isSuccess = true;
            }
        }

        return isSuccess;
    }

    /**
     * Returns a raw List of ProductProfile that is empty when db is null or the query fails. If a
     * failure happens partway through, the profiles added before it are still returned.
     */
    public List getAllProfiles(final SQLiteDatabase db) {

        Cursor cursor = null;

        List profileList = new ArrayList();

        if (db != null) {

            try {
                cursor = db.query(ProductProfileTable.TABLE, null, null,
                        null, null, null, null);

                if (cursor != null) {

                    // Column indexes are looked up once per query. The newer columns may be
                    // missing from an older table, and getColumnIndex then returns -1.
                    int productNameIndex = cursor
                            .getColumnIndex(ProductProfileTable.COLUMN_PRODUCT_NAME);
                    int profileNameIndex = cursor
                            .getColumnIndex(ProductProfileTable.COLUMN_PROFILE_NAME);
                    int profileIdIndex = cursor
                            .getColumnIndex(ProductProfileTable.COLUMN_ID);
                    int isDefaultIndex = cursor
                            .getColumnIndex(ProductProfileTable.COLUMN_IS_DEFAULT);
                    int isInContainerIndex = cursor
                            .getColumnIndex(ProductProfileTable.COLUMN_IS_IN_CONTAINER);
                    int isSwitchableIndex = cursor
                            .getColumnIndex(ProductProfileTable.COLUMN_IS_SWITCHABLE);
                    int switchPasswordIndex = cursor
                            .getColumnIndex(ProductProfileTable.COLUMN_SWITCH_PASSWORD);

                    int byPassGoogleActivationIndex = cursor
                            .getColumnIndex(ProductProfileTable.COLUMN_BYPASS_GOOGLE_ACTIVATION);
                    int empoweredModeIndex = cursor
                            .getColumnIndex(ProductProfileTable.COLUMN_EMPOWERED_MODE);
                    int activationCodeIndex = cursor
                            .getColumnIndex(ProductProfileTable.COLUMN_ACTIVATION_CODE);

                    while (cursor.moveToNext()) {
                        final String productName = cursor
                                .getString(productNameIndex);
                        final String profileName = cursor
                                .getString(profileNameIndex);
                        final String profileId = cursor
                                .getString(profileIdIndex);
                        // Only a stored 1 maps to true; 0 or any other integer reads as false.
                        final int isDefault = cursor.getInt(isDefaultIndex);
                        boolean isDefaultBoolean = false;
                        if (isDefault == 1) {
                            isDefaultBoolean = true;
                        }

                        // columns missing in older schemas fall back to defaults
                        final boolean isInContainer = isInContainerIndex != -1 ? cursor.getInt(isInContainerIndex) == 1 : false;
                        // Switchable is the only flag that defaults to true when its column is
                        // absent.
                        final boolean isSwitchable = isSwitchableIndex != -1 ? cursor.getInt(isSwitchableIndex) == 1 : true;
                        final String switchPassword = switchPasswordIndex != -1 ? cursor.getString(switchPasswordIndex) : null;
                        final boolean byPassGoogleActivation = byPassGoogleActivationIndex != -1 ? cursor.getInt(byPassGoogleActivationIndex) == 1 : false;
                        final boolean empoweredMode = empoweredModeIndex != -1 ? cursor.getInt(empoweredModeIndex) == 1 : false;
                        final String activationCode = activationCodeIndex != -1 ? cursor.getString(activationCodeIndex) : null;

                        // The product name is set here but not in getProfilesByProduct. The
                        // upgrade in ProductProfileTable relies on it to save each profile back
                        // under its own product.
                        final ProductProfile productProfile = new ProductProfile();
                        productProfile.setProductName(productName);
                        productProfile.setName(profileName);
                        productProfile.setId(profileId);
                        productProfile.setDefaultProfile(isDefaultBoolean);
                        productProfile.setInContainer(isInContainer);
                        productProfile.setSwitchable(isSwitchable);
                        productProfile.setSwitchPassword(switchPassword);
                        productProfile.setByPassGoogleActivation(byPassGoogleActivation);
                        productProfile.setEmpoweredMode(empoweredMode);
                        productProfile.setActivationCode(activationCode);


                        profileList.add(productProfile);
                    }

                }

            } catch (Exception e) {
            } finally {
                // Closing the cursor in finally releases it whether the loop finished or threw.
                if (cursor != null)
                    cursor.close();
            }
        }

        return profileList;
    }


    /**
     * Filters by product name with a bound argument and maps rows the same way as getAllProfiles,
     * except that the product name is never set on the returned profiles. Returns an empty list
     * when db is null or the query fails.
     */
    public List getProfilesByProduct(final SQLiteDatabase db, final String productName) {
        List profiles = new ArrayList();
        String selection = ProductProfileTable.COLUMN_PRODUCT_NAME
                + "=?";

        String[] selectionArgs = {productName};
        if (db != null) {
            Cursor cursor = null;
            try {
                cursor = db.query(ProductProfileTable.TABLE,
                        null, selection, selectionArgs,
                        null, null, null);

                if (cursor != null) {

                    int profileNameIndex = cursor.getColumnIndex(ProductProfileTable.COLUMN_PROFILE_NAME);
                    int profileIdIndex = cursor.getColumnIndex(ProductProfileTable.COLUMN_ID);
                    int isDefaultIndex = cursor.getColumnIndex(ProductProfileTable.COLUMN_IS_DEFAULT);
                    int isInContainerIndex = cursor.getColumnIndex(ProductProfileTable.COLUMN_IS_IN_CONTAINER);
                    int isSwitchableIndex = cursor.getColumnIndex(ProductProfileTable.COLUMN_IS_SWITCHABLE);
                    int switchPasswordIndex = cursor.getColumnIndex(ProductProfileTable.COLUMN_SWITCH_PASSWORD);
                    int byPassGoogleActivationIndex = cursor.getColumnIndex(ProductProfileTable.COLUMN_BYPASS_GOOGLE_ACTIVATION);
                    int empoweredModeIndex = cursor.getColumnIndex(ProductProfileTable.COLUMN_EMPOWERED_MODE);
                    int activationCodeIndex = cursor.getColumnIndex(ProductProfileTable.COLUMN_ACTIVATION_CODE);
                    while (cursor.moveToNext()) {
                        final String profileName = cursor.getString(profileNameIndex);
                        final String profileId = cursor.getString(profileIdIndex);
                        // A row counts as default only when the stored value is exactly 1.
                        final boolean isDefault = cursor.getInt(isDefaultIndex) == 1;
                        final boolean isInContainer = isInContainerIndex != -1 ? cursor.getInt(isInContainerIndex) == 1 : false;
                        final boolean isSwitchable = isSwitchableIndex != -1 ? cursor.getInt(isSwitchableIndex) == 1 : true;
                        final String switchPassword = switchPasswordIndex != -1 ? cursor.getString(switchPasswordIndex) : null;
                        final boolean byPassGoogleActivation = byPassGoogleActivationIndex != -1 ? cursor.getInt(byPassGoogleActivationIndex) == 1 : false;
                        final boolean empoweredMode = empoweredModeIndex != -1 ? cursor.getInt(empoweredModeIndex) == 1 : false;
                        final String activationCode = activationCodeIndex != -1 ? cursor.getString(activationCodeIndex) : null;

                        final ProductProfile productProfile = new ProductProfile();
                        productProfile.setName(profileName);
                        productProfile.setId(profileId);
                        productProfile.setDefaultProfile(isDefault);
                        productProfile.setInContainer(isInContainer);
                        productProfile.setSwitchable(isSwitchable);
                        productProfile.setSwitchPassword(switchPassword);
                        productProfile.setByPassGoogleActivation(byPassGoogleActivation);
                        productProfile.setEmpoweredMode(empoweredMode);
                        productProfile.setActivationCode(activationCode);
                        profiles.add(productProfile);
                    }
                }

            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return profiles;
    }


    /**
     * Fetches all rows only to count them. A null db, a null cursor or an exception reports false.
     */
    public boolean isEmpty(final SQLiteDatabase db) {
        boolean isEmpty = false;
        if (db != null) {
            Cursor cursor = null;
            try {
                cursor = db.query(ProductProfileTable.TABLE, null, null,
                        null, null, null, null);

                if (cursor != null && cursor.getCount() == 0) {
                    isEmpty = true;
                }

            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return isEmpty;
    }



}

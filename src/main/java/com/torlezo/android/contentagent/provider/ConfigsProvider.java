/*
 * Exposes the email_config SQLite table through a content provider, mapping one content URI to
 * that table for query, insert, update and delete. A static block builds parallel arrays of table
 * names and MIME types and registers the table path with a UriMatcher whose match code is the
 * table's enum ordinal. Each operation matches the URI, uses that code as an array index, and
 * passes the caller's selection straight to SQLiteDatabase. The database helper is created in
 * onCreate and shared by every operation.
 */
package com.torlezo.android.contentagent.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import app.emailconfig.ConfigDbHelper;

public final class ConfigsProvider extends ContentProvider {

    /**
     * Ordinals index tableNames and mimeTypes and are also the UriMatcher codes, so a new constant
     * must be added at the same position in both arrays.
     */
    private enum TableKind {
        EMAIL_CONFIG;
    }

    private static final String TAG = "ConfigsProvider";

    private static final UriMatcher uriMatcher;
    private static final String[] mimeTypes;
    private static final String[] tableNames;

    static {
        tableNames = new String[] {
                "email_config"
        };
        mimeTypes = new String[] {
                "vnd.android.cursor.dir/vnd.com.torlezo.android.contentagent.provider."
                        + tableNames[TableKind.EMAIL_CONFIG.ordinal()],
        };

        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Only the bare table path is registered, so a URI carrying a trailing row id does not
        // match.
        uriMatcher.addURI("com.torlezo.android.contentagent.provider", tableNames[TableKind.EMAIL_CONFIG.ordinal()],
                TableKind.EMAIL_CONFIG.ordinal());
    }

    public static final Uri buildUri(String path) {

        String uriString = ContentResolver.SCHEME_CONTENT + "://" + "com.torlezo.android.contentagent.provider" + "/"
                + path;

        return Uri.parse(uriString);
    }

    private ConfigDbHelper dbHelper;

    public ConfigsProvider() {
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String tableName = tableNames[uriMatcher.match(uri)];
        int rowsDeleted = db.delete(tableName, selection, selectionArgs);
        return rowsDeleted;
    }

    @Override
    public String getType(Uri uri) {
        String mimeType = mimeTypes[(uriMatcher.match(uri))];
        return mimeType;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String tableName = tableNames[uriMatcher.match(uri)];
        // insert returns the new row id, or -1 when SQLite fails, and that value is appended
        // as-is, giving for example .../email_config/7.
        long rowID = db.insert(tableName, null, values);
        Uri resultUri = Uri.parse(uri + "/" + rowID);
        return resultUri;
    }

    @Override
    public boolean onCreate() {
        Log.d(TAG, "onCreate");
        // Every CRUD method dereferences dbHelper, so they depend on this having run first.
        dbHelper = new ConfigDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int catcher = uriMatcher.match(uri);
        queryBuilder.setTables(tableNames[catcher]);

        Cursor cursor = queryBuilder.query(db, projection, // projection fields
                selection, // selection
                selectionArgs, // selection args
                null, // group by
                null, // having
                sortOrder // sort order
                );
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String tableName = tableNames[uriMatcher.match(uri)];
        // Returns the count of rows changed; a null selection updates every row.
        int rowsChanged = db.update(tableName, values, selection, selectionArgs);
        return rowsChanged;
    }
}

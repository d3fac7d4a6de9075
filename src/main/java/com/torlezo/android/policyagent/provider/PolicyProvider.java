/*
 * Exposes the tables of the PolicyDbHelper database through a ContentProvider under one authority,
 * with one URI path per table. TableKind ordinals serve as the match codes registered with
 * uriMatcher and as the indexes into tableNames and mimeTypes, so each data method finds its table
 * by matching the URI and indexing with the result. The enum and both arrays must therefore list
 * their 18 entries in the same order. Queries, inserts, updates and deletes go straight to
 * SQLiteDatabase with the caller's selection and arguments.
 */
package com.torlezo.android.policyagent.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import policy.store.PolicyDbHelper;

public class PolicyProvider extends ContentProvider {

	/**
	 * The order defines the codes: ordinal 12, WIFICONFIGS, selects tableNames[12], "wificonfig",
	 * and mimeTypes[12]. Adding a kind means adding its table name and MIME type at the same
	 * position and registering it in the static block.
	 */
	private enum TableKind {
		PRODUCT_DEFAULT_POLICY, SETTINGS, APPLICATIONS, POLICYLIST, BLACKWHITE, TRUSTEDSTORE, ACTIVESETTINGS, AFEXFAILURELOGS, PRODUCTS, PARAMETER, WIFIUNCONFIGURABLEAPN, APPSHORTCUTS, WIFICONFIGS, MOBILEAPNCONFIGS, HOTSPOTCONFIG, BOOKMARKS, PROFILEAPPLICATIONS, PRODUCTPROFILES
	}

	/**
	 * Table names double as URI paths and do not always follow the constant names. APPLICATIONS
	 * maps to "appcontrol", while "applications" belongs to PROFILEAPPLICATIONS.
	 */
	private static final String[] tableNames = { "productdefaultprofile",
			"settings", "appcontrol", "policy", "blackwhite", "trustedstore",
			"activesettings", "afexfailures", "products", "parameter",
			"wifiunconfigurableapn", "appshortcutitems", "wificonfig",
			"mobileapnconfig", "hotspotconfig", "bookmarks", "applications",
			"productprofiles" };

	/**
	 * Each entry is the vnd.android.cursor.dir prefix plus the table name, which marks every URI
	 * as a set of rows rather than a single item.
	 */
	private static final String[] mimeTypes = {
			"vnd.android.cursor.dir/vnd.com.torlezo.android.policyagent.provider."
					+ tableNames[TableKind.PRODUCT_DEFAULT_POLICY
							.ordinal()],
			"vnd.android.cursor.dir/vnd.com.torlezo.android.policyagent.provider."
					+ tableNames[TableKind.SETTINGS
							.ordinal()],
			"vnd.android.cursor.dir/vnd.com.torlezo.android.policyagent.provider."
					+ tableNames[TableKind.APPLICATIONS
							.ordinal()],
			"vnd.android.cursor.dir/vnd.com.torlezo.android.policyagent.provider."
					+ tableNames[TableKind.POLICYLIST
							.ordinal()],
			"vnd.android.cursor.dir/vnd.com.torlezo.android.policyagent.provider."
					+ tableNames[TableKind.BLACKWHITE
							.ordinal()],
			"vnd.android.cursor.dir/vnd.com.torlezo.android.policyagent.provider."
					+ tableNames[TableKind.TRUSTEDSTORE
							.ordinal()],
			"vnd.android.cursor.dir/vnd.com.torlezo.android.policyagent.provider."
					+ tableNames[TableKind.ACTIVESETTINGS
							.ordinal()],
			"vnd.android.cursor.dir/vnd.com.torlezo.android.policyagent.provider."
					+ tableNames[TableKind.AFEXFAILURELOGS
							.ordinal()],
			"vnd.android.cursor.dir/vnd.com.torlezo.android.policyagent.provider."
					+ tableNames[TableKind.PRODUCTS
							.ordinal()],
			"vnd.android.cursor.dir/vnd.com.torlezo.android.policyagent.provider."
					+ tableNames[TableKind.PARAMETER
							.ordinal()],
			"vnd.android.cursor.dir/vnd.com.torlezo.android.policyagent.provider."
					+ tableNames[TableKind.WIFIUNCONFIGURABLEAPN
							.ordinal()],
			"vnd.android.cursor.dir/vnd.com.torlezo.android.policyagent.provider."
					+ tableNames[TableKind.APPSHORTCUTS
							.ordinal()],
			"vnd.android.cursor.dir/vnd.com.torlezo.android.policyagent.provider."
					+ tableNames[TableKind.WIFICONFIGS
							.ordinal()],
			"vnd.android.cursor.dir/vnd.com.torlezo.android.policyagent.provider."
					+ tableNames[TableKind.MOBILEAPNCONFIGS
							.ordinal()],

			"vnd.android.cursor.dir/vnd.com.torlezo.android.policyagent.provider."
					+ tableNames[TableKind.HOTSPOTCONFIG
							.ordinal()],

			"vnd.android.cursor.dir/vnd.com.torlezo.android.policyagent.provider."
					+ tableNames[TableKind.BOOKMARKS
							.ordinal()],
			"vnd.android.cursor.dir/vnd.com.torlezo.android.policyagent.provider."
					+ tableNames[TableKind.PROFILEAPPLICATIONS
							.ordinal()],
			"vnd.android.cursor.dir/vnd.com.torlezo.android.policyagent.provider."
					+ tableNames[TableKind.PRODUCTPROFILES
							.ordinal()] };

	/**
	 * Only exact table paths are registered, with no "#" id segment. A URI with a row id appended,
	 * such as the one insert returns, therefore matches as NO_MATCH.
	 */
	private static final UriMatcher uriMatcher;
	static {

		// NO_MATCH is -1, and every method indexes an array with the match result, so an unknown
		// URI raises ArrayIndexOutOfBoundsException rather than returning null.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher
				.addURI(
						"com.torlezo.android.policyagent.provider",
						tableNames[TableKind.PRODUCT_DEFAULT_POLICY.ordinal()],
						TableKind.PRODUCT_DEFAULT_POLICY.ordinal());
		uriMatcher
				.addURI(
						"com.torlezo.android.policyagent.provider",
						tableNames[TableKind.SETTINGS.ordinal()],
						TableKind.SETTINGS.ordinal());
		uriMatcher
				.addURI(
						"com.torlezo.android.policyagent.provider",
						tableNames[TableKind.APPLICATIONS.ordinal()],
						TableKind.APPLICATIONS.ordinal());
		uriMatcher
				.addURI(
						"com.torlezo.android.policyagent.provider",
						tableNames[TableKind.POLICYLIST.ordinal()],
						TableKind.POLICYLIST.ordinal());
		uriMatcher
				.addURI(
						"com.torlezo.android.policyagent.provider",
						tableNames[TableKind.BLACKWHITE.ordinal()],
						TableKind.BLACKWHITE.ordinal());
		uriMatcher
				.addURI(
						"com.torlezo.android.policyagent.provider",
						tableNames[TableKind.TRUSTEDSTORE.ordinal()],
						TableKind.TRUSTEDSTORE.ordinal());
		uriMatcher
				.addURI(
						"com.torlezo.android.policyagent.provider",
						tableNames[TableKind.ACTIVESETTINGS.ordinal()],
						TableKind.ACTIVESETTINGS.ordinal());
		uriMatcher
				.addURI(
						"com.torlezo.android.policyagent.provider",
						tableNames[TableKind.AFEXFAILURELOGS.ordinal()],
						TableKind.AFEXFAILURELOGS.ordinal());
		uriMatcher
				.addURI(
						"com.torlezo.android.policyagent.provider",
						tableNames[TableKind.PRODUCTS.ordinal()],
						TableKind.PRODUCTS.ordinal());
		uriMatcher
				.addURI(
						"com.torlezo.android.policyagent.provider",
						tableNames[TableKind.PARAMETER.ordinal()],
						TableKind.PARAMETER.ordinal());
		uriMatcher
				.addURI(
						"com.torlezo.android.policyagent.provider",
						tableNames[TableKind.WIFIUNCONFIGURABLEAPN.ordinal()],
						TableKind.WIFIUNCONFIGURABLEAPN.ordinal());
		uriMatcher
				.addURI(
						"com.torlezo.android.policyagent.provider",
						tableNames[TableKind.APPSHORTCUTS.ordinal()],
						TableKind.APPSHORTCUTS.ordinal());
		uriMatcher
				.addURI(
						"com.torlezo.android.policyagent.provider",
						tableNames[TableKind.WIFICONFIGS.ordinal()],
						TableKind.WIFICONFIGS.ordinal());
		uriMatcher
				.addURI(
						"com.torlezo.android.policyagent.provider",
						tableNames[TableKind.MOBILEAPNCONFIGS.ordinal()],
						TableKind.MOBILEAPNCONFIGS.ordinal());
		uriMatcher
				.addURI(
						"com.torlezo.android.policyagent.provider",
						tableNames[TableKind.HOTSPOTCONFIG.ordinal()],
						TableKind.HOTSPOTCONFIG.ordinal());

		uriMatcher
		.addURI(
			"com.torlezo.android.policyagent.provider",
			tableNames[TableKind.BOOKMARKS.ordinal()],
			TableKind.BOOKMARKS.ordinal());
		
		uriMatcher
		.addURI(
			"com.torlezo.android.policyagent.provider",
			tableNames[TableKind.PROFILEAPPLICATIONS.ordinal()],
			TableKind.PROFILEAPPLICATIONS.ordinal());
		
		uriMatcher
		.addURI(
			"com.torlezo.android.policyagent.provider",
			tableNames[TableKind.PRODUCTPROFILES.ordinal()],
			TableKind.PRODUCTPROFILES.ordinal());
		
		
	}

	/**
	 * Appends the table name to the authority, so "settings" gives the path that the SETTINGS code
	 * matches. Any string is accepted here; an unregistered name fails later, when a data method
	 * matches it.
	 */
	public static final Uri buildContentUri(String table) {
		return Uri.parse("content://com.torlezo.android.policyagent.provider"
				+ "/" + table);

	}

	/**
	 * Set in onCreate; each data method opens its database through it.
	 */
	private PolicyDbHelper dbHelper;

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Returns the number of rows removed; a null where deletes every row in the table.
		return db.delete(tableNames[uriMatcher.match(uri)], where, whereArgs);
	}

	@Override
	public String getType(Uri uri) {
		return mimeTypes[uriMatcher.match(uri)];
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// db.insert returns the new row id, or -1 on error, and that value is appended as a path
		// segment. A row with id 7 inserted through the bookmarks URI comes back as that URI plus
		// "/7", while a failed insert yields "/-1".
		Uri nu = Uri.parse(uri + "/"
				+ db.insert(tableNames[uriMatcher.match(uri)], null, values));

		return nu;
	}

	@Override
	public boolean onCreate() {
		// Returning true tells the system the provider loaded; no database is opened here.
		dbHelper = PolicyDbHelper.getInstance(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String where,
			String[] whereArgs, String ignored) {
		SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
		// A writable handle is used even though this method only reads.
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		int match = uriMatcher.match(uri);

		// The builder only sets the table; projection, where and whereArgs are passed through, and
		// groupBy and having are null, so rows come back ungrouped.
		sqb.setTables(tableNames[match]);

		// the sort order argument is not applied
		return sqb.query(db, projection, where, whereArgs, null, null, null);
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Returns the number of rows changed; a null where updates every row.
		return db.update(tableNames[uriMatcher.match(uri)], values, where,
				whereArgs);
	}
}

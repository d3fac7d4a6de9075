/*
 * Replaces the browser bookmarks with those stored for one product and profile. applyBookmarks
 * first removes every bookmark found in the "bookmarks" table, across all products and profiles,
 * then adds back only the rows matching the requested pair, so bookmarks left by an earlier
 * profile disappear. Per-row failures are logged and stop neither pass.
 */
package app.policy;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.browserconfig.BrowserConfigManager;
import com.torlezo.android.managers.browserconfig.IBrowserConfigManager;
import com.torlezo.android.policyagent.provider.PolicyProvider;

public final class BookmarkPolicyApplier {
    private static final String TAG = "m";
    private static BookmarkPolicyApplier instance = null;

    /**
     * Static and set in the constructor; getInstance makes only one instance, so it is assigned
     * once.
     */
    private static IBrowserConfigManager browserConfigManager = null;
    private final Context context;

    private BookmarkPolicyApplier(final Context context) {
        this.context = context;
        browserConfigManager = BrowserConfigManager.getInterface(context);
    }

    public static synchronized BookmarkPolicyApplier getInstance(
            final Context context) {
        if (instance == null) {
            instance = new BookmarkPolicyApplier(context);
        }
        return instance;
    }

    /**
     * Queries the bookmarks table with no selection, so every stored row is a removal target,
     * including rows of the profile about to be applied, which the add pass restores. Returns true
     * whenever it finishes.
     */
    private boolean removeOtherProfileBookmarks(){
        final ContentResolver resolver = context.getContentResolver();


        Cursor bookmarkCursor = null;
        try {
            bookmarkCursor = resolver.query(
                    PolicyProvider.buildContentUri("bookmarks"),
                    null,
                    null,
                    null,
                    null);

            if (bookmarkCursor != null) {
                while (bookmarkCursor.moveToNext()) {
                    final String url =
                            bookmarkCursor.getString(bookmarkCursor.getColumnIndex("url"));
                    final String title =
                            bookmarkCursor.getString(bookmarkCursor.getColumnIndex("title"));
                    try {
                        if (!browserConfigManager.removeBookmark(url, title)) {
                            Log.d(TAG, "removeBookmarksOfOtherProfiles()"
                                    + " Failed= removeBookmark"
                                    + " [" + url + "," + title + "]");
                        }
                    } catch (final AfexException ex) {
                        Log.d(TAG, "removeBookmarksOfOtherProfiles()"
                                + " Exception=" + ex.toString());
                    }
                    catch (final Exception ex) {
                        // This second catch handles any other exception from removeBookmark, so a
                        // runtime failure on one row is logged and the loop continues.
                        Log.d(TAG, "removeBookmarksOfOtherProfiles()"
                                + " Exception=" + ex.toString());
                    }
                }
            }
        } finally {
            if (bookmarkCursor != null) {
                bookmarkCursor.close();
            }
        }
        return true;
    }

    /**
     * Removal runs before the query for the pair; reversing the order would delete the bookmarks
     * just added. Returns true whether or not a ContentResolver exists or any row matched.
     */
    public boolean applyBookmarks(final String productname, final String profilename) {
        final ContentResolver resolver = context.getContentResolver();
        if (resolver != null) {
            // The removal pass returns true when it completes, so the add pass follows it in each
            // normal run.
            if(!removeOtherProfileBookmarks()) {
                return false;
            }
            Cursor bookmarkCursor = null;
            try {
                final String selection = "productname=? AND profilename=?";
                String[] selectionArgs = new String[] {productname, profilename};
                bookmarkCursor = resolver.query(
                        PolicyProvider.buildContentUri("bookmarks"),
                        null, selection, selectionArgs, null);

                if (bookmarkCursor != null) {
                    while (bookmarkCursor.moveToNext()) {
                        final String url =
                                bookmarkCursor.getString(bookmarkCursor.getColumnIndex("url"));
                        final String title =
                                bookmarkCursor.getString(bookmarkCursor.getColumnIndex("title"));
                        try {
                            // Adds each matching url and title; a false return is logged with the
                            // url only and the loop continues.
                            if (!browserConfigManager.addBookmark(url, title)) {
                                Log.d(TAG, "applyBookmarks()"
                                        + " Failed= addBookmark"
                                        + " [" + url +"]");
                            }
                        } catch (final AfexException ex) {
                            Log.d(TAG, "applyBookmarks()"
                                    + " Exception=" + ex.toString());
                        }
                        catch (final Exception ex) {
                            // Any non-manager exception on a row is also logged, keeping the
                            // remaining bookmarks in play.
                            Log.d(TAG, "applyBookmarks()"
                                    + " Exception=" + ex.toString());
                        }
                    }
                }
            } finally {
                if (bookmarkCursor != null) {
                    bookmarkCursor.close();
                }
            }
        }
        return true;
    }
}

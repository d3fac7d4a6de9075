package com.torlezo.android.contentstore;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;

import java.lang.reflect.Field;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * Robolectric's DownloadManager with the query that the content store walks: its cursor answers
 * isAfterLast and keeps only the downloads in the states that the query filters by.
 */
@Implements(DownloadManager.class)
public class DownloadManagerShadow extends ShadowDownloadManager {

    @Implementation
    @Override
    protected Cursor query(DownloadManager.Query query) {
        // mStatusFlags is DownloadManager.Query's private status filter. It is null when no status
        // filter was set, and then every row is kept.
        Integer statusFlags;
        try {
            Field field = DownloadManager.Query.class.getDeclaredField("mStatusFlags");
            field.setAccessible(true);
            statusFlags = (Integer) field.get(query);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test outright instead of silently dropping the filter.
            throw new AssertionError(e);
        }
        String[] columns = {DownloadManager.COLUMN_ID, DownloadManager.COLUMN_TITLE, DownloadManager.COLUMN_STATUS,
                DownloadManager.COLUMN_LOCAL_URI};
        // Only these four columns are copied to the returned cursor.
        MatrixCursor result = new MatrixCursor(columns);
        Cursor all = super.query(query);
        for (boolean more = all.moveToFirst(); more; more = all.moveToNext()) {
            int status = all.getInt(all.getColumnIndex(DownloadManager.COLUMN_STATUS));
            // DownloadManager's STATUS_ constants are distinct bits, so ANDing them with the
            // filter keeps the matching states.
            if (statusFlags == null || (statusFlags & status) != 0) {
                result.addRow(new Object[] {all.getLong(all.getColumnIndex(DownloadManager.COLUMN_ID)),
                        all.getString(all.getColumnIndex(DownloadManager.COLUMN_TITLE)), status,
                        all.getString(all.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))});
            }
        }
        // The returned MatrixCursor holds its own copy of the rows, so the source cursor can be
        // closed here.
        all.close();
        return result;
    }
}

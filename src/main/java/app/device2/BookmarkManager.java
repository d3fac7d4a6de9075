/*
 * Adds browser bookmarks through an IBrowserConfigManager obtained once in a lazily built
 * singleton. A bookmark without an icon path is saved at once. A bookmark with an icon path is
 * saved later, either when a FileObserver sees the icon file closed after writing or when a
 * ten-second Timer runs out, and the icon is decoded from that file. Every save first removes any
 * bookmark with the same URL and then adds the new one, with or without a bitmap.
 */
package app.device2;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.FileObserver;
import android.text.TextUtils;
import android.util.Log;

import app.util.BitmapUtils;

import com.torlezo.android.contentagent.configuration.Bookmark;
import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.browserconfig.BrowserConfigManager;
import com.torlezo.android.managers.browserconfig.IBrowserConfigManager;

import java.util.Timer;
import java.util.TimerTask;

public final class BookmarkManager {
    private static final String tag = "a";

    /**
     * Built on the first getInstance call; the Context passed then is the only one used to get the
     * config manager.
     */
    private static BookmarkManager instance = null;

    private IBrowserConfigManager manager = null;

    private BookmarkManager(Context context) {
        manager = BrowserConfigManager.getInterface(context);
    }

    public static synchronized BookmarkManager getInstance(Context context) {
        if (instance == null) {
            instance = new BookmarkManager(context);
        }

        return instance;
    }

    /**
     * Returns false for a null bookmark or an empty name or URL. With an icon path it returns true
     * as soon as watching starts, so the result says nothing about whether the later save worked.
     */
    public boolean addBookmark2(Bookmark bookmark) {
        boolean result = false;
        if (bookmark != null) {
            if (!TextUtils.isEmpty(bookmark.getName()) && !TextUtils.isEmpty(bookmark.getUrl())) {
                Log.d(tag, "bookmark path: " + bookmark.getIconPath());
                if (bookmark.getIconPath() != null) {
                    applyBookmarkIcon(bookmark.getIconPath(),
                            bookmark.getUrl(), bookmark.getName());
                    result = true;
                } else {
                    result = saveBookmark(bookmark.getUrl(), bookmark.getName(), null);
                }
            }
        }

        return result;
    }

    /**
     * Returns the manager's add result, or false when the add throws AfexException or either call
     * throws IllegalArgumentException. A failed remove is only logged, so the add is still tried.
     */
    private boolean saveBookmark(String url, String name, Bitmap bookmarkIcon){
        boolean result = false;
        try {
            try {
                // Delete the earlier saved bookmark with the same url before adding it again.
                manager.removeBookmark(url);
            } catch (AfexException e) {
                Log.d(tag,"Afex exception on remove bookmark: " + e);
            }
            try {
                if (bookmarkIcon != null) {
                    result = manager.addBookmark(url, name, bookmarkIcon);
                } else {
                    result = manager.addBookmark(url, name);
                }
                Log.d(tag,"Bookmark applied success: " + result);
            } catch (AfexException e) {
                Log.d(tag,"Afex exception on set bookmark: " + e);
            }
        } catch (IllegalArgumentException ex) {
            Log.d(tag,"addBookmark() Exception=" + ex);
        }

        return result;
    }

    // Observer for downloaded bookmark icon files
    private void applyBookmarkIcon(final String filePath, final String pageUrl, final String bookmarkName) {
        // Runs on the observer's and the timer's threads, not the caller's: CLOSE_WRITE saves and
        // cancels the timer, and the timeout saves after stopping the observer.
        Log.d(tag, "bookmark icon observer starts...");
        final Timer timeoutTimer = new Timer();

        final FileObserver observerRef = new FileObserver(filePath) {
            @Override
            public void onEvent(int code, String path) {
                Log.d(tag, "Event: " + code);
                // CLOSE_WRITE means the writer finished the icon file, so the timeout is no longer
                // needed; watching stops so a later write does not save the bookmark again.
                if (code == FileObserver.CLOSE_WRITE) {
                    if (timeoutTimer != null) {
                        timeoutTimer.cancel();
                    }
                    Log.d(tag, "File close on write: " + path);
                    stopWatching();
                    Bitmap bookmarkIcon = BitmapUtils.decodeBitmapFile(filePath);
                    Log.d(tag, "bookmark icon in file in observer: " + bookmarkIcon);
                    final boolean isSuccess = saveBookmark(pageUrl, bookmarkName, bookmarkIcon);
                    Log.d(tag, "Bookmark applied success with file observer: " + isSuccess);
                } else if (code == FileObserver.MODIFY) {
                    if (timeoutTimer != null) {
                        timeoutTimer.cancel();
                    }
                }
            }
        };
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timeout expired, remove FileObserver
                if (observerRef != null) {
                    observerRef.stopWatching();
                }
                // After the timeout the file is decoded as it stands; if decoding yields null,
                // saveBookmark adds the bookmark without an icon.
                Bitmap bookmarkIcon = BitmapUtils.decodeBitmapFile(filePath);
                Log.d(tag, "bookmark icon in file in timeout: " + bookmarkIcon);
                final boolean isSuccess = saveBookmark(pageUrl, bookmarkName, bookmarkIcon);
                Log.d(tag, "Bookmark applied success with observer timeout: " + isSuccess);
            }
        }, 10 * 1000);
        observerRef.startWatching();
    }
}

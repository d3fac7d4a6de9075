package c2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import appcontext.AppContext;

/**
 * Loads store images (icons, screenshots) by URL on a background thread, sending the item's token
 * as the X-Auth-Token header, and keeps the loaded drawables softly by URL. loadDrawable answers a
 * kept drawable at once; otherwise it returns null and calls back on the main thread when the
 * image is in (with null when it could not be loaded).
 */
public class ImageCache {

    private static final String TAG = ImageCache.class.getSimpleName();

    /**
     * Shared by every cache, so at most three images download at once and further requests wait in
     * the pool's queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);

    /**
     * Keyed by URL only, so the same URL asked for with another token gets the kept drawable.
     * Guarded by its own monitor because pool threads write it.
     */
    private final Map<String, SoftReference<Drawable>> drawables = new HashMap<String, SoftReference<Drawable>>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface ImageCallback {
        void onImageLoaded(Drawable drawable, String key);
    }

    /**
     * A kept drawable is returned and no callback follows; otherwise null is returned and the
     * callback runs once on the main thread. Two calls for one URL before it is kept both fetch
     * it.
     */
    public Drawable loadDrawable(final String token, final String url, final ImageCallback callback) {
        synchronized (drawables) {
            SoftReference<Drawable> kept = drawables.get(url);
            if (kept != null && kept.get() != null) {
                return kept.get();
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Drawable drawable = fetch(token, url);
                // Failed loads are not kept, so the next call for the URL tries again.
                if (drawable != null) {
                    synchronized (drawables) {
                        drawables.put(url, new SoftReference<Drawable>(drawable));
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImageLoaded(drawable, url);
                    }
                });
            }
        });
        return null;
    }

    private static Drawable fetch(String token, String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Without a token the request goes out with no X-Auth-Token header.
            if (token != null) {
                connection.setRequestProperty("X-Auth-Token", token);
            }
            InputStream in = connection.getInputStream();
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                return bitmap != null ? new BitmapDrawable(AppContext.getContext().getResources(), bitmap) : null;
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "Image not loaded: " + url + " " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

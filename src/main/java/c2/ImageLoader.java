package c2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Shows a store image in a view, loaded through an ImageCache with the token set last.
 */
public class ImageLoader {

    private final ImageCache cache = new ImageCache();

    private String token;

    public ImageLoader(Context context) {
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * A kept image is set at once. Otherwise the loaded one is set later on the main thread, and a
     * failed load leaves the view as it is.
     */
    public void displayImage(String url, final ImageView view) {
        Drawable kept = cache.loadDrawable(token, url, new ImageCache.ImageCallback() {
            @Override
            public void onImageLoaded(Drawable drawable, String key) {
                if (drawable != null) {
                    view.setImageDrawable(drawable);
                }
            }
        });
        if (kept != null) {
            view.setImageDrawable(kept);
        }
    }
}

/*
 * Supplies gallery images, one new ImageView per position, from JSON strings that carry a token
 * and an image url. Each view is handed to ImageLoader and also requested from ImageCache. A
 * placeholder is shown whenever the cache yields nothing.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import c2.ImageCache;
import c2.ImageLoader;

import app.storage2.DrawableRes;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GalleryImageAdapter extends BaseAdapter {

  private Context context;

  private ImageLoader imageLoader;

  private ImageCache imageCache;

  private List items;

  public GalleryImageAdapter (Context local_context, List images) {

    context      = local_context;

    items        = images;

    imageLoader  = new ImageLoader(context);

    imageCache   = new ImageCache();

  }

  public int getCount () {

    return items.size();

  }

  public long getItemId (int position) {

    return position;

  }

  public Object getItem (int position) {

    return position;

  }

  public View getView (int position, View convertView, ViewGroup viewGroup) {

    // A fresh view is built on every call, so convertView is never reused and no earlier image can
    // linger.
    final ImageView imageView = new ImageView(context);

    String mStringObject = (String) items.get(position);

    try {

      final JSONObject mJSON = new JSONObject(mStringObject);

      imageView.setScaleType(ImageView.ScaleType.FIT_END);

      imageView.setAdjustViewBounds(true);

      imageView.setLayoutParams(new Gallery.LayoutParams(
        Gallery.LayoutParams.WRAP_CONTENT,
        Gallery.LayoutParams.WRAP_CONTENT
      ));

      // The loader's token is shared across all positions, so it is set just before each display
      // call to apply this item's token.
      imageLoader.setToken(mJSON.getString("token"));

      imageLoader.displayImage(mJSON.getString("url"), imageView);

      // The callback later sets either the loaded image or the placeholder; a drawable returned at
      // once is applied just below.
      Drawable mDrawable = imageCache.loadDrawable(mJSON.getString("token"), 
        mJSON.getString("url"), new ImageCache.ImageCallback () {

          @Override
          public void onImageLoaded (Drawable drawable, String key) {

            if (drawable != null) {

              imageView.setImageDrawable(drawable);

            } else {

              imageView.setImageResource(DrawableRes.galleryPlaceholder);

            }

          }

      });

      if (mDrawable != null) {

        imageView.setImageDrawable(mDrawable);

      } else {

        imageView.setImageResource(DrawableRes.galleryPlaceholder);

      }

    } catch (JSONException e) {

      // Malformed JSON, or a missing token or url, leaves an empty ImageView; if parsing itself
      // fails, the layout params are not set either.
      Log.d("GalleryImageAdapter", (e.getMessage() != null) ? e.getMessage() : "Exception");

      Log.i("GalleryImageAdapter", "JSON Exception : " + e);

    }

    return imageView;

  }

}

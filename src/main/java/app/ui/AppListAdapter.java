/*
 * Binds a list of AppItem objects to recycled rows, each showing an icon, rating, title, version
 * and an action button. Icons come first from an in-memory LruCache of bitmaps keyed by icon URL.
 * On a miss the row shows a default icon and asks ImageCache; its callback fills the row if the
 * row is still bound to that URL, and stores the bitmap through cacheBitmap. The item's status
 * string picks the button's look. The button's click handler reads the button's text back to
 * choose between opening, installing, updating or uninstalling through InstallManager.
 */
package app.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import model.AppItem;

import common.DeviceInfo;
import c2.ImageCache;
import app.ui2.AppViewHolder;
import store.InstallManager;

import java.util.List;

import app.storage2.AppContext;
import app.storage2.DrawableRes;
import app.storage2.LayoutRes;
import app.storage2.StringRes;

public class AppListAdapter extends BaseAdapter {

  /**
   * Backing list of AppItem objects, replaced as a whole by setItems; getView and the click
   * handler both index into it by position.
   */
  private List items;

  private ImageCache imageCache;

  /**
   * Bitmap cache keyed by icon URL; because sizeOf is overridden below, its limit counts bytes,
   * not entries.
   */
  private LruCache bitmapCache;

  public AppListAdapter (List listItems) {

    ActivityManager mActivityManager = (ActivityManager)
      AppContext.getAppStore().getSystemService(Context.ACTIVITY_SERVICE);

    // An eighth of the app's memory class, in bytes
    int bitmapCacheSize = (1024 * 1024 * mActivityManager.getMemoryClass()) / 8;

    // With a memory class of 64 the limit is 64 * 1048576 / 8 = 8388608 bytes, and
    // least-recently-used entries are evicted once the summed byte counts pass it.
    bitmapCache = new LruCache(bitmapCacheSize) {

      protected int sizeOfBitmap (String key, Bitmap bitmap) {

        return bitmap.getByteCount();

      }

      // LruCache calls this for each entry; returning the bitmap's byte count is what makes the
      // limit a byte budget.
      protected int sizeOf (Object key, Object value) {

        return sizeOfBitmap((String) key, (Bitmap) value);

      }

    };

    items = listItems;

    imageCache = new ImageCache();

  }

  public void cacheBitmap (String key, Bitmap value) {

    // Stores only on a miss, so the first bitmap cached for a URL is kept; the lookup also marks
    // an existing entry as recently used.
    if (getCachedBitmap(key) == null) {

      bitmapCache.put(key, value);

    }

  }

  public Bitmap getCachedBitmap (String key) {

    return (Bitmap) bitmapCache.get(key);

  }

  /**
   * Swaps the list and notifies the view so that getCount and getView read the new data.
   */
  public void setItems (List listItems) {

    items = listItems;

    AppListAdapter.this.notifyDataSetChanged();

  }

  public int getCount () {

    return items.size();

  }

  public Object getItem (int position) {

    return position;

  }

  public long getItemId (int position) {

    return position;

  }

  /**
   * Binds one row. Views are recycled through convertView, with the AppViewHolder kept as its tag,
   * so any field not set on this call keeps the previous row's value.
   */
  public View getView(final int position, View convertView, ViewGroup viewGroup) {

    // An empty list returns the passed-in view untouched instead of indexing into the list.
    if (items.isEmpty()) return convertView;

    final AppItem mItem = (AppItem) items.get(position);

    AppViewHolder viewHolder;

    if (convertView == null) {

      convertView       = AppContext.getAppStore().getLayoutInflater().inflate(LayoutRes.appListItem, null);
      viewHolder        = new AppViewHolder(convertView);

      convertView.setTag(viewHolder);

    } else {

      viewHolder = (AppViewHolder) convertView.getTag(); 

    }

    final ImageView imageView = viewHolder.getIconView();

    final RatingBar ratingBar = viewHolder.getRatingBar();

    final TextView  appTitle  = viewHolder.getTitleView();

    final TextView  appVersion = viewHolder.getSubtitleView();

    final Button actionButton = viewHolder.getActionButton();

    if (mItem != null) {

      if (mItem.getRating() != null) {

        ratingBar.setRating(Float.valueOf(mItem.getRating()));

      }

      String versionFormat = AppContext.getAppStore()
        .getResources().getString(StringRes.versionFormat);

      // When the selected section is 2 the installed version is shown; otherwise the item's listed
      // version is shown.
      if (DeviceInfo.getSelectedSection() == 2) {

        appVersion.setText(String.format(versionFormat, mItem.getInstalledVersion()));

      } else {

        appVersion.setText(String.format(versionFormat, mItem.getVersion()));

      }

      // The tag records which URL this row currently wants, so an image that arrives late for a
      // recycled row can be recognised.
      imageView.setTag(mItem.getIconUrl());

      if (mItem.getIconUrl() != null) {

        Bitmap mCachedBitmap = getCachedBitmap(mItem.getIconUrl());

        if (mCachedBitmap == null) {

          // The default icon goes up first so a recycled row does not keep the previous app's icon
          // while loading.
          imageView.setImageResource(DrawableRes.defaultAppIcon);

          Drawable mDrawable = imageCache.loadDrawable(mItem.getToken(), mItem.getIconUrl(), new ImageCache.ImageCallback () {

            public void onImageLoaded (Drawable drawable, String key) {

              if (drawable != null) {

                // Only draws if the row is still bound to this item's URL; the bitmap is cached
                // under the loader's key either way.
                if (mItem.getIconUrl().equals(imageView.getTag())) {

                  imageView.setImageDrawable(drawable);

                }

                Bitmap mBitmap = ((BitmapDrawable) drawable).getBitmap();

                cacheBitmap(key, mBitmap);

              }

            }

          });

          // A non-null return means the drawable was available at once, so it is shown now rather
          // than through the callback.
          if (mDrawable != null) {

            imageView.setImageDrawable(mDrawable);

          }

        } else {

          imageView.setImageBitmap(mCachedBitmap);

        }

      } else {

        imageView.setImageResource(DrawableRes.defaultAppIcon);

      }

      appTitle.setText(mItem.getTitle());

      // The action button's look follows the item's install status
      if (mItem.getStatus().equals("installed")) {

        if (mItem.getStatus().equals("update")) {

          actionButton.setBackgroundResource(DrawableRes.buttonUpdateBackground);

          actionButton.setText(StringRes.updateText);

          actionButton.setCompoundDrawablesWithIntrinsicBounds(DrawableRes.iconUpdate, 0, 0, 0);

          actionButton.setPadding(20, 0, 0, 0);

        }

        actionButton.setBackgroundResource(DrawableRes.buttonOpenBackground);

        actionButton.setText(StringRes.openText);

        actionButton.setCompoundDrawablesWithIntrinsicBounds(DrawableRes.iconOpen, 0, 0, 0);

        actionButton.setPadding(20, 0, 0, 0);

      } else if (mItem.getStatus().equals("not_installed")) {

        actionButton.setBackgroundResource(DrawableRes.buttonInstallBackground);

        actionButton.setText(StringRes.installAction);

        actionButton.setCompoundDrawablesWithIntrinsicBounds(DrawableRes.iconDownload, 0, 0, 0);

        actionButton.setPadding(20, 0, 0, 0);

      } else if (mItem.getStatus().equals("downloading")) {

        actionButton.setBackgroundResource(DrawableRes.buttonDownloadingBackground);

        actionButton.setText(StringRes.downloadingText);

        actionButton.setCompoundDrawablesWithIntrinsicBounds(DrawableRes.iconDownload, 0, 0, 0);

        actionButton.setPadding(20, 0, 0, 0);

      } else if (mItem.getStatus().equals("no_update")) {

        actionButton.setBackgroundResource(DrawableRes.buttonOpenBackground);

        actionButton.setText(StringRes.openText);

        actionButton.setCompoundDrawablesWithIntrinsicBounds(DrawableRes.iconOpen, 0, 0, 0);

        actionButton.setPadding(20, 0, 0, 0);

      } else if (mItem.getStatus().equals("update")) {

        actionButton.setBackgroundResource(DrawableRes.buttonUpdateBackground);

        actionButton.setText(StringRes.updateText);

        actionButton.setCompoundDrawablesWithIntrinsicBounds(DrawableRes.iconUpdate, 0, 0, 0);

        actionButton.setPadding(20, 0, 0, 0);

      }

      // The listener is reattached on every bind and closes over position and this button; it
      // chooses its action from the button's current text, so that text must match the string
      // resources compared below.
      actionButton.setOnClickListener(new View.OnClickListener () {

        public void onClick (View view) {

          final Context context = AppContext.getAppStore();

          if (view instanceof Button) {

            String mText = ((Button) view).getText().toString();

            // A row that is already downloading ignores taps.
            if (mText.equals(context.getString(StringRes.downloadingText))) return;

            if (items.isEmpty()) return;

            // Reads the item again at click time, so it reflects the list as it is when tapped
            // rather than when bound.
            final AppItem mItem = (AppItem) items.get(position);

            if (mText.contentEquals(context.getText(StringRes.openText))) {

              InstallManager.openApp(mItem);

            } else if (

              mText.contentEquals(context.getText(StringRes.installAction)) ||
              mText.contentEquals(context.getText(StringRes.updateText))

            ) {

              // Install and update go ahead only when a download URL exists; status and button
              // switch to downloading at once, so a second tap hits the early return above.
              if (mItem.getDownloadUrl() != null) {

                InstallManager.sendAction("INSTALL", mItem);

                mItem.setStatus("downloading");

                actionButton.setBackgroundResource(DrawableRes.buttonDownloadingBackground);

                actionButton.setText(StringRes.downloadingText);

                actionButton.setCompoundDrawablesWithIntrinsicBounds(DrawableRes.iconDownload, 0, 0, 0);

                actionButton.setPadding(20, 0, 0, 0);

              }

            } else if (mText.contentEquals(context.getText(StringRes.uninstallText))) {

              InstallManager.sendAction("UNINSTALL", mItem);

            }

          }

        }

      }); 

    }

    return convertView;

  }

}

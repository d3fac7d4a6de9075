/*
 * Shows full-screen screenshots in a swipeable pager, opened at a given index. Each entry of the
 * "screen_shoots" extra is a JSON string whose "url" field is loaded through the shared
 * ImageLoader, with the "token" extra passed on as extraForDownloader so the request is
 * authenticated. A spinner shows while each page loads; a failed load shows a delete icon, and an
 * out-of-memory failure empties the memory cache.
 */
package com.torlezo.android.appstore;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.storage2.IdRes;
import app.storage2.LayoutRes;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageGalleryActivity extends Activity {

	private ViewPager pager;
	private ImageLoader imageLoader;
	private String token;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.app_detail_images);
		Bundle bundle = getIntent().getExtras();
		
		ArrayList<String> imageUrl = bundle.getStringArrayList("screen_shoots");
		// Defaults to the first page when no position is given.
		int imagePosition = bundle.getInt("image_position",0);
		token = bundle.getString("token") ;

		imageLoader = ImageLoader.getInstance();

		pager = (ViewPager) findViewById(IdRes.pager);
		pager.setAdapter(new ImagePagerAdapter(imageUrl));
		pager.setCurrentItem(imagePosition);
	}

	private class ImagePagerAdapter extends PagerAdapter {

		/**
		 * Holds the JSON strings themselves, not URLs; each is parsed only when its page is built.
		 */
		private List images;
		private LayoutInflater inflater;

		ImagePagerAdapter(List images) {
			this.images = images;
			inflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View imageLayout = (FrameLayout) inflater.inflate(LayoutRes.item_pager_image, null);
			final ImageView image = (ImageView) imageLayout.findViewById(IdRes.image);
			final ProgressBar progress = (ProgressBar) imageLayout.findViewById(IdRes.loading);
			
			// If the entry is not valid JSON or has no "url", imageUrl stays null and is still
			// passed to the loader.
			String imageUrl = null;
			try {
				imageUrl = new JSONObject((String)images.get(position)).getString("url");
			}catch (JSONException e) {
				Log.d("ImagePagerAdapter",e.getMessage()!=null ? e.getMessage() : "Exception");
				Log.i("ImagePagerAdapter","JSON Exception : "+e);
			}
			
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.extraForDownloader(token)
					.build();

			// Both caches are on, and IN_SAMPLE_POWER_OF_2 decodes at a power-of-two reduction to
			// save memory.
			imageLoader.displayImage(imageUrl, image, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							progress.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, android.graphics.Bitmap loadedImage) {
							progress.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							progress.setVisibility(View.GONE);

							image.setImageResource(android.R.drawable.ic_delete);
							switch (failReason.getType()) {
							case OUT_OF_MEMORY:
								imageLoader.clearMemoryCache();
								break;
							default:
								break;
							}
						}
					});

			// Added at index 0 of the pager; the returned layout is itself the page key, which
			// isViewFromObject relies on.
			if (container instanceof ViewPager) {
				((ViewPager) container).addView(imageLayout, 0);
			}
			return imageLayout;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			if (container instanceof ViewPager) {
				((ViewPager) container).removeView((View) object);
			}
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved, so the pager's restoreState receives null and the empty
			// restoreState ignores it.
			return null;
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}
}

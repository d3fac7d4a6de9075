/*
 * Shows a grid of launchable entries: up to three built-in screens of this app, each added only
 * when its AppState status equals 1, plus every launcher activity of each package in ModeService's
 * kiosk list, all sorted together by label. onCreateView inflates the layout and records this
 * app's package name and the WallpaperManager. onStart and refresh both rebuild the list, apply or
 * clear the wallpaper background and install a new GridAdapter over that list. The click listener
 * reads the shared apps field, so apps and the adapter must always be replaced together to keep
 * grid positions and entries in step.
 */
package app.grid;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlezo.android.modeagent.services.ModeService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.apps.AppEntry;
import app.apps.AppState;
import app.res.AnimIds;
import app.res.IdIds;
import app.state.DrawableIds;
import app.state.StringIds;
import app.storage2.DrawableRes;
import app.storage2.StringRes;
import app.ids.ColorIds;
import app.ids.StyleIds;
import kiosk.ForegroundPackageResolver;

public class AppLauncherFragment extends RefreshableFragment {
	private static final String TAG = AppLauncherFragment.class.getSimpleName() + "==================>";

	private GridView gridView;
	private GridAdapter adapter;
	private List apps;
	private View rootView;
	private View wallpaperView;
	/**
	 * Set in onCreateView to this app's own package; the built-in entries point at activities
	 * inside it.
	 */
	private String packageName = "";

	private WallpaperManager wallpaperManager;

	/**
	 * Finds the ACTION_MAIN / CATEGORY_LAUNCHER activities of one package; a null result is
	 * replaced by an empty list so the caller can loop without a check.
	 */
	private static List queryLauncherActivities(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setPackage(packageName);
		List list = packageManager.queryIntentActivities(intent, 0);
		if (list == null) {
			list = new ArrayList();
		}
		return list;
	}

	/**
	 * Builds a new list on every call and never edits the current one, so callers must reassign
	 * apps and the adapter from the result.
	 */
	private List buildAppList() {
		List list = Collections.synchronizedList(new ArrayList());

		// Add Content Store
		if (AppState.getContentStoreStatus() == 1) {
			// The three built-in entries follow one pattern: an explicit component in this app's
			// package, NEW_TASK so it can start from any context, and a label and icon from
			// resources.
			AppEntry appEntry = new AppEntry();
			Intent intent = new Intent();
			ComponentName componentName = new ComponentName(packageName,
					"com.torlezo.android.contentstore.StartupActivity");
			intent.setComponent(componentName);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			appEntry.setIntent(intent);
			appEntry.setLabel(getString(StringIds.contentStoreLabel));
			appEntry.setIcon(getResources().getDrawable(DrawableIds.contentStoreIcon));
			list.add(appEntry);
		}

		// Add App Store
		if (AppState.getAppStoreStatus() == 1) {
			AppEntry appEntry = new AppEntry();
			Intent intent = new Intent();
			ComponentName componentName = new ComponentName(packageName,
					"com.torlezo.android.appstore.StartupActivity");
			intent.setComponent(componentName);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			appEntry.setIntent(intent);
			appEntry.setLabel(getString(StringRes.appStoreLabel));
			appEntry.setIcon(getResources().getDrawable(DrawableRes.appStoreIcon));
			list.add(appEntry);
		}

		// Add Help Desk
		if (AppState.getCustomerSupportStatus() == 1) {
			AppEntry appEntry = new AppEntry();
			Intent intent = new Intent();
			ComponentName componentName = new ComponentName(packageName,
					"com.torlezo.android.helpdesk.StartupActivity");
			intent.setComponent(componentName);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			appEntry.setIntent(intent);
			appEntry.setLabel(getString(ColorIds.helpDeskLabel));
			appEntry.setIcon(getResources().getDrawable(StyleIds.styleAttr));
			list.add(appEntry);
		}

		// Add Kiosk Apps
		List kioskAppList = ModeService.getKioskAppList();
		PackageManager pm = getActivity().getPackageManager();

		for (int i = 0; i < kioskAppList.size(); i++) {
			// TextUtils.isEmpty treats null and empty names alike, so both are skipped; entries
			// must be strings, as the cast below shows.
			if (!TextUtils.isEmpty((CharSequence) kioskAppList.get(i))) {

				List list_activities = queryLauncherActivities(getActivity(), (String) kioskAppList.get(i));

				for (int j = 0; j < list_activities.size(); j++) {

					ResolveInfo resolveInfo = (ResolveInfo) list_activities.get(j);
					ActivityInfo info = resolveInfo.activityInfo;

					if (info != null) {
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						// Built from the kiosk package name and the resolved activity's class
						// name, so it targets exactly that activity.
						intent.setComponent(new ComponentName((String) kioskAppList.get(i), info.name));
						// setFlags replaces any flags set earlier; with NEW_TASK,
						// RESET_TASK_IF_NEEDED brings the app's existing task forward as a
						// home-screen launch does.
						intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);

						AppEntry appEntry = new AppEntry();
						appEntry.setIntent(intent);
						// loadLabel may return any CharSequence type, so it is converted to a
						// String.
						appEntry.setLabel(info.loadLabel(pm).toString());
						appEntry.setIcon(info.loadIcon(pm));
						list.add(appEntry);
					}
				}
			}
		}

		// Sorted after all sources are added, so built-in and kiosk entries are interleaved by
		// label; this order is the order of grid positions.
		Collections.sort(list, new AppEntry.LabelComparator());

		return list;
	}


	/**
	 * Does nothing until onStart has looked up wallpaperView. A SecurityException while reading
	 * the wallpaper is logged and leaves the previous background in place.
	 */
	private void applyWallpaper() {
		if (wallpaperView != null) {
			if (ForegroundPackageResolver.isWallpaperEnabled()) {
				try {
					wallpaperView.setBackground(wallpaperManager.getDrawable());
				} catch (SecurityException e) {
					Log.e(TAG, "Could not get wallpaper: " + e);
				}
			} else {
				wallpaperView.setBackground(null);
			}
		}
	}

	@Override
	public void refresh() {
		// Skipped while detached, because buildAppList needs getString and getActivity. Before the
		// first onStart gridView is null, so only the fields change and onStart installs its own
		// adapter later.
		if (this.isAdded()) {
			apps = buildAppList();
			applyWallpaper();
			adapter = new GridAdapter(apps);
			if (gridView != null) {
				gridView.setAdapter(adapter);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflated without a parent, so no container layout params are applied to the root.
		rootView = inflater.inflate(AnimIds.appLauncherLayout, null);
		packageName = rootView.getContext().getPackageName();
		wallpaperManager = WallpaperManager.getInstance(this.rootView
				.getContext());

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Rebuilt every time the fragment starts, so changed status flags or kiosk packages show
		// up when the screen returns.
		apps = buildAppList();

		wallpaperView = rootView.findViewById(IdIds.wallpaperView);
		applyWallpaper();

		gridView = (GridView) rootView.findViewById(IdIds.gridView);
		adapter = new GridAdapter(apps);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * Keeps the list it is given rather than a copy; getView reads entries by grid position.
	 */
	private class GridAdapter extends BaseAdapter {
		private List items;

		public GridAdapter(List apps) {
			this.items = apps;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						AnimIds.gridItemLayout, null);
			}
			// A recycled convertView keeps its layout, and only its icon and label are overwritten
			// for the new position.
			AppEntry entry = (AppEntry) items.get(position);
			ImageView iconView = (ImageView) convertView
					.findViewById(IdIds.appIcon);
			iconView.setImageDrawable(entry.getIcon());
			TextView labelView = (TextView) convertView
					.findViewById(IdIds.appLabel);
			labelView.setText(entry.getLabel());
			return convertView;
		}
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView parent, View view, int position,
				long id) {
			// apps is null only before the first build. position indexes apps, which matches the
			// grid because apps and the adapter are always assigned from the same list.
			if (apps == null) {
				return;
			}
			AppEntry entry = (AppEntry) apps.get(position);
			startActivity(entry.getIntent());
		}
	};

}

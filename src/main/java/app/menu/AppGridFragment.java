/*
 * Shows a grid of app items for one listing. The listing is fixed by the position read from
 * DeviceInfo when the fragment is built: positions 1, 2 and 4 load by type number, and any other
 * position looks up a category in the static shared list. Batches arrive through the
 * ResultListener callback onItemsLoaded. Each batch either replaces the items or, when scrolling,
 * merges into them; sortItems then rebuilds the list on the UI thread and hands it to the adapter.
 * A 22-second timer and a network check control the retry view, and a local broadcast receiver
 * refreshes item status while a view exists.
 */
package app.menu;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.preference.PreferenceManager;

import app.loaders.AppLoader;
import app.storage2.AppContext;
import app.storage2.IdRes;
import app.storage2.LayoutRes;
import app.ui.AppListAdapter;
import app.cloudmessage.ResultListener;

import model.AppItem;
import model.CategoryInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import common.DeviceInfo;

import com.torlezo.android.appstore.AppStore;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import app.net.NetworkUtils2;

public class AppGridFragment extends Fragment implements ResultListener {

    private View rootView;
    private LinearLayout retryView;

    /**
     * Fires once, 22000 ms after startTimeout, to show the retry view. Each startTimeout call
     * replaces it, and a batch with the deleted flag set cancels it.
     */
    private Timer timeoutTimer;
    /**
     * The listing selector, taken from DeviceInfo in the constructor, so it is set before any
     * lifecycle call.
     */
    private int position = -1;
    private GridView gridView;
    public AppListAdapter adapter;
    /**
     * Backing list for the adapter. Full loads and sorts assign a new list to this field rather
     * than changing the old one, so code must read the field again instead of keeping a reference.
     */
    private CopyOnWriteArrayList items = new CopyOnWriteArrayList();
    /**
     * Holds the most recent batch; only onItemsLoaded assigns it.
     */
    private CopyOnWriteArrayList lastResults = new CopyOnWriteArrayList();
    private AppLoader loadTask;
    /**
     * The request this fragment follows. The first batch that arrives fixes it, and later batches
     * with a different id are dropped.
     */
    private String requestId;
    /**
     * Lets onCreate and onCreateView register the receiver only once, and lets onDestroyView
     * unregister it only when it is registered.
     */
    private boolean receiverRegistered = false;
    /**
     * Category list shared by all instances, indexed by position in the default branch of
     * loadByType.
     */
    private static List sharedItems;

    public AppGridFragment() {
        this(false);
    }

    /**
     * Reads the position here, so the listing is chosen at construction; isInfoNeeded only clears
     * the item list.
     */
    public AppGridFragment(boolean isInfoNeeded) {
        super();
        position = DeviceInfo.getPosition();
        if (isInfoNeeded) {
            items.clear();
        }

    }

    /**
     * On each app-updated broadcast, asks the current loader to refresh status for the followed
     * request and redraws the grid. Nothing happens before the first load starts.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (loadTask != null) {
                loadTask.refreshStatus(requestId);
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Hides the retry view when the network is connected and shows it otherwise. It posts to the
     * AppStore UI thread, so it can be called from any thread, and does nothing when no AppStore
     * is set.
     */
    private void updateEmptyState() {
        if (AppContext.getAppStore() != null) {
            AppContext.getAppStore().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (NetworkUtils2.isNetworkConnected(appcontext.AppContext.getContext())) {
                        retryView.setVisibility(View.GONE);
                    } else {
                        retryView.setVisibility(View.VISIBLE);
                    }

                }

            });
        }
    }

    // Shows the retry view if loading has not finished in time
    private void startTimeout() {
        // Cancels any earlier timer, so only the latest load's deadline can show the retry view.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        timeoutTimer = new Timer();
        // Nothing here hides the view again; it stays until retry is tapped or updateEmptyState
        // finds a connection.
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (AppContext.getAppStore() != null) {
                    AppContext.getAppStore().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            retryView.setVisibility(View.VISIBLE);

                        }

                    });
                }
            }
        }, 22000);
    }

    /**
     * Restarts the timeout, then starts a loader with the type number as its third argument. The
     * loader is kept so the receiver and onActivityCreated can check it.
     */
    private void loadApps(String categoryId) {
        startTimeout();
        loadTask = (AppLoader) new AppLoader(rootView).execute(null, "0", categoryId, null);
    }

    /**
     * Positions 4, 2 and 1 load that type number and set the matching title. Any other position
     * uses the shared category at that index: position 7 reads sharedItems.get(7), loads with its
     * code as the first argument and shows its name. That branch starts no timeout and loads
     * nothing when sharedItems is null.
     */
    private void loadByType(int position) {
        switch (position) {
            case 4:
                loadApps(Integer.toString(4));
                // The load has already started; only the title needs the fragment attached,
                // because getString needs a context.
                if (!isAdded()) return;
                setTitle(getString(app.storage2.StringRes.titleTypeFour));
                break;
            case 2:
                loadApps(Integer.toString(2));
                if (!isAdded()) return;
                setTitle(getString(app.storage2.StringRes.titleTypeTwo));
                break;
            case 1:
                loadApps(Integer.toString(1));
                if (!isAdded()) return;
                setTitle(getString(app.storage2.StringRes.titleTypeOne));
                break;
            default:
                if (sharedItems != null) {

                    CategoryInfo categoryInfo = (CategoryInfo) sharedItems.get(position);
                    if (categoryInfo != null) {
                        String catCode = categoryInfo.getCode();
                        if (isAdded()) {
                            setTitle(((CategoryInfo) sharedItems.get(this.position)).getName());
                        }
                        loadTask = (AppLoader) new AppLoader(rootView).execute(catCode, null, null, null);
                    }


                }
                break;
        }
    }

    /**
     * Must be set before a fragment with a category position loads, or that fragment loads
     * nothing.
     */
    public static void setSharedItems(List sharedItems) {
        AppGridFragment.sharedItems = sharedItems;
    }

    public static List getSharedItems() {
        return sharedItems;
    }

    /**
     * Reads the stored session id off the main thread. Only when it differs from the default "0"
     * does it post loadByType back to the main looper, so with no session nothing loads.
     */
    private void reloadIfLoggedIn() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                String sessionId = prefs.getString("session_id", "0");
                if (!sessionId.equals("0")) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            loadByType(position);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Posts to the activity's UI thread and is skipped while the fragment is detached. It also
     * redraws the grid.
     */
    private void setTitle(final String title) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppContext.getAppStore().setTitle(title);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * A batch is kept only if its requestId matches the followed one. Without scroll, files
     * replaces items. With scroll, the entries in page are removed first, then each entry of files
     * not already present is appended, so a reloaded page is not duplicated. reset selects the
     * sort order in sortItems.
     */
    @Override
    public void onItemsLoaded(final CopyOnWriteArrayList files, boolean scroll,
                              int reset, final String requestId, final CopyOnWriteArrayList page, boolean deleted) {
        updateEmptyState();
        // deleted is the loader's fromCloud flag: only the server's answer cancels the timer, and a
        // cached replay leaves it running while that answer is awaited.
        if (deleted) {
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
            }
        }

        // The first callback decides which request this fragment follows.
        if (this.requestId == null) {
            this.requestId = requestId;
        }

        if (scroll == false) {
            if (!this.requestId.equals(requestId)) {
                return;
            }
            this.requestId = requestId;
            items = files;
        } else {
            if (!this.requestId.equals(requestId)) {
                return;
            }
            this.requestId = requestId;

            // Drop the entries of the reloaded page, then append new entries
            CopyOnWriteArrayList removedItems = new CopyOnWriteArrayList();
            removedItems.addAll(page);

            // Both loops rely on AppItem equality. Example: items [a,b,c], page [b,c] and files
            // [c,d] leave [a] after removal and [a,c,d] after appending.
            Iterator iterator = removedItems.iterator();
            while (iterator.hasNext()) {
                AppItem sItem = (AppItem) iterator.next();
                if (items.contains(sItem)) {
                    items.remove(sItem);
                }
            }
            Iterator iterator2 = files.iterator();
            while (iterator2.hasNext()) {
                AppItem sItem2 = (AppItem) iterator2.next();
                if (!items.contains(sItem2)) {
                    items.add(sItem2);
                }
            }
        }

        // Kept in both modes.
        lastResults = files;

        sortItems(reset);
    }

    @Override
    public void onResult(List results) {
    }

    /**
     * Empties the current list in place without notifying the adapter.
     */
    public void clearItems() {
        if (items != null) {
            items.clear();
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        // Registers this instance as the current fragment in AppContext.
        AppContext.setFragment(this);

        // Reloads unless a finished loader has already filled items, which can happen when a
        // retained instance gets a new activity.
        if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.FINISHED || items.size() == 0) {
            reloadIfLoggedIn();
        }

        // A fresh adapter over the current items, because the grid view is new for each view
        // creation.
        adapter = new AppListAdapter(items);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View v, int position, long id) {

                // Taps are ignored while detached, since the activity is cast to AppStore below.
                if (getActivity() == null) {
                    return;
                }
                // Store the displayed icon on the item if it has none yet
                if (((AppItem) items.get(position)).getIcon() == null) {
                    // Requires the cell icon to be a BitmapDrawable, or the cast throws. The
                    // bitmap is encoded as PNG, whose quality argument is ignored, and the bytes
                    // are stored so the item carries its icon into openDetail.
                    BitmapDrawable drawable = (BitmapDrawable) ((ImageView) v.findViewById(IdRes.appIcon)).getDrawable();
                    Bitmap bmp = drawable.getBitmap();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] byteArray = stream.toByteArray();
                    ((AppItem) items.get(position)).setIcon(byteArray);
                }
                ((AppStore) (getActivity())).openDetail((AppItem) items.get(position));
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Retaining the instance keeps items, loadTask and requestId across configuration changes,
        // which is what lets onActivityCreated skip the reload.
        setRetainInstance(true);
        super.onCreate(savedInstanceState);

        // Same guard as in onCreateView, so the receiver is registered once whichever callback
        // runs first.
        if (!receiverRegistered) {
            LocalBroadcastManager.getInstance(appcontext.AppContext.getContext()).registerReceiver(updateReceiver, new IntentFilter("com.torlezo.android.store.app.updated.local.broadcast"));
            receiverRegistered = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. The view is also given to each AppLoader and published to
        // AppContext below.
        rootView = inflater.inflate(LayoutRes.gridFragment, null);
        gridView = (GridView) rootView.findViewById(IdRes.appGrid);

        retryView = (LinearLayout) rootView.findViewById(IdRes.retryLayout);
        // Hides the view, reloads, then checks the network again, so the view reappears at once
        // when offline.
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppContext.getAppStore().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        retryView.setVisibility(View.GONE);
                        reloadIfLoggedIn();
                        updateEmptyState();
                    }
                });
            }
        });

        if (!receiverRegistered) {
            LocalBroadcastManager.getInstance(appcontext.AppContext.getContext()).registerReceiver(updateReceiver, new IntentFilter("com.torlezo.android.store.app.updated.local.broadcast"));
            receiverRegistered = true;
        }

        AppContext.setRootView(rootView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A failure while unregistering is logged and swallowed, so view teardown continues.
        try {
            // The receiver is unregistered in onDestroyView and registered again in onCreateView
            // when a retained fragment gets a new view.
            if (receiverRegistered) {
                LocalBroadcastManager.getInstance(appcontext.AppContext.getContext()).unregisterReceiver(updateReceiver);
                receiverRegistered = false;
            }
        } catch (Exception e1) {
            Log.d("GridFragment", e1.getMessage() != null ? e1.getMessage() : "Exception");
            Log.i("GridFragment", "Exception : " + e1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mPos", position);
    }

    /**
     * Returns the live list, which the next load or sort may replace.
     */
    public List getItems() {
        return items;
    }


    /**
     * Each case sorts a copy on the UI thread and swaps it in: 1 by name ascending, 2 by count
     * descending, 3 by score descending, 4 by date descending, and 0 rebinds without sorting. Any
     * other value, or a missing AppStore, leaves the adapter unchanged. For counts 5, 9 and 2,
     * code 2 gives 9, 5, 2.
     */
    public void sortItems(int Sorting) {
        if (AppContext.getAppStore() != null && (Sorting == 1)) {
            AppContext.getAppStore().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Sorting an array copy and building a new list leaves any holder of the old
                    // list unaffected.
                    AppItem[] tempAppItem = (AppItem[]) items.toArray(new AppItem[items.size()]);
                    Arrays.sort(tempAppItem, new Comparator<AppItem>() {
                        public int compare(AppItem app1, AppItem app2) {
                            return app1.getName().compareTo(app2.getName());
                        }

                    });

                    items = new CopyOnWriteArrayList<>(Arrays.asList(tempAppItem));
                    adapter.setItems(items);
                }

            });
        }

        if (AppContext.getAppStore() != null && (Sorting == 2)) {
            AppContext.getAppStore().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppItem[] tempAppItem = (AppItem[]) items.toArray(new AppItem[items.size()]);
                    Arrays.sort(tempAppItem, new Comparator<AppItem>() {
                        public int compare(AppItem app1, AppItem app2) {
                            // Boxed so compareTo can be used; the arguments are swapped to get
                            // descending order.
                            return ((Integer) app2.getCount()).compareTo(app1.getCount());
                        }

                    });

                    items = new CopyOnWriteArrayList<>(Arrays.asList(tempAppItem));
                    adapter.setItems(items);
                }

            });
        }

        if (AppContext.getAppStore() != null && (Sorting == 3)) {
            AppContext.getAppStore().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppItem[] tempAppItem = (AppItem[]) items.toArray(new AppItem[items.size()]);
                    Arrays.sort(tempAppItem, new Comparator<AppItem>() {
                        public int compare(AppItem app1, AppItem app2) {
                            return ((Float) app2.getScore()).compareTo(app1.getScore());
                        }

                    });

                    items = new CopyOnWriteArrayList<>(Arrays.asList(tempAppItem));
                    adapter.setItems(items);
                }

            });
        }

        if (AppContext.getAppStore() != null && (Sorting == 4)) {
            AppContext.getAppStore().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppItem[] tempAppItem = (AppItem[]) items.toArray(new AppItem[items.size()]);
                    Arrays.sort(tempAppItem, new Comparator<AppItem>() {
                        public int compare(AppItem app1, AppItem app2) {
                            return app2.getDate().compareTo(app1.getDate());
                        }

                    });

                    items = new CopyOnWriteArrayList<>(Arrays.asList(tempAppItem));
                    adapter.setItems(items);
                }

            });
        }

        if (AppContext.getAppStore() != null && (Sorting == 0)) {

            AppContext.getAppStore().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.setItems(items);
                }

            });
        }

    }
}

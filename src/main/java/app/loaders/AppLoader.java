/*
 * Loads a list of store apps in the background, marks each one with its install state and shows
 * the list in a grid. A task runs loadItems with four strings that pick a request. For most
 * requests it first replays any cached response through handleIntent and then sends a network
 * request with this loader as the handler. handleIntent parses the JSON reply into AppItems, keeps
 * only the visible ones and merges them with the list from the previous response. It then hands
 * the result to updateGrid on the UI thread. The fields apps, previousApps, changedApps and
 * hasChanges carry state from one response to the next, so the order in which responses arrive
 * matters.
 */
package app.loaders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.cache2.DualCacheManager;
import app.cloudmessage.ResultListener;
import app.cloudmessage.StoreRequestHelper;
import app.intent2.IntentHandler;
import app.menu.AppGridFragment;
import app.storage2.AppContext;
import app.storage2.IdRes;
import app.ui.AppListAdapter;

import model.AppItem;
import model.CategoryInfo;

import store.InstallManager;

import com.torlezo.android.appstore.service.AppStoreService;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Run with execute() and exactly four strings: category, rating type, message type and display
 * name. One instance may receive several responses, such as a cached one and a network one, and
 * each is compared with the one before it.
 */
public class AppLoader extends AsyncTask implements IntentHandler{
    private ProgressBar progressBar;
    private View rootView ;
    private TextView emptyView;
    private GridView gridView;
    /**
     * Items of the latest response after merging. It stays null until the first response is
     * parsed, and refreshStatus and updateGrid check for that.
     */
    private CopyOnWriteArrayList apps;
    /**
     * Merged list from the last parsed response, used as the baseline for the next comparison. It
     * starts empty, so a first non-empty response counts as all new.
     */
    private CopyOnWriteArrayList previousApps = new CopyOnWriteArrayList();
    /**
     * After each merge this points at the same list object as previousApps.
     */
    private CopyOnWriteArrayList displayedApps = new CopyOnWriteArrayList();
    /**
     * Items of the previous list that the latest response no longer contains, as found by
     * excludeCommon; it is sent to the listener together with apps.
     */
    private CopyOnWriteArrayList changedApps = new CopyOnWriteArrayList();
    /**
     * Set only by mergeLists: true when the latest response has package names that the previous
     * list lacked.
     */
    private boolean hasChanges = false;
    /**
     * True only when the response intent's DEFAULT extra is "CLOUD"; cached replays use "LOCAL".
     */
    private boolean fromCloud = false;

    /**
     * Used when the loader works inside a fragment layout. The progress bar and empty text are
     * looked up in rootView and gridView stays null, so updateGrid reports results to the fragment
     * instead of filling a grid itself.
     */
    public AppLoader(View rootView) {
        this.rootView = rootView;
        progressBar = (ProgressBar)  rootView.findViewById(IdRes.progressBar);
        emptyView = (TextView)rootView.findViewById(IdRes.emptyText);
    }


     /**
      * Recomputes the status of every current item from the installed-app list. msgType is only
      * passed on to the listener if a download is reported.
      */
     public void refreshStatus(final String msgType) {
        if (apps == null) {
            return;
        }

        for (int i = 0; i < apps.size(); i++) {
            final AppItem appItem = (AppItem) apps.get(i);

            checkDownloading(appItem.getDisplayName(), msgType);

            // Verify Installed Apps DATA and appItem DATA then verify if item is updated
            boolean isAdded = InstallManager.isInstalled(AppStoreService.getInstalledApps(), appItem.getPackageName(), appItem);
            // An installed item ends up as "update" or "no_update"; "installed" is overwritten
            // straight away.
            if (isAdded) {
                appItem.setStatus("installed");
                boolean isUpdated = InstallManager.hasUpdate(AppStoreService.getInstalledApps(), appItem.getPackageName(), appItem.getVersion());
                appItem.setStatus(isUpdated ? "update" : "no_update");
            } else {
                appItem.setStatus("not_installed");
            }
        }
    }

    /**
     * Asks through an ordered broadcast whether the file named displayName plus ".apk" is being
     * downloaded. The answer arrives later in the result receiver, so it can replace a status set
     * after this call, and it is matched against whatever apps holds at that time.
     */
    private void checkDownloading(final String displayName, final String msgType) {
        Intent intent = new Intent("com.torlezo.android.market.GET_DOWNLOADED_LIST");
        intent.putExtra("displayName", displayName + ".apk");

        // With a null scheduler the result receiver runs on the main thread. The initial code is
        // -1 and the initial extras are null, so only extras added by receivers are seen.
        AppContext.getAppStore().sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // getResultExtras(true) creates an empty bundle when no receiver set one, so the
                // name below is null and the method stops.
                Bundle bundle = getResultExtras(true);
                boolean isDownloading = bundle.getBoolean("isDownloading");
                String dn = bundle.getString("displayName");
                if (dn == null) {
                    return;
                }
                for (int i = 0; i < apps.size(); i++) {
                    AppItem appItem1 = (AppItem) apps.get(i);
                    // Only the first item whose name matches is marked, and only when the flag is
                    // true; the listener then gets the whole list again with the current diff
                    // state.
                    if (dn.equals(appItem1.getDisplayName()+ ".apk") && isDownloading) {
                        appItem1.setStatus("downloading");
                        ((ResultListener)AppContext.getFragment()).onItemsLoaded(apps,hasChanges,0,msgType,changedApps,fromCloud);
                        break;
                    }
                }
            }
        }, null, -1, null, null);
    }

    /**
     * Returns the items the grid should add and sets hasChanges. If both lists hold the same
     * package names, listOne is returned and nothing has changed. Otherwise, items of listOne
     * whose package name appears in listTwo count as common and the rest are new. Example: listOne
     * {A,B,C} and listTwo {A,B} give common {A,B}, return {C} and set hasChanges true. listOne {A}
     * and listTwo {A,B} leave nothing new, so {A} is returned and hasChanges is false.
     */
    private CopyOnWriteArrayList mergeLists(CopyOnWriteArrayList listOne, CopyOnWriteArrayList listTwo) {
        CopyOnWriteArrayList list = new CopyOnWriteArrayList();
        list.addAll(listOne);
        if (!isSameSet(listOne, listTwo)) {
            CopyOnWriteArrayList commonElements = new CopyOnWriteArrayList();
            Iterator outerIterator = listOne.iterator();
            while (outerIterator.hasNext()) {
                AppItem apps = (AppItem) outerIterator.next();
                Iterator innerIterator = listTwo.iterator();
                while (innerIterator.hasNext()) {
                    AppItem prevApps = (AppItem) innerIterator.next();
                    if (apps.getPackageName().equals(prevApps.getPackageName())) {
                        commonElements.add(apps);
                    }
                }
            }
            list.removeAll(commonElements);
            if (list.size() == 0) {
                hasChanges = false;
                return commonElements;
            } else {
                hasChanges = true;
                return list;
            }
        } else {
            hasChanges = false;
            return listOne;
        }
    }

    /**
     * Compares by package name: the sizes must be equal and the count of matching pairs must equal
     * that size. Example: {A,B} against {B,A} counts 2 matches for size 2, giving TRUE; {A,B}
     * against {A,C} counts 1, giving FALSE.
     */
    private Boolean isSameSet(CopyOnWriteArrayList listOne, CopyOnWriteArrayList listTwo) {
        if (listOne.size() == listTwo.size()) {
            int common = 0;
            for (int i = 0; i < listOne.size(); i++) {
                String id = ((AppItem) listOne.get(i)).getPackageName();
                for (int j = 0; j < listTwo.size(); j++) {
                    if (id.equals(((AppItem) listTwo.get(j)).getPackageName())) {
                        common++;
                    }
                }
            }
            if (common == listOne.size()) {
                return Boolean.TRUE;
            } else {
                return Boolean.FALSE;
            }
        } else {
            return Boolean.FALSE;
        }
    }

    /**
     * Returns the items of list1 that are not found in list2, working on copies so neither
     * argument changes. Unlike the other helpers, matching here uses contains(), that is
     * AppItem.equals, not the package name.
     */
    private CopyOnWriteArrayList excludeCommon(CopyOnWriteArrayList list1, CopyOnWriteArrayList list2) {
        CopyOnWriteArrayList commonElements = new CopyOnWriteArrayList();
        CopyOnWriteArrayList copyOfListOne = new CopyOnWriteArrayList(list1);
        CopyOnWriteArrayList copyOfListTwo = new CopyOnWriteArrayList(list2);
        Iterator iterator = copyOfListOne.iterator();
        while (iterator.hasNext()) {
            AppItem object = (AppItem) iterator.next();
            if (copyOfListTwo.contains(object)) {
                commonElements.add(object);
            }
        }
        copyOfListOne.removeAll(commonElements);
        return copyOfListOne;
    }

    /**
     * Posted to the UI thread because handleIntent, which can run inside the background loadItems,
     * also calls it.
     */
    private void showProgress(){
        AppContext.getAppStore().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Runs on the UI thread and does nothing while apps is null. With a rootView it toggles the
     * grid and the empty text, then hands apps, hasChanges, changedApps and the parameters to the
     * current fragment, which must implement ResultListener. Without a rootView it fills the
     * gridView given to the other constructor directly.
     */
    private void updateGrid(final String msgType, final boolean fromCloud ){
        AppContext.getAppStore().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(apps != null){

                    if (apps.size() == 0) {
                        if(rootView != null){
                            GridView gridView = (GridView) rootView.findViewById(IdRes.appGrid);
                            if (gridView != null) {
                                gridView.setVisibility(View.GONE);
                            }
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if(rootView != null){
                            // Showing the list..
                            GridView gridView = (GridView) rootView.findViewById(IdRes.appGrid);
                            if (gridView != null) {
                                gridView.setVisibility(View.VISIBLE);
                            }
                            emptyView.setVisibility(View.GONE);
                        }

                    }

                    //hide progress bar
                    hideProgress();
                    if(rootView != null){
                        ((ResultListener)AppContext.getFragment()).onItemsLoaded(apps,hasChanges,0,msgType,changedApps,fromCloud);
                    }else{
                        if(apps.size() > 0){
                            AppListAdapter sla = new AppListAdapter(apps);
                            gridView.setAdapter(sla);
                            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // A missing icon is taken from the bitmap already drawn in the
                                    // cell, so the detail screen gets it without another download;
                                    // the cast needs the cell's drawable to be a BitmapDrawable.
                                    if(((AppItem)apps.get(position)).getIconBytes() == null) {
                                        ImageView imageView = (ImageView) view.findViewById(IdRes.appIcon);

                                        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                        // PNG is lossless, so the quality value 100 has no effect.
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                        byte[] imageInByte = stream.toByteArray();
                                        ((AppItem) apps.get(position)).setIconBytes(imageInByte);
                                    }
                                    // The position is used as an index into apps, so apps must
                                    // still be the list the adapter was built from.
                                    AppContext.getAppStore().openDetail((AppItem) apps.get(position));

                                }
                            });

                        }else{
                            emptyView.setVisibility(View.VISIBLE);
                            gridView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

    }
    /**
     * Used when the views already exist. rootView stays null, so updateGrid fills this gridView
     * itself and the error path in handleIntent hides it.
     */
    public AppLoader(final ProgressBar progressBar,final TextView emptyView, final GridView gridView){
        this.progressBar = progressBar;
        this.emptyView = emptyView;
        this.gridView = gridView;

    }
    @Override
    protected  void onPreExecute(){
        showProgress();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Copies the Object parameters into a String[]. A non-String argument throws
        // ArrayStoreException here; null entries are allowed.
        return loadItems(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    /**
     * Needs at least four entries, which are read before the try, so a shorter array throws out of
     * the task. A null msgType loads by category, or by name when displayName is set; otherwise
     * msgType must be numeric and selects the request.
     */
    protected Void loadItems(String... strings) {
        String category = strings[0];
        String ratingType = strings[1];
        String msgType = strings[2];
        String displayName = strings[3];
        try {
            if (msgType == null) {
                if (displayName == null) {
                    // The cache key for a category is the decimal text of its hashCode; a null
                    // category throws here, and the exception is only logged below.
                    String id = String.valueOf(category.hashCode());
                    // A cached response is replayed synchronously before the request below is
                    // sent, so its items can show before the network reply.
                    if (DualCacheManager.getInstance().getCache().get(id) != null) {
                        Intent intent = new Intent();
                        intent.putExtra("DEFAULT", "LOCAL");
                        intent.putExtra("msg_type", id);
                        intent.putExtra("message", (String) DualCacheManager.getInstance().getCache().get(id));
                        handleIntent(intent);
                    }
                    StoreRequestHelper.fetchItemsDevice(this, category);

                } else {
                    // fetch by display name

                    JSONObject obj = new JSONObject();
                    // Only the name is sent on this path, and no cached response is replayed.
                    obj.put("name", displayName);
                    StoreRequestHelper.fetchItemsByKeyValue(this, obj);

                }
            }else{
                // A non-numeric msgType throws NumberFormatException, which is caught and logged
                // below.
                int type = Integer.parseInt(msgType);
                final  String id = msgType;
                // Types 1, 2 and 4 each replay the cache entry keyed by the type text and then
                // request by rating, by download count or the plain list, each with ratingType.
                // Any other number, such as 3, is used as the key to look up a shared
                // CategoryInfo, and that category is requested.
                if ( type== 1){
                    if (DualCacheManager.getInstance().getCache().get(id) != null) {
                        Intent intent = new Intent();
                        intent.putExtra("DEFAULT", "LOCAL");
                        intent.putExtra("msg_type", id);
                        intent.putExtra("message", (String) DualCacheManager.getInstance().getCache().get(id));
                        handleIntent(intent);
                    }
                    StoreRequestHelper.fetchItemsByRating(this, ratingType, id);

                }else if( type == 2){
                    if (DualCacheManager.getInstance().getCache().get(id) != null) {
                        Intent intent = new Intent();
                        intent.putExtra("DEFAULT", "LOCAL");
                        intent.putExtra("msg_type", id);
                        intent.putExtra("message", (String) DualCacheManager.getInstance().getCache().get(id));
                        handleIntent(intent);
                    }
                    StoreRequestHelper.fetchItemsByDownloadCount(this, ratingType, id);
                }else if(type == 4){
                    if (DualCacheManager.getInstance().getCache().get(id) != null) {
                        Intent intent = new Intent();
                        intent.putExtra("DEFAULT", "LOCAL");
                        intent.putExtra("msg_type", id);
                        intent.putExtra("message", (String) DualCacheManager.getInstance().getCache().get(id));
                        handleIntent(intent);
                    }
                    StoreRequestHelper.fetchItems(this, ratingType,id);
                }else{
                    // any other type is looked up as a sub category

                    CategoryInfo categoryInfo = (CategoryInfo) AppGridFragment.getSharedItems().get(type);
                    // An unknown type sends no request, so no response follows.
                    if(categoryInfo!=null){
                        StoreRequestHelper.fetchItemsDevice(this,categoryInfo.getCategory());
                    }
                }
            }
        }catch(Exception xe){

            // Every failure in this method ends here, and the task still returns null.
            Log.d("AppLoaders",xe.getMessage() != null ? xe.getMessage() : "Exception");
            Log.i("AppLoaders", "Exception: " + xe);
        }
        return null;
    }
    /**
     * Posts to the UI thread, so it can be called from any thread, including from inside another
     * UI runnable.
     */
    public void hideProgress(){
        AppContext.getAppStore().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Handles both cached replays and network replies. The message is first written to the cache
     * under msg_type and then parsed; a null message changes only fromCloud and the cache.
     */
    @Override
    public void handleIntent(Intent intent) {
        String msgType= intent.getStringExtra("msg_type");
        final String cloudResponse = intent.getStringExtra("message");
        String isLocal = intent.getStringExtra("DEFAULT");
        if("CLOUD".equals(isLocal)){
            fromCloud = true;
        }else{
            fromCloud = false;
        }
        DualCacheManager.getInstance().put(msgType,cloudResponse);
        if( cloudResponse!= null) {
            try {
                // apps is replaced before parsing, so a non-JSON value or an error entry leaves an
                // empty or partial list in apps without a grid update.
                apps = new CopyOnWriteArrayList();
                JSONArray jsonArray = null;
                JSONTokener reader = new JSONTokener(cloudResponse);
                Object json = reader.nextValue();
                // A single object is treated as a one-element array so both reply shapes go
                // through the same loop; it is parsed a second time from the text.
                if (json instanceof JSONObject) {
                    JSONObject rootObject = new JSONObject(cloudResponse);
                    jsonArray = new JSONArray();
                    jsonArray.put(rootObject);
                } else if (json instanceof JSONArray) {
                    jsonArray = new JSONArray(cloudResponse);
                }
                if (jsonArray == null) {
                    return;
                }

                for (int i = 0; i < jsonArray.length(); i++) {
                    List<String> screenshotList = new ArrayList<String>();
                    List<String> videoList = new ArrayList<String>();
                    List<String> commentList = new ArrayList<String>();
                    JSONObject responseObject = jsonArray.getJSONObject(i);
                    // Returning here skips the merge, so previousApps and changedApps keep their
                    // values from the last good response.
                    if (responseObject.length() == 0 || responseObject.has("error")) {
                        // an empty or error entry shows the empty view and stops loading
                        AppContext.getAppStore().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Uses whichever grid this loader was built with.
                                GridView gridView = rootView != null ? (GridView) rootView.findViewById(IdRes.appGrid) : AppLoader.this.gridView;
                                if (gridView != null) {
                                    gridView.setVisibility(View.GONE);
                                }
                                emptyView.setVisibility(View.VISIBLE);
                                hideProgress();
                            }
                        });
                        return;
                    }

                    AppItem appItem = new AppItem();
                    appItem.setSource("cloud");

                    if (responseObject.has("version")) {
                        appItem.setVersion(responseObject.getString("version"));
                    }
                    if (responseObject.has("packageName")) {
                        appItem.setPackageName(responseObject.getString("packageName"));
                    }

                    if (responseObject.has("rating")) {
                        appItem.setRating(responseObject.getString("rating"));
                    }
                    if (responseObject.has("ratingCount")) {
                        appItem.setRatingCount(responseObject.getString("ratingCount"));
                    }
                    if (responseObject.has("id")) {
                        appItem.setId(responseObject.getString("id"));
                    }

                    if (responseObject.has("description")) {
                        appItem.setDescription(responseObject.getString("description"));
                        try {
                            appItem.setDescription(responseObject.getString("description"));
                        } catch (Exception e){
                            Log.d("AppLoaders", e.getMessage() != null ? e.getMessage() : "Exception");
                            Log.i("AppLoaders", " XmlPullParserException: " + e);
                        }
                    }

                    if (responseObject.has("name")) {
                        appItem.setName(responseObject.getString("name"));
                    }
                    if (responseObject.has("url")) {
                        appItem.setUrl(responseObject.getString("url"));
                    }
                    if (responseObject.has("token")) {
                        appItem.setToken(responseObject.getString("token"));
                    }
                    if (responseObject.has("downloadCount")) {
                        appItem.setDownloadCount(responseObject.getString("downloadCount"));
                    }
                    if (responseObject.has("createDate")) {
                        appItem.setCreateDate(responseObject.getString("createDate"));
                    }

                    // Each screenshot, video and comment entry must be a JSON object and is kept
                    // as its JSON text; a non-object entry throws JSONException and abandons the
                    // whole response.
                    if (responseObject.has("screenshots")) {
                        JSONArray array = responseObject.getJSONArray("screenshots");
                        for (int ni = 0; ni < array.length(); ni++) {
                            screenshotList.add(array.getJSONObject(ni).toString());
                        }
                        appItem.setScreenshots(screenshotList);
                    }
                    if (responseObject.has("videos")) {
                        JSONArray array = responseObject.getJSONArray("videos");
                        for (int ni = 0; ni < array.length(); ni++) {
                            videoList.add(array.getJSONObject(ni).toString());
                        }
                        appItem.setVideos(videoList);
                    }
                    // Only the first icon's url is kept; an empty array leaves the icon url unset.
                    if (responseObject.has("icons")) {
                        JSONArray iconArray = responseObject.getJSONArray("icons");
                        if (iconArray.length() != 0) {
                            appItem.setIconUrl(iconArray.getJSONObject(0).getString("url"));
                        }
                    }

                    if (responseObject.has("comments")) {
                        JSONArray array = responseObject.getJSONArray("comments");
                        for (int ni = 0; ni < array.length(); ni++) {
                            String comObj;
                            try {
                                comObj = array.getJSONObject(ni).toString();
                            }catch( Exception e){
                                comObj = array.getJSONObject(ni).toString();
                                Log.i("AppLoaders", " XmlPullParserException: " + e);
                            }
                            commentList.add(comObj);
                        }
                        appItem.setComments(commentList);
                    }

                    // Message type 4 lists installed apps only; every other type also lists apps
                    // that are not installed. msgType must not be null here.
                    boolean loadNotInstalled = !msgType.equals(Integer.toString(4));

                    if (responseObject.has("hidden")) {
                        appItem.setHidden(responseObject.getString("hidden"));
                    }

                    // Entries without a package name are skipped, since the install check and the
                    // merge both key on it.
                    if (appItem.getPackageName() == null || appItem.getPackageName().isEmpty()) {
                        continue;
                    }

                    // The item is not yet in apps, so when the download answer returns it is
                    // matched against apps as it is then, usually the merged list.
                    checkDownloading(appItem.getDisplayName(), msgType);
                    // Verify Installed Apps DATA and appItem DATA then verify if item is updated
                    boolean isAdded = InstallManager.isInstalled(AppStoreService.getInstalledApps(), appItem.getPackageName(), appItem);
                    if (isAdded) {
                        appItem.setStatus("installed");
                        boolean isUpdated = InstallManager.hasUpdate(AppStoreService.getInstalledApps(), appItem.getPackageName(), appItem.getVersion());
                        appItem.setStatus(isUpdated ? "update" : "no_update");

                        // An item is listed only when hidden is exactly "false"; a missing hidden
                        // field hides it.
                        if(appItem.getHidden() != null) {
                            if( "false".equals(appItem.getHidden())) {
                                apps.add(appItem);
                            }
                        }
                    } else {
                        appItem.setStatus("not_installed");
                        if ( loadNotInstalled){
                            if(appItem.getHidden() != null) {
                                if ( "false".equals(appItem.getHidden())) {
                                    apps.add(appItem);
                                }
                            }
                        }
                    }
                }

                // Typed copies of the new and old lists for the comparison.
                CopyOnWriteArrayList<AppItem> current = new CopyOnWriteArrayList<AppItem>();
                CopyOnWriteArrayList<AppItem> previous = new CopyOnWriteArrayList<AppItem>();
                Iterator we = apps.iterator();
                while (we.hasNext()) {
                    current.add((AppItem) we.next());
                }

                we = previousApps.iterator();
                while (we.hasNext()) {
                    previous.add((AppItem) we.next());
                }
                changedApps = new CopyOnWriteArrayList();
                // Old items absent from the new response by equals: old {A,B} and new {A,C}, where
                // only A matches, give {B}.
                changedApps = excludeCommon(previous, current);

                CopyOnWriteArrayList copyOnWriteArrayList = new CopyOnWriteArrayList();
                // When hasChanges is true, this holds only the new items, and the shown list
                // becomes the old list minus changedApps plus those items. Example: old {A,B} and
                // new {A,C} give {A} plus {C}, which is {A,C}. The old A object is kept, so its
                // fields and status come from the earlier response.
                copyOnWriteArrayList = mergeLists(apps, previousApps);
                if (hasChanges) {
                    // The grid keeps the items it shows, drops changedApps and appends the new
                    // ones, so the loaded list is the previous one merged the same way.
                    previous.removeAll(changedApps);
                    previous.addAll(copyOnWriteArrayList);
                    copyOnWriteArrayList = previous;
                }
                // apps now holds the merged list that updateGrid shows.
                apps = copyOnWriteArrayList;

                if( copyOnWriteArrayList != null) {
                    previousApps = (CopyOnWriteArrayList<AppItem>) copyOnWriteArrayList;
                    // clear() acts on the list object from the previous merge, the one apps and
                    // previousApps held until now, so anything still holding that list sees it
                    // emptied; on the first response it is the initial empty list.
                    displayedApps.clear();
                    displayedApps = (CopyOnWriteArrayList<AppItem>) previousApps;
                }
                // The progress bar is shown again and then hidden inside updateGrid, in that order
                // on the UI thread.
                showProgress();
                updateGrid(msgType, fromCloud);
            }catch(JSONException e){
                hideProgress();
                Log.d("AppLoaders",e.getMessage() != null ? e.getMessage() : "Exception");
                Log.i("AppLoaders", " JSONException: " + e);
            }
        }
    }
}

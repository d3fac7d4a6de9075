/*
 * Loads the content items of a category, or items matching a name, and hands them to the list UI.
 * onPreExecute shows the progress bar. loadInBackground either replays a cached category message
 * through handleIntent and then requests the category's items, or requests items by name.
 * handleIntent parses the JSON into RuleRecords in the static cloudApps list, tagging each as
 * downloading, installed or not_installed, caches the raw message, and compares the list with the
 * one this instance kept last time. refreshView then posts to the UI thread, feeding the
 * fragment's StoreResultListener when built from a View, or a MediaCardAdapter on the RecyclerView
 * otherwise.
 */
package app.content.loaders;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlezo.android.contentstore.workers.ContentManager;

import app.state.SharedState;
import app.state.ViewIds;

import app.listing.MediaCardAdapter;

import app.cache.ContentCache;
import app.store.StoreRequests;
import app.store.StoreResultListener;
import app.model2.RuleRecord;
import app.intent2.IntentHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ContentLoader extends AsyncTask<String, Void, Void> implements IntentHandler {

    /**
     * Static, so every ContentLoader reads and replaces the same list; parseApps assigns a new one
     * per message and handleIntent swaps in the diffApps result.
     */
    private static CopyOnWriteArrayList cloudApps;
    /**
     * Holds the list this instance kept after its previous handleIntent, which the next message is
     * compared against; it starts empty, so a non-empty first list comes back whole from diffApps
     * with changed set true.
     */
    private CopyOnWriteArrayList installedApps = new CopyOnWriteArrayList();
    private CopyOnWriteArrayList previousApps = new CopyOnWriteArrayList();
    /**
     * Items of the previous list that are absent from the new one, passed to the listener
     * alongside the items.
     */
    private CopyOnWriteArrayList pendingApps = new CopyOnWriteArrayList();
    private TextView emptyView;
    private RecyclerView recyclerView;
    /**
     * True only when the DEFAULT extra is "CLOUD"; cache replays here set "LOCAL", so they report
     * false.
     */
    private boolean fromCloud = false;
    private ProgressBar progressBar;
    private View view;
    /**
     * Static result flag of the last diffApps call; refreshView copies it when posting, so the
     * listener gets the value that matches its list.
     */
    private static Boolean changed = false;

    /**
     * With this constructor view stays null, so refreshView fills recyclerView itself.
     */
    public ContentLoader(ProgressBar progressBar, TextView emptyView, RecyclerView recyclerView) {
        this.progressBar = progressBar;
        this.emptyView = emptyView;
        this.recyclerView = recyclerView;
    }

    /**
     * Here recyclerView stays null and refreshView hands items to the fragment instead; the
     * progress bar and empty view are looked up inside the given view.
     */
    public ContentLoader(View view) {
        this.view = view;
        this.progressBar = view.findViewById(ViewIds.progressBar);
        this.emptyView = view.findViewById(ViewIds.emptyView);

    }

    /**
     * Checks whether an item with the given title is pending, running or paused in the download manager.
     *
     * @param appName title to look for
     * @return true if such a download exists
     */

    private boolean isDownloading(String appName) {

        DownloadManager mgr = (DownloadManager) SharedState.getContentStore().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query downloadQuery = new DownloadManager.Query();

        // Status constants are bit flags, so OR-ing them matches a download in any of the three
        // states.
        downloadQuery.setFilterByStatus(DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_PENDING | DownloadManager.STATUS_PAUSED);
        Cursor c = mgr.query(downloadQuery);

        boolean isDownloading = false;

        // Titles are compared exactly with the item name, and the scan stops at the first match;
        // with no such downloads the result is false.
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            String title = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));
            if (appName.equals(title)) {
                isDownloading = true;
                break;
            }
        }
        c.close();
        return isDownloading;
    }

    /**
     * Takes the difference of two app lists by id. Returns the elements of A whose id is not in B,
     * or the common ones if there are none; returns A itself if both hold the same ids.
     * Sets the changed flag when new elements were found.
     *
     * @param A
     * @param B
     * @return
     */


    private static CopyOnWriteArrayList diffApps(CopyOnWriteArrayList A, CopyOnWriteArrayList B) {

        // Worked cases by id: A {1,2,3} with B {2,3} collects {2,3} as common, leaves {1}, sets
        // changed and returns {1}. A {1,2} with B {1,2,3} leaves nothing, so it clears changed and
        // returns the common {1,2}. Equal id sets return A unchanged.
        CopyOnWriteArrayList result = new CopyOnWriteArrayList();
        result.addAll(A);

        if (!sameApps(A, B)) {

            CopyOnWriteArrayList mO = new CopyOnWriteArrayList();

            for (Object O : A) {

                RuleRecord o = (RuleRecord) O;
                for (Object O2 : B) {

                    RuleRecord od = (RuleRecord) O2;
                    if (o.getId().equals(od.getId())) {
                        mO.add(o);
                    }
                }
            }

            // mO holds the very objects taken from A, so removeAll strips them from the copy.
            result.removeAll(mO);
            if (result.size() == 0)
            {
                changed = false;
                return mO;
            }
            else
            {
                changed = true;
                return result;
            }
        }
        else
        {
            changed = false;
        }
        return A;
    }


    /**
     * Returns true if both lists have the same size and the number of id matches equals that size.
     *
     * @param A
     * @param B
     * @return
     */
    private static Boolean sameApps(List A, List B) {

        // Lists of different sizes are never the same. Otherwise each matching id pair counts
        // once, so A {1,2} and B {2,1} give 2 matches and true regardless of order.
        if (A.size() == B.size()) {

            int same = 0;
            for (int m = 0; m < A.size(); m++) {

                String o = ((RuleRecord) A.get(m)).getId();
                for (int n = 0; n < B.size(); n++) {
                    String od = ((RuleRecord) B.get(n)).getId();
                    if (o.equals(od)) {
                        same++;
                    }
                }
            }

            if (same == A.size()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the items of the first list that are not contained in the second list.
     *
     * @param A
     * @param B
     * @return A subtract B
     */
    private static CopyOnWriteArrayList subtractApps(final CopyOnWriteArrayList A, final CopyOnWriteArrayList B) {

        // Works on copies of both lists, and membership is decided by contains, that is by
        // RuleRecord.equals, not by comparing ids as diffApps does.
        final CopyOnWriteArrayList result = new CopyOnWriteArrayList(A);
        final CopyOnWriteArrayList sb = new CopyOnWriteArrayList(B);
        final CopyOnWriteArrayList sO = new CopyOnWriteArrayList();

        for (Object Ao : result) {

            if (sb.contains((RuleRecord) Ao)) {
                RuleRecord o = (RuleRecord) Ao;
                sO.add(o);
            }
        }

        result.removeAll(sO);
        return result;
    }

    /**
     * Parse cloudApps and create model items
     *
     * @param apps with json format
     */


    private void parseApps(String apps) {
        RuleRecord record;
        if (apps != null) {
            try {
                // The shared list is replaced before parsing, so a failure part way through leaves
                // it holding only the records read so far.
                cloudApps = new CopyOnWriteArrayList();
                // nextValue decides the shape: a single object is wrapped in a one-element array,
                // and an array is used as is. Any other value leaves all null and the list empty.
                final Object json = new JSONTokener(apps).nextValue();
                JSONArray all = null;
                if (json instanceof JSONObject) {
                    JSONObject object = new JSONObject(apps);
                    all = new JSONArray();
                    all.put(object);
                } else if (json instanceof JSONArray) {
                    all = new JSONArray(apps);
                }
                if (all != null) {
                    for (int i = 0; i < all.length(); i++) {
                        final ArrayList<String> screenshotItems = new ArrayList<String>();
                        final ArrayList<String> commentItems = new ArrayList<String>();
                        JSONObject object = all.getJSONObject(i);
                        // An empty object or one with an error key stops parsing at once: the
                        // empty view is shown and progress hidden on the UI thread, while records
                        // already added stay in the list.
                        if(object.length()==0 || object.has("error"))
                        {
                            SharedState.getContentStore().runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {

                                            Log.i("ContentLoader","EmptyView Because JSON Error");
                                            ContentLoader.this.emptyView.setVisibility(View.VISIBLE);
                                            hideProgress();
                                        }
                                    });
                            return;
                        }
                        record = new RuleRecord();
                        // Each JSON field lands in the RuleRecord setter beside it, so readers
                        // must use the same mapping, for instance the url in value and the token
                        // in expression. The type starts as cloud and changes to local when the
                        // item is found on the device.
                        record.setSensorType("cloud");
                        if (object.has("osVersion")) {
                            record.setLabel(object.getString("osVersion"));
                        }
                        if (object.has("packageName")) {
                            record.setDescription(object.getString("packageName"));
                        }
                        if (object.has("rating")) {
                            record.setSensorId(object.getString("rating"));
                        }
                        if (object.has("ratingCount")) {
                            record.setNodeId(object.getString("ratingCount"));
                        }
                        if (object.has("id")) {
                            record.setId(object.getString("id"));
                        }
                        if (object.has("description")) {
                            record.setType(object.getString("description"));
                        }
                        if (object.has("name")) {
                            record.setName(object.getString("name"));
                        }
                        if (object.has("url")) {
                            record.setValue(object.getString("url"));
                        }
                        if (object.has("token")) {
                            record.setExpression(object.getString("token"));
                        }
                        if (object.has("downloadCount")) {
                            record.setStatus(object.getString("downloadCount"));
                        }
                        if (object.has("contentType")) {
                            record.setDuration(object.getString("contentType"));
                        }
                        if (object.has("createDate")) {
                            record.setData(object.getString("createDate"));
                        }
                        if (object.has("screenshots")) {

                            JSONArray screenshots = object.getJSONArray("screenshots");
                            for (int ss = 0; ss < screenshots.length(); ss++) {

                                String screenShotItem = screenshots.getJSONObject(ss).toString();
                                screenshotItems.add(screenShotItem);
                            }
                            record.setActions(screenshotItems);
                        }
                        // Only the first icon's url is kept, and an empty icons array is skipped.
                        if (object.has("icons") && object.getJSONArray("icons").length() != 0) {

                            final JSONArray icons = object.getJSONArray("icons");
                            record.setUnit(icons.getJSONObject(0).getString("url"));
                        }
                        if (object.has("comments")) {

                            JSONArray comments = object.getJSONArray("comments");
                            for (int cm = 0; cm < comments.length(); cm++) {

                                String cmItem = comments.getJSONObject(cm).toString();
                                commentItems.add(cmItem);
                            }
                            record.setValues(commentItems);
                        }

                        String operandMessage;

                        // A running, pending or paused download takes precedence; otherwise a
                        // content Uri found for the name marks the item installed and stores that
                        // Uri as its operation.
                        if (isDownloading(record.getName())) {
                            operandMessage = "downloading";
                        } else {
                            Uri u = ContentManager.findContentUri(record.getName());
                            if (u != null) {
                                record.setOperation(u.toString());
                                record.setSensorType("local");
                                operandMessage = "installed";
                            } else {
                                operandMessage = "not_installed";
                            }
                        }
                        record.setOperand(operandMessage);
                        cloudApps.add(record);
                    }
                }

            } catch (JSONException json) {
                hideProgress();
                Log.d("ContentLoader", json.getMessage() != null ? json.getMessage() : "Exception");
                Log.i("ContentLoader", "JSONException :" + json);

            } catch (Exception e) {
                Log.d("ContentLoader", e.getMessage() != null ? e.getMessage() : "Exception");
                Log.i("ContentLoader", "JSONException :" + e);
            }
        }
    }


    private void showProgress() {
        // Posted to the UI thread because handleIntent, which calls these helpers, can run on the
        // background thread, as in the replay from loadInBackground.
        SharedState.getContentStore().runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                });

    }

    public void hideProgress() {
        SharedState.getContentStore().runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    private void refreshView(final String key) {
        // changed and pendingApps are copied here too, so a later message cannot alter what this
        // refresh delivers.
        final CopyOnWriteArrayList apps = cloudApps;
        final Boolean appsChanged = changed;
        final CopyOnWriteArrayList pending = pendingApps;
        SharedState.getContentStore().runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {

                        // cloudApps is static and shared by all loaders, so this shows the list
                        // as it stood when the refresh was posted.
                        if (apps != null) {
                            // An empty list shows the empty view and a non-empty one hides it;
                            // progress is hidden either way once a list exists.
                            if (apps.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                ContentLoader.this.emptyView.setVisibility(View.GONE);
                            }
                            hideProgress();

                            // Built from a View, the loader delegates to the current fragment,
                            // which must implement StoreResultListener or the cast fails.
                            if (view != null) {
                                movePageReceivedItems();
                            }
                            else {
                                if (apps.size() > 0) {
                                    // The adapter is built from the snapshot list; with no items
                                    // the RecyclerView is hidden and the empty view shown instead.
                                    MediaCardAdapter ma = new MediaCardAdapter(apps);
                                    for (int j = 0; j < apps.size(); j++) {
                                        RuleRecord r = (RuleRecord) apps.get(j);
                                        if (r.getOperand().equals("installed")) {
                                        }
                                    }
                                    recyclerView.setAdapter(ma);
                                }
                                else {
                                    recyclerView.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        else {
                            Log.i("ContentLoader", "CloudAppList is NULL");
                        }
                    }

                    // Passes the snapshot list, its changed flag, 0, the cache key, the pending
                    // items, and fromCloud as read when the runnable runs.
                    private void movePageReceivedItems() {

                        ((StoreResultListener) SharedState.getFragment()).onItemsLoaded(apps,appsChanged,0,key,pending,fromCloud);
                    }
                });

    }


    /**
     * Handles a content list message intent, caches the message and refreshes the view.
     *
     * @param intent intent carrying the message type and the message
     */

    @Override
    public void handleIntent(Intent intent) {
        String msg_type = intent.getStringExtra("msg_type");
        String message = intent.getStringExtra("message");
        String cacheKey = null;
        Log.i("ContentLoader", "MSGTYPE : " + msg_type);
        String defaultMsg = intent.getStringExtra("DEFAULT");
        this.fromCloud = "CLOUD".equals(defaultMsg);
        // Category lists and messages of type "0" are left to other handlers; any other type is
        // treated as an item list for a category.
        if (!"category".equals(msg_type) && !"0".equals(msg_type))
        {
            if (cloudApps == null) {
                cloudApps = new CopyOnWriteArrayList();
            }
            if (msg_type != null) {
                // The cache key is the decimal text of the type's String.hashCode, e.g. "abc"
                // gives 96354, matching the key loadInBackground looks up for the same category
                // string.
                cacheKey = msg_type.hashCode() + "";
            }
                if (cacheKey != null) {

                    parseApps(message);
                    // The raw message is cached even when parsing stopped early or failed, so the
                    // next replay parses the same text.
                    ContentCache.getInstance().putContent(cacheKey, message);
                    // Pending items are worked out from copies before diffApps replaces cloudApps,
                    // so they compare the previous list with the full new one.
                    final CopyOnWriteArrayList mCopyApps = new CopyOnWriteArrayList();
                    final CopyOnWriteArrayList mInstallCopy = new CopyOnWriteArrayList();
                    for (Object J : cloudApps) {
                        mCopyApps.add((RuleRecord) J);
                    }
                    for (Object J : installedApps) {
                        mInstallCopy.add((RuleRecord) J);
                    }

                    pendingApps = subtractApps(mInstallCopy, mCopyApps);
                    CopyOnWriteArrayList rc = new CopyOnWriteArrayList();
                    // After the diff, this instance keeps the result as its reference for the next
                    // message.
                    cloudApps = diffApps(cloudApps, installedApps);
                    if (cloudApps != null) {
                        installedApps = cloudApps;
                        previousApps = installedApps;
                    }

                    // Both calls post to the UI thread in order, so the bar shown here is hidden
                    // again by the refresh runnable when it has a list.
                    showProgress();
                    refreshView(cacheKey);
            }
        }
    }

    @Override
    protected Void doInBackground(String... params) {
        return loadInBackground(params);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before the background work, so the bar is visible while requests
        // are made.
        showProgress();
    }

    /**
     * Expects three parameters: category, language and name. A null name selects the category
     * path, which is what CategoryLoader passes.
     */
    protected Void loadInBackground(String... p) {
        Intent cachedIntent;
        String cat = p[0];
        String lang = p[1];
        String appName = p[2];
        try {
            if (appName == null) {
                cat.toLowerCase(Locale.getDefault());
                String cacheKey = cat.hashCode() + "";
                ContentCache c = ContentCache.getInstance();
                // A cached copy is replayed first, marked LOCAL, so the list appears before the
                // network request is sent.
                if (c.getCache().get(cacheKey) != null) {
                    cachedIntent = new Intent();
                    cachedIntent.putExtra("DEFAULT", "LOCAL");
                    cachedIntent.putExtra("msg_type", cat);
                    cachedIntent.putExtra("message", (String) c.getCache().get(cacheKey));
                    this.handleIntent(cachedIntent);
                }
                StoreRequests.requestItems(this, lang, cat);
            } else {
                // A name search sends a JSON object holding only that name.
                JSONObject keyValues = new JSONObject();
                keyValues.put("name", appName);
                StoreRequests.requestItemsByKeyValues(this, lang, keyValues);
            }
        } catch (Exception ex) {
            Log.d("ContentLoader", ex.getMessage() != null ? ex.getMessage() : "Exception");
            Log.i("ContentLoader", "Exception :" + ex);
        }
        return null;
    }
}

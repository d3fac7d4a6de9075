/*
 * Turns the store's category list into LabeledKeyValue items and opens the first category.
 * doInBackground runs loadCategories, which replays any cached "category" message through
 * handleIntent and then asks StoreRequests for the main categories, passing itself as the handler.
 * handleIntent parses the JSON array. On the UI thread it then gives the list to the session,
 * titles the action bar with the first item's key and starts a ContentLoader for that item's id.
 */
package app.content.loaders;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import java.util.concurrent.CopyOnWriteArrayList;

import app.store.StoreRequests;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.intent2.IntentHandler;
import app.model2.LabeledKeyValue;
import app.cache.ContentCache;
import app.state.SharedState;

/**
 * Requests the categories from the store server.
 */
public class CategoryLoader extends AsyncTask<String, Void, Void> implements IntentHandler {

    /**
     * Replaced by a new list for every accepted message; the UI runnable reads this field when it
     * runs rather than when it is posted.
     */
    private CopyOnWriteArrayList categories;

    public CategoryLoader() {

    }

    /**
     * Handles a category message intent and loads the contents of the first category.
     *
     * @param intent intent carrying the message type and the message
     */

    @Override
    public void handleIntent(Intent intent) {

        String msg_type = intent.getStringExtra("msg_type");

        if ("category".equals(msg_type)) {

            String received = intent.getStringExtra("message");

            // The length check skips null and tiny payloads such as "[]" (length 2), so an empty
            // array never reaches the code that reads element 0.
            if (received != null && received.length() > 2) {
                try {
                    categories = new CopyOnWriteArrayList();

                    JSONArray all = new JSONArray(received);

                    // Keys missing from an object leave the matching setter uncalled; when
                    // present, id maps to value, name to key and desc to label.
                    for (int i = 0; i < all.length(); i++) {
                        JSONObject object = all.getJSONObject(i);
                        LabeledKeyValue kv = new LabeledKeyValue();
                        if (object.has("id")) {
                            kv.setValue(object.getString("id"));
                        }
                        if (object.has("name")) {
                            kv.setKey(object.getString("name"));
                        }
                        if (object.has("desc")) {
                            kv.setLabel(object.getString("desc"));
                        }
                        categories.add(kv);
                    }

                    SharedState.getContentStore().runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {

                                    SharedState.getSession().onCategoriesLoaded(categories);
                                    SharedState.getContentStore().getActionBar().setTitle(((LabeledKeyValue) categories.get(0)).getKey());
                                    // ContentLoader reads its arguments as category, language and
                                    // name; a null name selects its category request, with "0" in
                                    // the language slot.
                                    new ContentLoader(SharedState.getView()).execute((((LabeledKeyValue) categories.get(0)).getValue()), "0", null);

                                }
                            });
                } catch (JSONException ex) {

                    Log.d("CategorieLoaders", ex.getMessage() != null ? ex.getMessage() : "Exception");
                    Log.i("CategorieLoaders", "JSONException :" + ex);
                }
            }
        }

    }

    ;


    protected Void loadCategories(String... lang) {

        String language = lang[0];
        ContentCache c = ContentCache.getInstance();
        // A cached list is shown first, marked LOCAL in DEFAULT, before the fresh request goes
        // out.
        if (c.getCache().get("category") != null) {
            Intent cachedIntent = new Intent();
            cachedIntent.putExtra("DEFAULT", "LOCAL");
            cachedIntent.putExtra("msg_type", "category");
            cachedIntent.putExtra("message", (String) c.getCache().get("category"));
            this.handleIntent(cachedIntent);
        }

        StoreRequests.requestMainCategories(this, language, "category");


        return null;
    }

    @Override
    protected Void doInBackground(String... params) {
        return loadCategories(params);
    }

    ;

    @Override
    protected void onPreExecute() {
    }


}

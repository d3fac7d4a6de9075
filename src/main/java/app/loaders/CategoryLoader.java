/*
 * Loads the store's main categories, replaying a cached copy first and then requesting them from
 * the server with this loader as the handler. Each response is parsed into Category objects and
 * delivered on the UI thread to the view binding. Each is then followed by a new AppLoader for the
 * default message type, so a cached copy plus a network reply start two app loads.
 */
package app.loaders;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import app.intent2.IntentHandler;
import app.storage2.AppContext;

import app.model.Category;

import common.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.cache2.DualCacheManager;
import app.cloudmessage.StoreRequestHelper;

public class CategoryLoader extends AsyncTask implements IntentHandler {
    private List categories;

    @Override
    protected  void onPreExecute(){

    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadCategories();
    }

    protected Void loadCategories(Void... voids) {
        // The cache is read under "category", but this class never writes that entry.
        if (DualCacheManager.getInstance().getCache().get("category") != null) {
            Intent intent = new Intent();
            intent.putExtra("DEFAULT","LOCAL");
            intent.putExtra("message", (String) DualCacheManager.getInstance().getCache().get("category"));
            // send direct intent
            handleIntent(intent);

        }

        StoreRequestHelper.fetchMainCategoriesDevice(this);
        return null;
    }

    @Override
    public void handleIntent(Intent intent) {
        categories = new ArrayList();
        String mainCategories = intent.getStringExtra("message");
        // A null message, or one of two characters or fewer such as "[]", yields an empty list.
        if (mainCategories != null && mainCategories.length() > 2) {
            try {
                JSONArray jsonArray = new JSONArray(mainCategories);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Category category = new Category();
                    if (jsonObject.has("id")) {
                        category.setId(jsonObject.getString("id"));
                    }
                    if (jsonObject.has("name")) {
                        category.setName(jsonObject.getString("name"));
                    }
                    if (jsonObject.has("desc")) {
                        category.setDescription(jsonObject.getString("desc"));
                    }
                    categories.add(category);
                }
            }catch(JSONException e){

                Log.d("CategorieLoaders",e.getMessage() != null ? e.getMessage() : "Exception");
                Log.i("CategorieLoaders", "JSON Exception : " + e);

            }

        }
        AppContext.getAppStore().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The AppLoader gets a null category and display name, rating type "0" and the
                // default message type, so loadItems takes its numeric-type path.
                AppContext.getViewBinding().onResult(categories);
                (new AppLoader(AppContext.getRootView())).execute(new String[]{null, "0", Integer.toString(DeviceInfo.getDefaultMessageType()), null});

            }
        });
    }
}

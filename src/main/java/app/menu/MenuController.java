/*
 * Drives a navigation drawer list: it fills the list with six fixed header rows, appends category
 * rows when results arrive, and opens a grid fragment for a tapped row. Rows live in one shared
 * items list that the SectionAdapter displays; onResult rebuilds that list and posts the adapter
 * refresh to the UI thread. A click goes through onItemClick, which skips title rows and records
 * the position, and then to selectItem, which swaps the fragment, sets the screen title and closes
 * the drawer.
 */
package app.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;

import app.loaders.CategoryLoader;
import app.storage2.AppContext;
import app.storage2.IdRes;
import app.storage2.StringRes;
import app.cloudmessage.ResultListener;
import app.ui.SectionAdapter;

import app.model.Category;
import model.CategoryInfo;

import common.DeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MenuController implements AdapterView.OnItemClickListener, ResultListener {

    private ListView  listView;
    private DrawerLayout drawerLayout;
    /**
     * Raw list of CategoryInfo rows; indices 0 to 5 always hold the fixed headers, and category
     * rows follow from index 6.
     */
    private List items = new ArrayList();
    private Context context;
    private SectionAdapter adapter;
    private SharedPreferences preferences;
    private CategoryLoader sessionTask ;

    public MenuController(Context context, DrawerLayout drawerLayout, ListView listView) {
        super();
        this.context = context;
        this.drawerLayout = drawerLayout;
        this.listView = listView;
        listView.setOnItemClickListener(this);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);

        buildMenuItems();

        adapter = new SectionAdapter(this.context,items);

        this.listView.setAdapter(adapter);
    }

    /**
     * Appends exactly six rows: titles at 0, 3 and 5 and subtitles at 1, 2 and 4. onItemClick
     * relies on these title positions, so changing this layout means updating that check too.
     */
    private void buildMenuItems() {
        for(int i = 0; i < 6; i++) {
            CategoryInfo item = new CategoryInfo();

            if( i == 0) {
                item.setType("title");
                item.setTitle(context.getString(StringRes.titleItem0));
            } else if( i == 1) {
                item.setType("sub_title");
                item.setSubtitle(context.getString(StringRes.subtitleItem1));
            } else if( i == 2) {
                item.setType("sub_title");
                item.setSubtitle(context.getString(StringRes.subtitleItem2));
            } else if( i == 3) {
                item.setType("title");
                item.setTitle(context.getString(StringRes.titleItem3));
            } else if( i == 4) {
                item.setType("sub_title");
                item.setSubtitle(context.getString(StringRes.subtitleItem4));
            } else if( i == 5) {
                item.setType("title");
                item.setTitle(context.getString(StringRes.titleItem5));
            }

            items.add(item);
        }
    }

    @Override
    public void onItemsLoaded(CopyOnWriteArrayList aList, boolean next, int size, String syncToken, CopyOnWriteArrayList bList, boolean collectionsLoaded) {

    }

    @Override
    public void onResult(List results) {


        if(AppContext.getAppStore() == null) {
            return;
        }

        try {
            // Clearing and then rebuilding keeps the headers at the front, so repeated results
            // replace the category rows instead of piling up.
            items.clear();

            buildMenuItems();

            // Each result is cast to Category and copied into a row of type category with its name
            // and id.
            for(int i =0; i< results.size(); i++) {
                CategoryInfo info = new CategoryInfo();
                info.setName(((Category) results.get(i)).getName());
                info.setType("category");
                info.setId(((Category) results.get(i)).getId());
                items.add(info);
            }

            // Adapter changes are posted to the UI thread through the app store's runOnUiThread.
            AppContext.getAppStore().runOnUiThread(new Runnable() {
                public void run() {
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                }
            });
        } catch(Exception e) {
            Log.d("MenuFragment", e.getMessage() != null ? e.getMessage(): "Exception");

            Log.i("MenuFragment", "Exception : " + e);

        }

    }
    public void loadSession () {
        // start the loader once, only when a session exists
        if(sessionTask == null && preferences.getString("session_id", null) != null) {
            sessionTask  = new CategoryLoader();
            sessionTask.execute();
        }
    }

    public void selectItem(int position) {

        // A missing app store or a position outside the list leaves the screen unchanged.
        if(AppContext.getAppStore() == null || items.size() <= position || position < 0) {
            return;
        }

        AppGridFragment fragment = new AppGridFragment(true);

        this.listView.setItemChecked(position, true);

        AppContext.getAppStore().getFragmentManager().beginTransaction()
                .replace(IdRes.fragmentContainer, fragment).commit();

        CategoryInfo item = (CategoryInfo) items.get(position);

        // Prefers the title, then a non-empty name, then the subtitle.
        String title = item.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = !TextUtils.isEmpty(item.getName()) ? item.getName() : item.getSubTitle();
        }

        AppContext.getAppStore().setTitle(title);

        drawerLayout.closeDrawer(this.listView);

    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Positions 0, 3 and 5 are the title rows built by buildMenuItems and cannot be selected.
        if (position == 0 || position == 3 || position == 5) {
            //title
            return;
        }

        adapter.setSelectedPosition(position);

        DeviceInfo.setSelectedPosition(position);

        // Shares the full row list with AppGridFragment before selectItem creates the fragment.
        AppGridFragment.setSharedItems(items);

        selectItem(position);
    }


}

package drawer;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.torlezo.android.contentstore.fragments.GridFragment;

import app.content.loaders.CategoryLoader;
import app.listing.TitledItemAdapter;
import app.model2.CategoryItem;
import app.model2.LabeledKeyValue;
import app.state.ViewIds;
import contentstore.util.PositionStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The content store's drawer: one row per category from the server; a click opens that
 * category's contents in a new grid fragment.
 */
public class NavigationDrawerController implements AdapterView.OnItemClickListener {

    private Activity activity;
    private DrawerLayout drawerLayout;
    private ListView listView;
    private TitledItemAdapter adapter;
    /**
     * Raw lists. items and categoryIds are index-aligned: row i opens category id i.
     */
    private List items = new ArrayList();
    private List categoryIds = new ArrayList();
    private CategoryLoader categoryTask;

    public NavigationDrawerController(Activity activity, DrawerLayout drawerLayout, ListView listView) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.listView = listView;
        adapter = new TitledItemAdapter(activity, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Starts the category loader once; its answer comes back through onCategoriesLoaded.
     */
    public void loadCategories() {
        // Later calls do nothing, even after the load ends, so categories load once per
        // controller.
        if (categoryTask == null) {
            categoryTask = new CategoryLoader();
            categoryTask.execute("0");
        }
    }

    /**
     * Called on the UI thread with the LabeledKeyValue categories (key = name, value = id).
     */
    public void onCategoriesLoaded(CopyOnWriteArrayList categories) {
        List rows = new ArrayList();
        // Cleared and refilled alongside rows so positions keep matching ids.
        categoryIds.clear();
        for (Object category : categories) {
            // An element that is not a LabeledKeyValue throws ClassCastException.
            LabeledKeyValue keyValue = (LabeledKeyValue) category;
            CategoryItem item = new CategoryItem();
            item.setType("category");
            item.setTitle(keyValue.getKey());
            // The name serves as both title and category. The id goes only to categoryIds.
            item.setCategory(keyValue.getKey());
            rows.add(item);
            categoryIds.add(keyValue.getValue());
        }
        // A new list replaces items, so the adapter is given it through setItems.
        items = rows;
        adapter.setItems(items);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PositionStore.setPosition(position);
        adapter.setSelectedPosition(position);
        listView.setItemChecked(position, true);

        // position indexes categoryIds. Before loading there are no rows, so no click can go out
        // of range.
        GridFragment fragment = new GridFragment((String) categoryIds.get(position), items, true);
        activity.getFragmentManager().beginTransaction()
                .replace(ViewIds.grid_fragment, fragment).commit();

        // The drawer closes after the fragment replace is committed.
        drawerLayout.closeDrawer(listView);
    }
}

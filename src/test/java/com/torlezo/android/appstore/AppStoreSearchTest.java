package com.torlezo.android.appstore;

import static com.torlezo.android.appstore.StoreStandIn.awaitTrue;
import static com.torlezo.android.appstore.StoreStandIn.item;
import static com.torlezo.android.appstore.StoreStandIn.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.torlezo.android.contentstore.DownloadManagerShadow;
import com.torlezo.android.modiverse.activities.PlainWallpaperManagerShadow;

import app.storage2.IdRes;

/** Job 2: search the store by name from the action bar; matches fill the grid, no match or a refused search shows the text alone. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlainWallpaperManagerShadow.class, DownloadManagerShadow.class})
public class AppStoreSearchTest {

    @Rule
    public final StoreStandIn standIn = new StoreStandIn();

    @Test
    public void aSearchShowsTheMatchesOrOnlyTheText() {
        standIn.answers.put("<dat:orderField>rating", "[" + item("a", "Alpha", "1.0", "false") + "]");
        standIn.answers.put("&quot;Chess&quot;", "[" + item("e", "Chess", "1.0", "false") + "," + item("h", "Chess 2", "1.0", "true") + "]");
        standIn.answers.put("&quot;Nothing&quot;", "[]");
        standIn.answers.put("&quot;Broken&quot;", "{\"error\":\"not found\"}");
        AppStore store = standIn.openStore();

        SearchActivity found = search(store, "Chess");
        GridView grid = (GridView) found.findViewById(IdRes.grid);
        awaitTrue(() -> grid.getAdapter() != null);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Chess", ((TextView) StoreStandIn.card(grid, 0).findViewById(IdRes.title)).getText().toString());
        assertTrue(standIn.request("<dat:getItems><dat:keyValuePairs>") != null);

        SearchActivity none = search(store, "Nothing");
        GridView empty = (GridView) none.findViewById(IdRes.grid);
        awaitTrue(() -> empty.getVisibility() == View.GONE);
        TextView text = (TextView) none.findViewById(IdRes.resultText);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertTrue(text.getText().toString().contains("'Nothing'"));

        SearchActivity refused = search(store, "Broken");
        GridView refusedGrid = (GridView) refused.findViewById(IdRes.grid);
        awaitTrue(() -> refusedGrid.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, refused.findViewById(IdRes.resultText).getVisibility());
    }

    private static SearchActivity search(AppStore store, String key) {
        Menu menu = shadowOf(store).getOptionsMenu();
        EditText field = (EditText) menu.getItem(0).getActionView().findViewById(IdRes.search_field);
        field.setText(key);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        return next(store, SearchActivity.class);
    }
}

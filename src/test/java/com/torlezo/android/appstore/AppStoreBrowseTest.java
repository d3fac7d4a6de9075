package com.torlezo.android.appstore;

import static com.torlezo.android.appstore.StoreStandIn.awaitTrue;
import static com.torlezo.android.appstore.StoreStandIn.buttonText;
import static com.torlezo.android.appstore.StoreStandIn.card;
import static com.torlezo.android.appstore.StoreStandIn.grid;
import static com.torlezo.android.appstore.StoreStandIn.item;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.torlezo.android.contentstore.DownloadManagerShadow;
import com.torlezo.android.modiverse.activities.PlainWallpaperManagerShadow;

import app.storage2.IdRes;

/** Job 1: browse the catalogue by section and by server category, each card with its install state. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlainWallpaperManagerShadow.class, DownloadManagerShadow.class})
public class AppStoreBrowseTest {

    @Rule
    public final StoreStandIn standIn = new StoreStandIn();

    @Test
    public void theStoreOpensOnTopRatedAndTheDrawerOpensSectionsAndCategories() {
        StoreStandIn.install("com.example.a", "1.0");
        StoreStandIn.install("com.example.b", "1.0");
        // an app that is not in the store carries Beta's store version: Beta still has its update
        StoreStandIn.install("com.example.z", "2.0");
        standIn.answers.put("<dat:orderField>rating", "[" + item("a", "Alpha", "1.0", "false") + "," + item("b", "Beta", "2.0", "false")
                + "," + item("c", "Gamma", "1.0", "false") + "," + item("d", "Hidden", "1.0", "true") + "]");
        standIn.answers.put("<dat:getMainCategoriesDevice>", "[{\"id\":\"games\",\"name\":\"Games\"}]");
        standIn.answers.put("<dat:orderField>downloadCount", "[" + item("c", "Gamma", "1.0", "false") + "]");
        standIn.answers.put("<dat:subCategoryId>games<", "[" + item("e", "Chess", "1.0", "false") + "," + item("f", "Go", "1.0", "false") + "]");

        AppStore store = standIn.openStore();
        GridView grid = grid(store);
        // the categories' answer loads the top rated again (first from the cache): no app shows twice
        int[] most = {grid.getAdapter().getCount()};
        grid.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                most[0] = Math.max(most[0], grid.getAdapter().getCount());
            }
        });
        ListView drawer = (ListView) store.findViewById(IdRes.left_drawer);
        awaitTrue(() -> drawer.getAdapter().getCount() == 7
                && StoreStandIn.host.server.getRequests().stream().filter(r -> r.soap.contains("<dat:orderField>rating")).count() == 2);
        long end = System.currentTimeMillis() + 500;
        awaitTrue(() -> System.currentTimeMillis() > end);
        assertEquals(3, most[0]);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("Open", buttonText(card(grid, 0)));
        assertEquals("Update", buttonText(card(grid, 1)));
        assertEquals("Install", buttonText(card(grid, 2)));
        assertEquals("Alpha", ((TextView) card(grid, 0).findViewById(IdRes.title)).getText().toString());

        drawer.performItemClick(card(drawer, 2), 2, 2);
        awaitTrue(() -> grid(store) != grid && grid(store).getAdapter().getCount() == 1);
        assertEquals("Gamma", ((TextView) card(grid(store), 0).findViewById(IdRes.title)).getText().toString());

        GridView downloads = grid(store);
        drawer.performItemClick(card(drawer, 6), 6, 6);
        awaitTrue(() -> grid(store) != downloads && grid(store).getAdapter().getCount() == 2);
        assertEquals("Chess", ((TextView) card(grid(store), 0).findViewById(IdRes.title)).getText().toString());
        assertEquals("Games", store.getActionBar().getTitle().toString());

        // top rated again: first the cached apps, then the server's answer with one more; each card
        // still follows its package
        standIn.answers.put("<dat:orderField>rating", "[" + item("a", "Alpha", "1.0", "false") + "," + item("b", "Beta", "2.0", "false")
                + "," + item("c", "Gamma", "1.0", "false") + "," + item("g", "Delta", "1.0", "false") + "]");
        GridView games = grid(store);
        drawer.performItemClick(card(drawer, 1), 1, 1);
        awaitTrue(() -> grid(store) != games && grid(store).getAdapter().getCount() == 4);
        // installed newer than the store's 1.0: there is nothing to update to
        StoreStandIn.install("com.example.c", "1.2");
        standIn.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.c")));
        awaitTrue(() -> "Open".equals(buttonText(card(grid(store), 2))));
        assertEquals("Gamma", ((TextView) card(grid(store), 2).findViewById(IdRes.title)).getText().toString());
    }
}

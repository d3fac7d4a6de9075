package com.torlezo.android.appstore;

import static com.torlezo.android.appstore.StoreStandIn.awaitTrue;
import static com.torlezo.android.appstore.StoreStandIn.card;
import static com.torlezo.android.appstore.StoreStandIn.grid;
import static com.torlezo.android.appstore.StoreStandIn.item;
import static com.torlezo.android.appstore.StoreStandIn.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.Button;
import android.widget.GridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import com.torlezo.android.contentstore.DownloadManagerShadow;
import com.torlezo.android.modiverse.activities.PlainWallpaperManagerShadow;

import app.storage2.IdRes;

/** Job 3: the detail's button installs, updates or opens the app, following the package's state. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlainWallpaperManagerShadow.class, DownloadManagerShadow.class})
public class AppDetailTest {

    @Rule
    public final StoreStandIn standIn = new StoreStandIn();

    @Test
    public void theButtonInstallsOpensAndUpdatesAsThePackageChanges() {
        // b is installed at 1.0 while the catalogue offers 2.0. c is not installed at all.
        StoreStandIn.install("com.example.b", "1.0");
        standIn.answers.put("<dat:orderField>rating", "[" + item("b", "Beta", "2.0", "false") + "," + item("c", "Gamma", "1.0", "false") + "]");
        AppStore store = standIn.openStore();
        GridView grid = grid(store);

        // Card 1 is Gamma (c), the second item in the rating answer.
        grid.performItemClick(card(grid, 1), 1, 1);
        AppDetailActivity detail = next(store, AppDetailActivity.class);
        Button button = (Button) detail.findViewById(IdRes.install_button);
        assertEquals("Install", button.getText().toString());
        button.performClick();
        Intent market = lastBroadcast(standIn, "com.torlezo.android.market.broadcast");
        assertEquals("INSTALL", market.getStringExtra("operation"));
        assertEquals("com.example.c", market.getStringExtra("packageName"));
        // The url and token come from the catalogue item for c. The file name is the app name plus
        // ".apk".
        assertEquals("http://127.0.0.1/c.apk", market.getStringExtra("url"));
        assertEquals("token-c", market.getStringExtra("token"));
        assertEquals("Gamma.apk", market.getStringExtra("fileName"));
        // The button changes to Downloading at once, before any package change.
        assertEquals("Downloading", button.getText().toString());

        // Installing alone gives nothing to launch. A MAIN/LAUNCHER activity is added so Open has
        // a target.
        StoreStandIn.install("com.example.c", "1.0");
        ComponentName main = new ComponentName("com.example.c", "com.example.c.Main");
        ShadowPackageManager packages = shadowOf(standIn.app.getPackageManager());
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
        // The button changes only after this broadcast is handled, hence the wait.
        standIn.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.c")));
        awaitTrue(() -> "Open".equals(button.getText().toString()));
        button.performClick();
        assertEquals(main, shadowOf(standIn.app).getNextStartedActivity().getComponent());

        standIn.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.c")));
        awaitTrue(() -> "Install".equals(button.getText().toString()));

        // Card 0 is Beta, installed at 1.0 with 2.0 offered.
        grid.performItemClick(card(grid, 0), 0, 0);
        Button update = (Button) next(store, AppDetailActivity.class).findViewById(IdRes.install_button);
        assertEquals("Update", update.getText().toString());
        update.performClick();
        assertEquals("com.example.b", lastBroadcast(standIn, "com.torlezo.android.market.broadcast").getStringExtra("packageName"));
    }

    // Takes the last match, so an earlier broadcast cannot satisfy a later check. Returns null
    // when none match.
    private static Intent lastBroadcast(StoreStandIn standIn, String action) {
        Intent found = null;
        for (Intent intent : shadowOf(standIn.app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }
}

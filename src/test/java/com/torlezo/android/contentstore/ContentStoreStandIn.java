package com.torlezo.android.contentstore;

import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.torlezo.android.appstore.StoreStandIn;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import app.state.SharedState;
import app.state.ViewIds;

/**
 * The store stand-in (StoreStandIn) for the content store: its server holds two categories, Music
 * (a song and a clip) and Documents (a guide); the downloads lie in the external storage.
 */
public final class ContentStoreStandIn extends StoreStandIn {

    /**
     * This is set by openStore so tests can pause and resume the store.
     */
    ActivityController<ContentStore> storeController;

    public ContentStoreStandIn() {
        super("com.torlezo.android.contentstore.CLOUD2APP", 1095);
        // Each key is a piece of request text that selects the answer the store receives.
        answers.put("getMainCategories", "[{\"id\":\"11\",\"name\":\"Music\",\"desc\":\"m\"},{\"id\":\"12\",\"name\":\"Documents\",\"desc\":\"d\"}]");
        answers.put("<dat:subCategoryId>11<", "[" + item("1", "song.mp3", "audio/mpeg", "4.5") + ","
                + item("2", "clip.mp4", "video/mp4", "3.0") + "]");
        answers.put("<dat:subCategoryId>12<", "[" + item("3", "guide.pdf", "application/pdf", "2.0") + "]");
    }

    @Override
    protected void before() throws Throwable {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        super.before();
    }

    /** A content item as the store sends it; comments newest last, dates in epoch milliseconds. */
    static String item(String id, String name, String contentType, String rating) {
        // The id doubles as downloadCount and createDate, the rating count is always 7, and the
        // token is "token-" plus the id. The comments come in mixed date order: 1000, 500, 5000,
        // 4000, 2000.
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"contentType\":\"" + contentType + "\",\"rating\":\"" + rating
                + "\",\"ratingCount\":\"7\",\"downloadCount\":\"" + id + "\",\"createDate\":\"" + id + "\",\"url\":\"http://127.0.0.1:9/"
                + name + "\",\"token\":\"token-" + id + "\",\"comments\":[" + comment("Old", 1000) + "," + comment("Older", 500) + ","
                + comment("Newest", 5000) + "," + comment("Newer", 4000) + "," + comment("Middle", 2000) + "]}";
    }

    static String comment(String title, long date) {
        return "{\"title\":\"" + title + "\",\"text\":\"t\",\"rating\":\"4\",\"date\":\"" + date + "\"}";
    }

    /** Opens the content store from its tile; returns it once its list shows the first category's contents. */
    ContentStore openStore() {
        StartupActivity startup = (StartupActivity) tapTile(false, StartupActivity.class);
        storeController = Robolectric.buildActivity(ContentStore.class, nextIntent(startup, ContentStore.class)).setup();
        // Two items are the Music category, the song and the clip.
        awaitTrue(() -> recycler().getAdapter() != null && recycler().getAdapter().getItemCount() == 2);
        return storeController.get();
    }

    static RecyclerView recycler() {
        // The list is found through SharedState's current view, not through the activity.
        return (RecyclerView) SharedState.getView().findViewById(ViewIds.recyclerView);
    }
}

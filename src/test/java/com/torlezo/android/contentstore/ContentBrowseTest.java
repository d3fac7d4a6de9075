package com.torlezo.android.contentstore;

import static com.torlezo.android.contentstore.ContentStoreStandIn.awaitTrue;
import static com.torlezo.android.contentstore.ContentStoreStandIn.recycler;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.function.Supplier;

import app.state.ViewIds;
import contentstore.util.ContentStoreManager;

/** Job 6: browse the content store's categories, from the kiosk home's tile to the cards. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadManagerShadow.class)
public class ContentBrowseTest {

    @Rule
    public final ContentStoreStandIn standIn = new ContentStoreStandIn();

    private static String cardTitle(int position) {
        View card = recycler().findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) card.findViewById(ViewIds.CARD_TITLE)).getText().toString();
    }

    @Test
    public void theFirstCategoryShowsAtOnceAndTheDrawerOpensAnother() {
        ContentStore store = standIn.openStore();
        assertEquals("song.mp3", cardTitle(0));
        assertEquals("clip.mp4", cardTitle(1));
        assertEquals("Music", store.getActionBar().getTitle().toString());

        ListView drawer = (ListView) store.findViewById(app.state.R.id.left_drawer);
        assertEquals(2, drawer.getAdapter().getCount());
        drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
        awaitTrue(() -> recycler().getAdapter().getItemCount() == 1 && recycler().findViewHolderForAdapterPosition(0) != null);
        assertEquals("guide.pdf", cardTitle(0));
        awaitTrue(() -> "Documents".equals(String.valueOf(store.getTitle())));
        assertTrue(standIn.request("<dat:subCategoryId>12<").contains("<dat:type>content<"));

        standIn.answers.put("<dat:keyValuePairs>", "[" + ContentStoreStandIn.item("2", "clip.mp4", "video/mp4", "3.0") + "]");
        EditText search = shadowOf(store).getOptionsMenu().getItem(0).getActionView().findViewById(app.state.R.id.search_field);
        search.setText("clip");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitTrue(() -> recycler().getAdapter().getItemCount() == 1 && recycler().findViewHolderForAdapterPosition(0) != null
                && "clip.mp4".equals(cardTitle(0)));
        assertNotNull(standIn.request("<dat:keyValuePairs>{&quot;name&quot;:&quot;clip&quot;}<"));

        // A session response whose return value is no JSON announces no session.
        String setSession = standIn.app.getPackageName() + ".deva.setSession";
        Supplier<Long> announced = () -> shadowOf(standIn.app).getBroadcastIntents().stream()
                .filter(i -> setSession.equals(i.getAction())).count();
        long before = announced.get();
        ContentStoreManager.getInstance().forwardIntent(new Intent()
                .putExtra("extra_message_id", "2").putExtra("extra_message", "<return>no session</return>"));
        assertEquals(before, (long) announced.get());
    }
}

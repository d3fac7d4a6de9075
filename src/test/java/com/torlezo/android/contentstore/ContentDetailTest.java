package com.torlezo.android.contentstore;

import static com.torlezo.android.contentstore.ContentStoreStandIn.awaitTrue;
import static com.torlezo.android.contentstore.ContentStoreStandIn.recycler;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import app.state.ViewIds;

/** Job 7: a card's detail with its rating and newest comments; adding a comment; the full list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadManagerShadow.class)
public class ContentDetailTest {

    @Rule
    public final ContentStoreStandIn standIn = new ContentStoreStandIn();

    /**
     * There are four fixed comment slots. A hidden slot yields null instead of a title.
     */
    private static String commentTitle(ContentDetailActivity detail, int slot) {
        int[] slots = {ViewIds.comment_item_0, ViewIds.comment_item_1, ViewIds.comment_item_2, ViewIds.comment_item_3};
        View item = detail.findViewById(slots[slot]);
        return item.getVisibility() == View.VISIBLE ? ((TextView) item.findViewById(ViewIds.comment_title)).getText().toString() : null;
    }

    @Test
    public void aClickedCardShowsItsDetailTakesACommentAndListsThemAll() {
        ContentStore store = standIn.openStore();
        recycler().findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.CARD_VIEW).performClick();
        ContentDetailActivity detail = ContentStoreStandIn.next(store, ContentDetailActivity.class);

        assertEquals("song.mp3", ((TextView) detail.findViewById(ViewIds.name_text)).getText().toString());
        assertEquals(4.5f, ((RatingBar) detail.findViewById(ViewIds.rating_bar)).getRating(), 0.01f);
        assertEquals("Download", ((Button) detail.findViewById(ViewIds.action_button)).getText().toString());
        assertEquals("Newest", commentTitle(detail, 0));
        assertEquals("Newer", commentTitle(detail, 1));
        assertEquals("Middle", commentTitle(detail, 2));
        assertEquals("Old", commentTitle(detail, 3));

        // Both answers are replaced before the dialog is confirmed. addComment answers code 203,
        // and the refetch returns "Great" at 9000, which is newer than "Old" at 1000.
        standIn.answers.put("<dat:addComment>", "{\"code\":\"203\"}");
        standIn.answers.put("<dat:getContent>", "{\"comments\":[" + ContentStoreStandIn.comment("Old", 1000) + ","
                + ContentStoreStandIn.comment("Great", 9000) + "]}");
        // The rate button opens the dialog that takes the comment's title, text and rating.
        detail.findViewById(ViewIds.rate_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ViewIds.dialog_title)).setText("Great");
        ((EditText) dialog.findViewById(ViewIds.dialog_text)).setText("Plays well");
        ((RatingBar) dialog.findViewById(ViewIds.dialog_rating)).setRating(5);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The detail reloads after the comment is added. Great (9000) must lead and Old (1000)
        // must follow.
        awaitTrue(() -> "Great".equals(commentTitle(detail, 0)));
        assertEquals("Old", commentTitle(detail, 1));
        // The added comment goes out for content id 1, the clicked song.
        String added = standIn.request("<dat:addComment><dat:id>1</dat:id>");
        assertTrue(added.contains("Plays well") && added.contains("<dat:type>content</dat:type>"));
        assertNotNull(standIn.request("<dat:getContent><dat:id>1</dat:id>"));

        detail.findViewById(ViewIds.comments_button).performClick();
        CommentActivity comments = ContentStoreStandIn.next(detail, CommentActivity.class);
        // The full list holds exactly the two comments the refetch returned.
        assertEquals(2, comments.getListView().getAdapter().getCount());
    }
}

package com.torlezo.android.appstore;

import static com.torlezo.android.appstore.StoreStandIn.awaitTrue;
import static com.torlezo.android.appstore.StoreStandIn.card;
import static com.torlezo.android.appstore.StoreStandIn.grid;
import static com.torlezo.android.appstore.StoreStandIn.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okio.Buffer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import com.torlezo.android.contentstore.DownloadManagerShadow;
import com.torlezo.android.modiverse.activities.PlainWallpaperManagerShadow;

import app.storage2.IdRes;

/** Job 4: the detail shows the newest comments, adds a review, lists all comments and opens the screenshot gallery. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlainWallpaperManagerShadow.class, DownloadManagerShadow.class})
public class AppReviewsAndGalleryTest {

    @Rule
    public final StoreStandIn standIn = new StoreStandIn();

    // Screenshots are served locally so their requests and headers can be checked.
    private final MockWebServer images = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        images.shutdown();
    }

    // "date" is a number held in a string. The detail shows the largest date first.
    private static String comment(String title, long date) {
        return "{\"title\":\"" + title + "\",\"text\":\"t\",\"rating\":\"4\",\"date\":\"" + date + "\"}";
    }

    @Test
    public void aReviewIsAddedTheCommentsListedAndTheScreenshotsShown() throws Exception {
        final List<RecordedRequest> fetched = new CopyOnWriteArrayList<>();
        // A real 2x2 PNG, so decoding gets valid image bytes.
        Bitmap png = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        png.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        final Buffer body = new Buffer().write(bytes.toByteArray());
        images.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                fetched.add(request);
                // Writing a Buffer into a response consumes it. The clone gives every request the
                // full bytes.
                return new MockResponse().setBody(body.clone());
            }
        });
        // Port 0 lets the system choose a free port. url() then returns the actual address.
        images.start(java.net.InetAddress.getByName("127.0.0.1"), 0);

        // Both screenshots carry "shot-token". The image requests must still send the app's token,
        // token-g.
        String shots = "[{\"url\":\"" + images.url("/s0.png") + "\",\"token\":\"shot-token\"},{\"url\":\"" + images.url("/s1.png")
                + "\",\"token\":\"shot-token\"}]";
        // Five comments are listed oldest first, dated 1000 to 5000. The first slot must show
        // "newest".
        standIn.answers.put("<dat:orderField>rating", "[{\"id\":\"g\",\"name\":\"Golf\",\"packageName\":\"com.example.g\",\"version\":\"1\","
                + "\"rating\":\"3\",\"token\":\"token-g\",\"hidden\":\"false\",\"screenshots\":" + shots + ",\"comments\":["
                + comment("old", 1000) + "," + comment("c2", 2000) + "," + comment("c3", 3000) + "," + comment("c4", 4000) + ","
                + comment("newest", 5000) + "]}]");
        standIn.answers.put("<dat:addComment>", "{\"code\":\"203\"}");
        AppStore store = standIn.openStore();
        GridView grid = grid(store);
        grid.performItemClick(card(grid, 0), 0, 0);
        AppDetailActivity detail = next(store, AppDetailActivity.class);

        View first = detail.findViewById(IdRes.comment_first);
        // The first comment slot is hidden until the item has loaded.
        awaitTrue(() -> first.getVisibility() == View.VISIBLE);
        assertEquals("newest", ((TextView) first.findViewById(IdRes.comment_title)).getText().toString());

        // Set before submitting. After the review is added, the comments shown come from this
        // getItem answer, whose newest entry is "Great app" at 9000.
        standIn.answers.put("<dat:getItem>", "{\"comments\":[" + comment("old", 1000) + "," + comment("Great app", 9000) + "]}");
        detail.findViewById(IdRes.add_review_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(IdRes.review_title)).setText("Great app");
        ((EditText) dialog.findViewById(IdRes.review_text)).setText("Works well");
        ((RatingBar) dialog.findViewById(IdRes.review_rating_bar)).setRating(5);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitTrue(() -> "Great app".equals(((TextView) first.findViewById(IdRes.comment_title)).getText().toString()));
        String added = standIn.request("<dat:addComment>");
        // The addComment request names the app id g and carries the review text.
        assertTrue(added.contains("<dat:id>g</dat:id>") && added.contains("Works well"));

        detail.findViewById(IdRes.comments_button).performClick();
        CommentActivity comments = next(detail, CommentActivity.class);
        // 2 is the size of the getItem list, not the original five.
        assertEquals(2, comments.getListAdapter().getCount());

        Gallery gallery = (Gallery) detail.findViewById(IdRes.gallery);
        // Tapping position 1 must open the pager on that same screenshot.
        gallery.performItemClick(gallery.getAdapter().getView(1, null, gallery), 1, 1);
        ImageGalleryActivity screenshots = next(detail, ImageGalleryActivity.class);
        ViewPager pager = (ViewPager) screenshots.findViewById(IdRes.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Images load asynchronously, so the request is awaited.
        awaitTrue(() -> fetched.stream().anyMatch(r -> r.getPath().equals("/s1.png") && "token-g".equals(r.getHeader("X-Auth-Token"))));
    }
}

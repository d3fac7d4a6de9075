package com.torlezo.android.contentstore;

import static com.torlezo.android.contentstore.ContentStoreStandIn.awaitTrue;
import static com.torlezo.android.contentstore.ContentStoreStandIn.recycler;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import app.state.ViewIds;
import com.torlezo.android.contentstore.workers.DownloadReceiver;
import contentstore.util.ContentConfig;

/** Job 6: swipe a card right to download it, right again to open it, left to delete it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadManagerShadow.class)
public class ContentDownloadTest {

    @Rule
    public final ContentStoreStandIn standIn = new ContentStoreStandIn();

    /** Drags the card across the list as a finger does, then lets the swipe's animation end. */
    private static void swipe(int position, boolean right) {
        RecyclerView list = recycler();
        View card = list.findViewHolderForAdapterPosition(position).itemView;
        // Touches run along the card's vertical middle so they stay on that card.
        float y = card.getTop() + card.getHeight() / 2f;
        // Starting 5 px inside the edge keeps every touch within the list's bounds.
        float from = right ? 5 : list.getWidth() - 5;
        float to = right ? list.getWidth() - 5 : 5;
        long start = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, from, y, 0));
        // Ten moves 10 ms apart make a steady drag. The up event at 110 ms comes right after the
        // last move.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(start, start + 10 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, to, y, 0));
        // Two seconds on the main looper let the swipe animation and its callback finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void aSwipedCardIsDownloadedWithItsTokenThenOpenedThroughTheProviderAndDeleted() throws Exception {
        ContentStore store = standIn.openStore();
        // This collects every download status broadcast for the checks after completion.
        final List<Intent> statuses = new ArrayList<>();
        standIn.app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                statuses.add(intent);
            }
        }, new IntentFilter("com.torlezo.android.download.status.broadcast"));

        // The first right swipe on a card that is not downloaded starts its download.
        swipe(0, true);
        DownloadManager downloads = (DownloadManager) store.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDownloads = Shadow.extract(downloads);
        assertEquals(1, shadowDownloads.getRequestCount());
        Cursor cursor = downloads.query(new DownloadManager.Query());
        assertTrue(cursor.moveToFirst());
        long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(shadowDownloads.getRequest(id));
        assertEquals("http://127.0.0.1:9/song.mp3", request.getUri().toString());
        assertTrue(request.getRequestHeaders().contains(Pair.create("X-Auth-Token", "token-1")));
        File file = new File(ContentConfig.DOWNLOAD_DIR, "song.mp3");
        assertEquals(file.getAbsolutePath(), request.getDestination().getPath());

        // the download manager writes the file and reports its end
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {1, 2, 3});
        }
        // The status is set before the completion broadcast, so the shadow's query reports the
        // download as successful.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        standIn.app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        ContentStoreStandIn.idle();
        // This confirms that DownloadReceiver is declared for ACTION_DOWNLOAD_COMPLETE, so the
        // broadcast above reaches it.
        assertTrue(standIn.app.getPackageManager().queryBroadcastReceivers(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE), 0)
                .stream().anyMatch(r -> r.activityInfo.name.equals(DownloadReceiver.class.getName())));
        // At least one status must arrive, and every one must report success for song.mp3.
        assertFalse(statuses.isEmpty());
        for (Intent status : statuses) {
            assertEquals("success", status.getStringExtra("operation_result"));
            assertEquals("song.mp3", status.getStringExtra("filename"));
        }

        // Pausing and resuming makes the store refresh the cards, which should now mark the song
        // as installed.
        standIn.storeController.pause().resume();
        awaitTrue(() -> recycler().findViewHolderForAdapterPosition(0) != null && recycler().findViewHolderForAdapterPosition(0)
                .itemView.findViewById(ViewIds.CARD_INSTALLED_ICON).getVisibility() == View.VISIBLE);

        // A second right swipe on an installed card opens it instead of downloading it again.
        swipe(0, true);
        Intent open = shadowOf(store).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("content://com.torlezo.android.modiverse.provider/content_store/song.mp3", open.getDataString());
        assertEquals("audio/mpeg", open.getType());
        // Without the read grant, the viewer cannot read the provider's content URI.
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // A left swipe asks for confirmation. Only the positive button deletes the file.
        swipe(0, false);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ContentStoreStandIn.idle();
        assertFalse(file.exists());
    }
}

/*
 * Detail screen for one content item, carried as a RuleRecord in the "appBean" extra. onCreate
 * fills the name, type, rating, info text and up to four comment slots, and styles the action
 * button from the record's operand string. A click on the action button is dispatched on the
 * button's current label: it opens the content, starts a download through ContentManager, or does
 * nothing while a download runs. A broadcast receiver, registered in onResume and unregistered in
 * onPause, turns download results into button changes and into state updates on the store's grid
 * items through updateItemState. handleIntent takes server replies: code "203" requests the
 * content again, and a "comments" array replaces the record's comments and redraws the slots.
 */
package com.torlezo.android.contentstore;

import app.net.NetworkUtils2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import appcontext.AppContext;

import com.torlezo.android.contentstore.fragments.GridFragment;
import com.torlezo.android.contentstore.workers.ContentManager;

import app.state.DrawableIds;
import app.state.LayoutIds;
import app.state.SharedState;
import app.state.StringIds;
import app.state.ViewIds;

import app.intent2.IntentHandler;

import app.model2.RuleRecord;

import app.store.StoreRequests;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentDetailActivity extends Activity implements
        AdapterView.OnItemClickListener, View.OnClickListener, IntentHandler {

    private static final String TAG = ContentDetailActivity.class.getName();

    /**
     * The record this screen shows; set in onCreate and read by every handler, dialog and the
     * receiver.
     */
    private RuleRecord app = null;
    private Button actionButton;

    private Button rateButton;
    private Button commentsButton;
    private ImageView iconView;
    private TextView infoView;
    private RatingBar ratingBar;
    private View commentItem0;
    private View commentItem1;
    private View commentItem2;
    private View commentItem3;

    /**
     * Created once in onCreate; registered with downloadFilter in onResume and unregistered in
     * onPause, so download broadcasts reach this screen only while it is in the foreground.
     */
    private DownloadStatusReceiver downloadReceiver;
    private IntentFilter downloadFilter;
    /**
     * Sorts the record's comment JSON strings, newest first, before they are put into slots.
     */
    private Comparator dateComparator = new CommentComparator();

    /** Orders comments newest first. */
    private class CommentComparator implements Comparator<String> {

        @Override
        public int compare(String a, String b) {
            return compareByDate(a, b);
        }

        /**
         * Parses each string as JSON and reads its "date" field as a long millisecond count, so a
         * later date sorts first. Example: dates "2000" and "1000" give -1, so the "2000" comment
         * goes ahead. Any failure, such as a missing "date" key or a non-numeric value, returns 0
         * and treats the pair as equal.
         */
        public int compareByDate(String a, String b) {
            try {
                JSONObject jsonObjectA = new JSONObject(a);
                JSONObject jsonObjectB = new JSONObject(b);

                long valA = Long
                        .parseLong(jsonObjectA.getString("date"));
                long valB = Long
                        .parseLong(jsonObjectB.getString("date"));
                // The Timestamp-to-Date round trip keeps the millisecond value, so the comparison
                // is on the parsed longs.
                Date dateA = toDate(new Timestamp(valA));
                Date dateB = toDate(new Timestamp(valB));
                if (dateA.getTime() > dateB.getTime()) {
                    return -1;
                }
                return dateA.getTime() < dateB.getTime() ? 1 : 0;
            } catch (Exception ex) {
                Log.d(TAG, ex.getMessage() != null ? ex.getMessage()
                        : "Exception");
                Log.i(TAG, "Exception :" + ex);
                return 0;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls below, or they find nothing.
        setContentView(LayoutIds.activity_content_detail);

        // The receiver only listens once onResume registers it with this filter.
        downloadReceiver = new DownloadStatusReceiver();
        downloadFilter = new IntentFilter(
                "com.torlezo.android.download.status.broadcast");

        actionButton = (Button) findViewById(ViewIds.action_button);
        rateButton = (Button) findViewById(ViewIds.rate_button);
        commentsButton = (Button) findViewById(ViewIds.comments_button);
        iconView = (ImageView) findViewById(ViewIds.icon);
        TextView nameView = (TextView) findViewById(ViewIds.name_text);
        TextView descriptionView = (TextView) findViewById(ViewIds.description_text);
        infoView = (TextView) findViewById(ViewIds.info_text);
        commentItem0 = findViewById(ViewIds.comment_item_0);
        commentItem1 = findViewById(ViewIds.comment_item_1);
        commentItem2 = findViewById(ViewIds.comment_item_2);
        commentItem3 = findViewById(ViewIds.comment_item_3);
        ratingBar = (RatingBar) findViewById(ViewIds.rating_bar);

        // The record arrives as a serializable extra; every line below reads it.
        if (getIntent().getExtras() != null) {
            app = (RuleRecord) getIntent().getSerializableExtra(
                    "appBean");

        }
        setTitle(app.getName());
        nameView.setText(app.getName());
        descriptionView.setText(app.getType());
        // The sensorId string is parsed as the star rating; a non-numeric value throws
        // NumberFormatException here.
        ratingBar.setRating(Float.parseFloat(app.getSensorId()));
        // The node id fills the single placeholder of the info_format string.
        String info = String.format(getResources()
                .getString(StringIds.info_format),
                app.getNodeId());
        infoView.setText(info);

        // showComments sorts this list in place, so the record's own values end up newest first.
        showComments(app.getValues());

        rateButton.setOnClickListener(this);
        commentsButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);

        // The operand picks the button's look and label: "installed" and "no_update" end with the
        // open look, "not_installed" with download, "downloading" with downloading, and any other
        // value keeps the layout's default. onClick dispatches on the label set here, so label and
        // state must match.
        if (app.getOperand().equals("installed")) {
            if (app.getOperand().equals("update")) {
                actionButton.setBackgroundResource(DrawableIds.bg_update);
                actionButton.setText(StringIds.update);
                actionButton
                        .setCompoundDrawablesWithIntrinsicBounds(DrawableIds.ic_update,
                                0, 0, 0);
                actionButton.setPadding(20, 0, 0, 0);
            }
            actionButton.setBackgroundResource(DrawableIds.bg_installed);
            actionButton.setText(StringIds.open);
            actionButton.setCompoundDrawablesWithIntrinsicBounds(
                    DrawableIds.ic_open, 0, 0, 0);
            actionButton.setPadding(20, 0, 0, 0);
        } else if (app.getOperand().equals("not_installed")) {
            actionButton.setBackgroundResource(DrawableIds.bg_not_installed);
            actionButton.setText(StringIds.download);
            actionButton.setCompoundDrawablesWithIntrinsicBounds(
                    DrawableIds.ic_download, 0, 0, 0);
            actionButton.setPadding(20, 0, 0, 0);
        } else if (app.getOperand().equals("downloading")) {
            actionButton.setBackgroundResource(DrawableIds.bg_downloading);
            actionButton.setText(StringIds.downloading);
            actionButton.setCompoundDrawablesWithIntrinsicBounds(
                    DrawableIds.ic_download, 0, 0, 0);
            actionButton.setPadding(20, 0, 0, 0);
        } else if (app.getOperand().equals("no_update")) {
            actionButton.setBackgroundResource(DrawableIds.bg_installed);
            actionButton.setText(StringIds.open);
            actionButton.setCompoundDrawablesWithIntrinsicBounds(
                    DrawableIds.ic_open, 0, 0, 0);
            actionButton.setPadding(20, 0, 0, 0);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Looks up the grid item with this name in the content store's grid fragment. The new state is
     * written to that item, and to this screen's record when the name is this screen's, and the list
     * is handed back to the grid adapter so both screens agree. Only the first item with a matching
     * name is changed.
     */
    private void updateItemState(String name, String state) {
        // The grid fragment is reached through the content store activity in SharedState and is
        // looked up again on each call.
        GridFragment grid = (GridFragment) SharedState
                .getContentStore()
                .getFragmentManager()
                .findFragmentById(
                        ViewIds.grid_fragment);
        CopyOnWriteArrayList<RuleRecord> list = grid.getItems();
        for (int i = 0; i < list.size(); i++) {
            RuleRecord item = list.get(i);
            if (name.equals(item.getName())) {
                // When ContentManager finds a local URI for the name, the item is pointed at it
                // and marked "local"; with no URI the operation is left as it was, but the state
                // is still written below.
                Uri fileUri = ContentManager.findContentUri(item.getName());
                if (fileUri != null) {
                    item.setOperation(fileUri.toString());
                    item.setSensorType("local");
                }
                if (fileUri != null && name.equals(app.getName())) {
                    app.setOperation(fileUri.toString());
                    app.setSensorType("local");
                    // Only this screen's record gets its icon refreshed, picked from its duration
                    // string.
                    showMediaIcon(fileUri, app.getDuration());
                }
                item.setOperand(state);
                if (name.equals(app.getName())) {
                    app.setOperand(state);
                }
                break;
            }
        }
        // The list is handed back to the adapter even when no name matched.
        grid.adapter.setItems(list);
    }

    /**
     * Keeps the timestamp's millisecond value and wraps it as a Date.
     */
    private Date toDate(Timestamp timestamp) {
        long milliseconds = timestamp.getTime();
        return new Date(milliseconds);
    }

    private void showComments(final List<String> comments) {
        // The work is posted with runOnUiThread, so the views are touched on the UI thread
        // whichever thread calls this method.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Sorting changes the caller's list, so a list passed in from the record is
                // reordered for later readers too.
                Collections.sort(comments, dateComparator);

                // The comments button is only ever shown here, never hidden, so an empty reply
                // leaves it as it was.
                if (comments.size() > 0) {
                    commentsButton.setVisibility(View.VISIBLE);
                }

                // Only the first four comments have a slot on this screen.
                for (int i = 0; i < comments.size(); i++) {
                    String comment = comments.get(i);
                    try {
                        // Each comment is a JSON object with "title" and "text" and an optional
                        // "rating" and "date". A missing title or text throws after the slot is
                        // already visible, which leaves the slot shown with whatever it held
                        // before.
                        JSONObject json = new JSONObject(comment);
                        boolean isDateExist = json.has("date");
                        boolean isRatingExist = json.has("rating");

                        // The sorted position picks the slot: index 0 is the newest comment and
                        // fills commentItem0.
                        switch (i) {
                            case 0:
                                commentItem0.setVisibility(View.VISIBLE);
                                TextView titleTextView = (TextView) commentItem0
                                        .findViewById(ViewIds.comment_title);
                                TextView ownerTextView = (TextView) commentItem0
                                        .findViewById(ViewIds.comment_text);
                                RatingBar ratingBar = (RatingBar) commentItem0
                                        .findViewById(ViewIds.comment_rating);
                                TextView dateTextView = (TextView) commentItem0
                                        .findViewById(ViewIds.comment_date);

                                titleTextView.setText(json
                                        .getString("title"));
                                ownerTextView.setText(json
                                        .getString("text"));
                                if (isRatingExist) {
                                    // The rating is read as a string and parsed; a non-numeric
                                    // value throws NumberFormatException, which the catch below
                                    // handles.
                                    ratingBar.setRating(Float.valueOf(json
                                            .getString("rating")));
                                }
                                if (isDateExist) {
                                    // The date is a millisecond count and is shown in the device
                                    // locale's format.
                                    dateTextView.setText(toDate(new Timestamp(
                                            Long.parseLong(json
                                                    .getString("date"))))
                                            .toLocaleString());
                                }
                                break;
                            case 1:
                                commentItem1.setVisibility(View.VISIBLE);
                                TextView titleTextView1 = (TextView) commentItem1
                                        .findViewById(ViewIds.comment_title);
                                TextView ownerTextView1 = (TextView) commentItem1
                                        .findViewById(ViewIds.comment_text);
                                RatingBar ratingBar1 = (RatingBar) commentItem1
                                        .findViewById(ViewIds.comment_rating);
                                TextView dateTextView1 = (TextView) commentItem1
                                        .findViewById(ViewIds.comment_date);

                                titleTextView1.setText(json
                                        .getString("title"));
                                ownerTextView1.setText(json
                                        .getString("text"));
                                if (isRatingExist) {
                                    ratingBar1.setRating(Float.valueOf(json
                                            .getString("rating")));
                                }
                                if (isDateExist) {
                                    dateTextView1
                                            .setText(toDate(
                                                    new Timestamp(Long
                                                            .parseLong(json
                                                                    .getString("date"))))
                                                    .toLocaleString());
                                }
                                break;
                            case 2:
                                commentItem2.setVisibility(View.VISIBLE);
                                TextView titleTextView2 = (TextView) commentItem2
                                        .findViewById(ViewIds.comment_title);
                                TextView ownerTextView2 = (TextView) commentItem2
                                        .findViewById(ViewIds.comment_text);
                                RatingBar ratingBar2 = (RatingBar) commentItem2
                                        .findViewById(ViewIds.comment_rating);
                                TextView dateTextView2 = (TextView) commentItem2
                                        .findViewById(ViewIds.comment_date);

                                titleTextView2.setText(json
                                        .getString("title"));
                                ownerTextView2.setText(json
                                        .getString("text"));
                                if (isRatingExist) {
                                    ratingBar2.setRating(Float.valueOf(json
                                            .getString("rating")));
                                }
                                if (isDateExist) {
                                    dateTextView2
                                            .setText(toDate(
                                                    new Timestamp(Long
                                                            .parseLong(json
                                                                    .getString("date"))))
                                                    .toLocaleString());
                                }
                                break;
                            case 3:
                                commentItem3.setVisibility(View.VISIBLE);
                                TextView titleTextView3 = (TextView) commentItem3
                                        .findViewById(ViewIds.comment_title);
                                TextView ownerTextView3 = (TextView) commentItem3
                                        .findViewById(ViewIds.comment_text);
                                RatingBar ratingBar3 = (RatingBar) commentItem3
                                        .findViewById(ViewIds.comment_rating);
                                TextView dateTextView3 = (TextView) commentItem3
                                        .findViewById(ViewIds.comment_date);

                                titleTextView3.setText(json
                                        .getString("title"));
                                ownerTextView3.setText(json
                                        .getString("text"));
                                if (isRatingExist) {
                                    ratingBar3.setRating(Float.valueOf(json
                                            .getString("rating")));
                                }
                                if (isDateExist) {
                                    dateTextView3
                                            .setText(toDate(
                                                    new Timestamp(Long
                                                            .parseLong(json
                                                                    .getString("date"))))
                                                    .toLocaleString());
                                }
                                break;
                            default:
                                break;

                        }

                    } catch (JSONException | NumberFormatException ex) {
                        // A parse failure skips only this comment; the loop goes on to the next
                        // one.
                        Log.d(TAG, ex.getMessage() != null ? ex.getMessage()
                                : "Exception");
                        Log.i(TAG, "JSONException :" + ex);
                    }
                }

            }
        });

    }

    /**
     * The duration string is checked for "video", "audio", "application" and "image", in that
     * order, and the first match wins. Only "image" loads the URI itself into the icon; with no
     * match the icon stays as it was.
     */
    private void showMediaIcon(Uri uri, String duration) {
        if (duration.contains("video")) {
            iconView.setImageResource(DrawableIds.ic_video);
        } else if (duration.contains("audio")) {
            iconView.setImageResource(DrawableIds.ic_audio);
        } else if (duration.contains("application")) {
            iconView.setImageResource(DrawableIds.ic_application);
        } else if (duration.contains("image")) {
            iconView.setImageURI(uri);
        }
    }

    /**
     * Reads "operation_result" and "filename" from a download broadcast. "fail" resets the button
     * to download and marks the grid item "not_installed"; "success" switches it to open and marks
     * the item "installed"; any other status is ignored. The button changes only when the file is
     * this screen's record, but the grid item is updated for whichever file matches.
     */
    public class DownloadStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String status = intent.getStringExtra("operation_result");
            String filename = intent.getStringExtra("filename");

            if (status.equals("fail")) {
                if (app.getName().equals(filename)) {
                actionButton.setBackgroundResource(DrawableIds.bg_not_installed);
                actionButton.setText(StringIds.download);
                actionButton
                        .setCompoundDrawablesWithIntrinsicBounds(DrawableIds.ic_download,
                                0, 0, 0);
                actionButton.setPadding(20, 0, 0, 0);
                }

                updateItemState(filename, "not_installed");

            } else if (status.equals("success")) {
                if (app.getName().equals(filename)) {
                actionButton.setBackgroundResource(DrawableIds.bg_installed);
                actionButton.setText(StringIds.open);
                actionButton.setCompoundDrawablesWithIntrinsicBounds(
                        DrawableIds.ic_open, 0, 0, 0);
                actionButton.setPadding(20, 0, 0, 0);
                }

                updateItemState(filename, "installed");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Android throws IllegalArgumentException when a receiver that is not registered is
            // unregistered; that case is logged here and does not crash the pause.
            unregisterReceiver(downloadReceiver);
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage() != null ? ex.getMessage()
                    : "Exception");
            Log.i(TAG, "Exception :" + ex);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on each resume to pair with the unregister in onPause.
        registerReceiver(downloadReceiver, downloadFilter);
    }

    /**
     * Shown in place of a rating, comments or download action when no network connection is found.
     */
    private void showErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringIds.error_title);
        builder.setMessage(StringIds.network_error);
        builder.setPositiveButton(getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        android.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Builds the comment JSON with "title", "text", "rating" and "date" set to the current time in
     * milliseconds, the same keys and millisecond format that showComments and compareByDate read.
     * If a put fails, the error is logged and the partly filled object is still sent to
     * StoreRequests.requestComment with this record's id.
     */
    private void showRatingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(LayoutIds.dialog_rating, null);
        builder.setView(dialogView);

        builder.setPositiveButton(getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EditText titleEditText = (EditText) dialogView
                                .findViewById(ViewIds.dialog_title);
                        EditText textEditText = (EditText) dialogView
                                .findViewById(ViewIds.dialog_text);
                        RatingBar ratingBar = (RatingBar) dialogView
                                .findViewById(ViewIds.dialog_rating);

                        JSONObject dataObject = new JSONObject();
                        long currentTime = System.currentTimeMillis();
                        try {
                            dataObject.put("title", titleEditText
                                    .getText().toString());
                            dataObject.put("text", textEditText
                                    .getText().toString());
                            dataObject.put("rating",
                                    ratingBar.getRating());
                            dataObject.put("date", currentTime);
                        } catch (JSONException ex) {
                            Log.d(TAG,
                                    ex.getMessage() != null ? ex.getMessage()
                                            : "Exception");
                            Log.i(TAG, "JSON Exception :" + ex);
                        }
                        StoreRequests.requestComment(
                                ContentDetailActivity.this, app.getId(),
                                dataObject);
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        android.app.AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void handleIntent(Intent intent) {
        String data = intent.getStringExtra("message");

        if (data != null) {
            try {
                JSONObject dataObject = new JSONObject(data);
                if (dataObject.has("code")) {
                    if (dataObject.getString("code").equals("203")) {
                        StoreRequests.requestContent(this, app.getId());
                    }
                } else if (dataObject.has("comments")) {
                    ArrayList<String> comments = new ArrayList<String>();
                    JSONArray values = dataObject.getJSONArray("comments");
                    for (int i = 0; i < values.length(); i++) {
                        // Each array element is turned back into JSON text, the form showComments
                        // and the comparator parse.
                        comments.add(values.getJSONObject(i)
                                .toString());
                    }
                    // The record is updated before the redraw so that the comments button then
                    // hands CommentActivity the new list.
                    app.setValues(comments);
                    showComments(comments);
                }
            } catch (JSONException ex) {
                Log.d(TAG, ex.getMessage() != null ? ex.getMessage()
                        : "Exception");
                Log.i(TAG, "JSONException :" + ex);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Rating and viewing comments both need a network connection; without one the error dialog
        // is shown.
        if (view.getId() == rateButton.getId()) {
            if (NetworkUtils2.isNetworkConnected(AppContext
                    .getContext())) {
                showRatingDialog();
            } else {
                showErrorDialog();
            }
        } else if (view.getId() == commentsButton.getId()) {
            if (NetworkUtils2.isNetworkConnected(AppContext
                    .getContext())) {
                startActivity(CommentActivity.createIntent(this,
                        app.getValues()));
            } else {
                showErrorDialog();
            }
        } else if (view.getId() == actionButton.getId()) {
            // Act on the action button according to its current label.
            Context context = getApplicationContext();

            if (!(view instanceof Button)) {
                return;
            }

            // The button's label stands for the item's state, so the look set in onCreate, the
            // receiver and this method decides what a click does.
            String clickedLabel = ((Button) view).getText().toString();
            if (clickedLabel == null) {
                return;
            } else if (clickedLabel.equals(context
                    .getString(StringIds.downloading))) {
                // Clicks are ignored while downloading, until the receiver changes the label.
                return;
            } else if (clickedLabel.contentEquals(context
                    .getText(StringIds.open))) {
                ContentManager.openContent(app);
            } else if (clickedLabel.contentEquals(context
                    .getText(StringIds.download))
                    || clickedLabel.contentEquals(context
                            .getText(StringIds.update))) {
                if (NetworkUtils2.isNetworkConnected(AppContext
                        .getContext())) {
                    // Starts the download for this record, then shows the downloading look and
                    // marks the grid item "downloading" so both screens agree.
                    ContentManager.registerHandler(app);
                    actionButton.setBackgroundResource(DrawableIds.bg_downloading);
                    actionButton.setText(StringIds.downloading);
                    actionButton.setCompoundDrawablesWithIntrinsicBounds(
                            DrawableIds.ic_download, 0, 0, 0);
                    actionButton.setPadding(20, 0, 0, 0);
                    updateItemState(app.getName(), "downloading");
                } else {
                    showErrorDialog();
                }
            }
        }
    }

}

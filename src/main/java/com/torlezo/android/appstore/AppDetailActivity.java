/*
 * Shows one store app's details from an AppItem passed in the launching Intent, and lets the user
 * install, update, open or uninstall it, add a review, open its first attachment and browse
 * screenshots. onCreate fills every view from appBean and picks the install button's look from the
 * item's state string. Later, a local broadcast receiver and the click handler both repaint that
 * button and push the same state into the app grid's item list through updateAppState, so the grid
 * and this screen stay in step. Comments come either with the item or later through handleIntent.
 * They are sorted newest first and shown in up to four fixed slots by showComments, which posts
 * its work to the UI thread.
 */
package com.torlezo.android.appstore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import app.storage2.DrawableRes;
import app.storage2.IdRes;
import app.storage2.LayoutRes;
import app.storage2.StringRes;
import model.AppItem;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.cloudmessage.StoreRequestHelper;
import appcontext.AppContext;
import app.intent2.IntentHandler;
import store.InstallManager;
import app.menu.AppGridFragment;
import app.ui.GalleryImageAdapter;
import app.net.NetworkUtils2;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as the listener for gallery taps, all four buttons and incoming store
 * intents; the shared onClick tells the buttons apart by view id.
 */
public class AppDetailActivity extends Activity implements
        AdapterView.OnItemClickListener, View.OnClickListener, IntentHandler {

    /**
     * Set once in onCreate from the "appBean" extra and read by every handler afterwards;
     * handleIntent replaces its comment list when new comments arrive.
     */
    private AppItem appBean = null;
    /**
     * Its visible label doubles as the state for onClick: the text decides whether a tap opens,
     * installs, updates or uninstalls. Every place that changes the state must therefore also set
     * the matching label.
     */
    private Button installButton;
    private Button addReviewButton;
    private Button commentsButton;
    private ImageView openUrlButton;
    private Gallery gallery;
    /**
     * Each of the four comment slots becomes visible only when showComments has a comment for its
     * index, so this screen shows at most four comments and the rest are reachable only through
     * CommentActivity.
     */
    private View firstCommentView;
    private View secondCommentView;
    private View thirdCommentView;
    private View fourthCommentView;
    /**
     * Taken from the item in onCreate; appended as an X-Auth-Token query parameter to attachment
     * URLs and handed to the screenshot viewer.
     */
    private String authToken;
    /**
     * Built at the end of onCreate for system package added and removed actions with the "package"
     * data scheme.
     */
    private IntentFilter packageFilter;

    /**
     * Registered in onCreate and unregistered in onDestroy. Each broadcast carries the affected
     * package in the "Package" extra and its new state in the "State" extra.
     */
    private BroadcastReceiver installStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String packageName = intent.getStringExtra("Package");
            String newState = intent.getStringExtra("State");
            // Broadcasts about any other package return without touching the grid or the button.
            if (!packageName.equals(appBean.getPackageName()))
                return;
            else {
                // Each known state updates the grid's copy of the item and then repaints the
                // button. An "uninstalled" event is stored in the grid as "not_installed", the
                // same value onCreate reads. Any other state value changes nothing.
                if ("uninstalled".equals(newState)) {
                    updateAppState(packageName, "not_installed");
                    installButton.setBackgroundResource(DrawableRes.button_not_installed);
                    installButton.setText(StringRes.install);
                    installButton.setCompoundDrawablesWithIntrinsicBounds(
                            DrawableRes.ic_download, 0, 0, 0);
                    // Runs after the drawable is set so the icon sits 20 pixels from the button's
                    // left edge; the same padding is used for every state.
                    installButton.setPadding(20, 0, 0, 0);
                } else if ("installed".equals(newState)) {
                    updateAppState(packageName, "installed");
                    installButton.setBackgroundResource(DrawableRes.button_installed);
                    installButton.setText(StringRes.open);
                    installButton.setCompoundDrawablesWithIntrinsicBounds(
                            DrawableRes.ic_open, 0, 0, 0);
                    installButton.setPadding(20, 0, 0, 0);
                } else if ("update".equals(newState)) {
                    // The label becomes update, so a later tap goes down the install path in
                    // onClick.
                    updateAppState(packageName, "update");
                    installButton.setBackgroundResource(DrawableRes.button_update);
                    installButton.setText(StringRes.update);
                    installButton.setCompoundDrawablesWithIntrinsicBounds(
                            DrawableRes.ic_open, 0, 0, 0);
                    installButton.setPadding(20, 0, 0, 0);
                }
            }
        }
    };

    /**
     * Finds the grid fragment through the store activity held by app.storage2.AppContext and sets
     * newState on the first item whose package name matches. It then hands the whole list back to
     * the fragment's adapter so the grid redraws. When no item matches, the unchanged list is
     * still passed back. The fragment must exist in that activity's fragment manager under
     * app_grid_fragment.
     */
    private void updateAppState(String packageName, String newState) {

        AppGridFragment appGridFragment = (AppGridFragment) app.storage2.AppContext
                .getAppStore().getFragmentManager()
                .findFragmentById(IdRes.app_grid_fragment);
        List<AppItem> currentStoreItems = appGridFragment.getItems();
        for (int i = 0; i < currentStoreItems.size(); i++) {
            AppItem tmp = currentStoreItems.get(i);
            // Package names are treated as unique: the loop stops at the first match.
            if (packageName.equals(tmp.getPackageName())) {

                tmp.setState(newState);
                break;
            }
        }
        appGridFragment.adapter.setItems(currentStoreItems);
    }

    // Orders comment JSON strings newest first
    private Comparator commentDateComparator = new Comparator() {

        // Parses both strings and compares their "date" fields, which hold epoch milliseconds as
        // text. For example, dates "2000" and "1000" give -1, so the 2000 entry sorts first. Any
        // failure, such as a missing "date" or an unparsable number, is logged and makes the pair
        // compare as 0.
        public int compareJson(String json_a, String json_b) {

            int compare = 0;

            try {
                JSONObject jsonA = new JSONObject(json_a);
                JSONObject jsonB = new JSONObject(json_b);

                Date dateA = toDate(new Timestamp(
                        Long.parseLong(jsonA.getString("date"))));
                Date dateB = toDate(new Timestamp(
                        Long.parseLong(jsonB.getString("date"))));

                if (dateA.getTime() > dateB.getTime()) {
                    compare = -1;
                } else if (dateA.getTime() < dateB.getTime()) {
                    compare = 1;
                }
            } catch (Exception e) {

                android.util.Log.d("AppDetailActivity",
                        (e.getMessage() != null) ? e.getMessage() : "Exception");
                android.util.Log.i("AppDetailActivity", "JSON Exception : " + e);
            }

            return compare;
        }

        // Casts both arguments to String, so any list sorted with this comparator must hold only
        // JSON strings.
        @Override
        public int compare(Object arg0, Object arg1) {
            return compareJson((String) arg0, (String) arg1);
        }
    };

    /**
     * Copies the timestamp's millisecond count into a plain Date, so the result shows the same
     * instant.
     */
    private Date toDate(Timestamp timestamp) {

        long milliseconds = timestamp.getTime();
        Date date1970 = new Date(milliseconds);
        return date1970;
    }

    /**
     * Sorts the given list in place, so when the caller passes appBean's own list, that list is
     * reordered too. All sorting and view updates run inside runOnUiThread, so callers on any
     * thread can use it.
     */
    private void showComments(final List comments) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // Sorting comes before the index-to-slot mapping so that slot 0 gets the newest
                // comment.
                Collections.sort(comments, commentDateComparator);

                // The comments button is only ever made visible here, never hidden; an empty list
                // leaves it as the layout set it.
                if (comments.size() > 0) {
                    commentsButton.setVisibility(View.VISIBLE);
                }

                // Indexes above 3 match no case in the switch, so those comments are parsed but
                // not displayed.
                for (int i = 0; i < comments.size(); i++) {

                    String message = (String) comments.get(i);
                    try {
                        JSONObject jsonObj = new JSONObject(message);

                        // "date" and "rating" are optional. "title" and "text" are read
                        // unconditionally, so a comment lacking either throws, and the catch below
                        // skips the rest of that slot.
                        boolean hasDate = jsonObj.has("date");
                        boolean hasRating = jsonObj.has("rating");

                        switch (i) {
                            case 0:
                                firstCommentView.setVisibility(View.VISIBLE);

                                TextView firstCommentTitle = (TextView) firstCommentView
                                        .findViewById(IdRes.comment_title);
                                TextView firstCommentMessage = (TextView) firstCommentView
                                        .findViewById(IdRes.comment_text);
                                RatingBar firstCommentRatingBar = (RatingBar) firstCommentView
                                        .findViewById(IdRes.comment_rating);
                                TextView firstCommentDateTv = (TextView) firstCommentView
                                        .findViewById(IdRes.comment_date);

                                // The rating arrives as text and is parsed with Float.valueOf, so
                                // "4.5" shows four and a half stars. The date text "1000" becomes
                                // a Date one second past the epoch, formatted with toLocaleString.
                                firstCommentTitle.setText(jsonObj.getString("title").toString());
                                firstCommentMessage.setText(jsonObj.getString("text").toString());
                                if (hasRating)
                                    firstCommentRatingBar.setRating(Float.valueOf(jsonObj
                                            .getString("rating")));
                                if (hasDate)
                                    firstCommentDateTv.setText(toDate(
                                            new Timestamp(Long.parseLong(jsonObj.getString("date"))))
                                            .toLocaleString());

                                break;

                            // Same filling as slot 0, applied to the second-newest comment.
                            case 1:
                                secondCommentView.setVisibility(View.VISIBLE);

                                TextView secondCommentTitle = (TextView) secondCommentView
                                        .findViewById(IdRes.comment_title);
                                TextView secondCommentMessage = (TextView) secondCommentView
                                        .findViewById(IdRes.comment_text);
                                RatingBar secondCommentRatingBar = (RatingBar) secondCommentView
                                        .findViewById(IdRes.comment_rating);
                                TextView secondCommentDateTv = (TextView) secondCommentView
                                        .findViewById(IdRes.comment_date);

                                secondCommentTitle.setText(jsonObj.getString("title"));
                                secondCommentMessage.setText(jsonObj.getString("text"));
                                if (hasRating)
                                    secondCommentRatingBar.setRating(Float.valueOf(jsonObj
                                            .getString("rating")));
                                if (hasDate)
                                    secondCommentDateTv.setText(toDate(
                                            new Timestamp(Long.parseLong(jsonObj.getString("date"))))
                                            .toLocaleString());

                                break;

                            case 2:
                                thirdCommentView.setVisibility(View.VISIBLE);

                                TextView thirdCommentTitle = (TextView) thirdCommentView
                                        .findViewById(IdRes.comment_title);
                                TextView thirdCommentMessage = (TextView) thirdCommentView
                                        .findViewById(IdRes.comment_text);
                                RatingBar thirdCommentRatingBar = (RatingBar) thirdCommentView
                                        .findViewById(IdRes.comment_rating);
                                TextView thirdCommentDateTv = (TextView) thirdCommentView
                                        .findViewById(IdRes.comment_date);

                                thirdCommentTitle.setText(jsonObj.getString("title"));
                                thirdCommentMessage.setText(jsonObj.getString("text"));
                                if (hasRating)
                                    thirdCommentRatingBar.setRating(Float.valueOf(jsonObj
                                            .getString("rating")));
                                if (hasDate)
                                    thirdCommentDateTv.setText(toDate(
                                            new Timestamp(Long.parseLong(jsonObj.getString("date"))))
                                            .toLocaleString());

                                break;

                            // Last fixed slot; a fifth comment or later is only reachable through
                            // the comments button.
                            case 3:
                                fourthCommentView.setVisibility(View.VISIBLE);

                                TextView fourthCommentTitle = (TextView) fourthCommentView
                                        .findViewById(IdRes.comment_title);
                                TextView fourthCommentMessage = (TextView) fourthCommentView
                                        .findViewById(IdRes.comment_text);
                                RatingBar fourthCommentRatingBar = (RatingBar) fourthCommentView
                                        .findViewById(IdRes.comment_rating);
                                TextView fourthCommentDateTv = (TextView) fourthCommentView
                                        .findViewById(IdRes.comment_date);

                                fourthCommentTitle.setText(jsonObj.getString("title"));
                                fourthCommentMessage.setText(jsonObj.getString("text"));
                                if (hasRating)
                                    fourthCommentRatingBar.setRating(Float.valueOf(jsonObj
                                            .getString("rating")));
                                if (hasDate)
                                    fourthCommentDateTv.setText(toDate(
                                            new Timestamp(Long.parseLong(jsonObj.getString("date"))))
                                            .toLocaleString());

                                break;
                        }
                    } catch (JSONException | NumberFormatException e) {
                        android.util.Log.d("AppDetailActivity", (e.getMessage() != null) ? e
                                .getMessage() : "Exception");
                        android.util.Log.i("AppDetailActivity", "JSON Exception : " + e);
                    }
                }
            }
        });
    }

    /**
     * Stores the item as a Serializable extra under "appBean". onCreate reads it back with
     * getSerializableExtra under the same key, so the two must agree.
     */
    public static Intent newIntent(Activity context, AppItem appItem) {
        Intent intent = new Intent(context, AppDetailActivity.class);
        intent.putExtra("appBean", appItem);
        return intent;
    }

    /**
     * Uses only the first attachment, a JSON string holding "url" and "type". The token is
     * appended as a query string, so url "u" with token "t" becomes "u?X-Auth-Token=t". A VIEW
     * intent is then started with that URI and the attachment's MIME type, granting read
     * permission. A missing "type", a failed parse or no app able to open the URI is only logged.
     */
    private void openAppUrl() {

        try {
            JSONObject jsonObject = new JSONObject(appBean.getAttachments().get(0));
            if (jsonObject.has("url")) {

                String appPath = jsonObject.getString("url");
                appPath = appPath + "?X-Auth-Token=" + authToken;

                String type = jsonObject.getString("type");
                if (appPath != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(Uri.parse(appPath), type);
                    startActivity(intent);
                }
            } else {
                // Attachments without a "url" field produce a short toast instead of an intent.
                Toast.makeText(this.getApplicationContext(), getString(StringRes.url_unavailable), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            android.util.Log.d("AppDetailActivity", (e.getMessage() != null) ? e
                    .getMessage() : "Exception");
            android.util.Log.i("AppDetailActivity", "JSON Exception : " + e);
        }
    }

    /**
     * Shown whenever an action needs the network and NetworkUtils2 reports no connection. Its only
     * button dismisses it.
     */
    private void showMessageDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringRes.connection_error_title);
        builder.setMessage(StringRes.connection_error_message);
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

                dialog.dismiss();
            }

        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Builds a comment in the same JSON shape that showComments reads: title, text, rating as a
     * float and date as the current epoch milliseconds. Because showComments reads every field
     * with getString, these numeric values come back as text that still parses.
     */
    private void showReviewDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(LayoutRes.dialog_review, null);
        builder.setView(dialogView);
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

                EditText reviewTitle = (EditText) dialogView.findViewById(IdRes.review_title);
                EditText reviewMessage = (EditText) dialogView.findViewById(IdRes.review_text);
                RatingBar reviewRatingBar = (RatingBar) dialogView.findViewById(IdRes.review_rating_bar);

                JSONObject reviewJson = new JSONObject();
                long date = System.currentTimeMillis();
                try {
                    reviewJson.put("title", reviewTitle.getText().toString());
                    reviewJson.put("text", reviewMessage.getText().toString());
                    reviewJson.put("rating", reviewRatingBar.getRating());
                    reviewJson.put("date", date);
                } catch (JSONException e) {
                    android.util.Log.d("AppDetailActivity", (e.getMessage() != null) ? e
                            .getMessage() : "Exception");
                    android.util.Log.i("AppDetailActivity", "JSON Exception : " + e);
                }

                // Sent even when a put above failed, carrying whatever fields were set. The new
                // review does not appear until a "comments" message reaches handleIntent.
                StoreRequestHelper.addComment(AppDetailActivity.this, appBean.getAppId(), reviewJson);
                dialog.dismiss();
            }

        });
        builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

                dialog.dismiss();
            }

        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Handles store replies carried as a JSON string in the "message" extra. A "code" of "203"
     * triggers fetchItem for this app; other codes are ignored. A "comments" array replaces the
     * item's comments and refills the slots. Because "code" is checked first, a message holding
     * both keys is treated only as a code.
     */
    @Override
    public void handleIntent(Intent intent) {

        String message = intent.getStringExtra("message");
        if (message != null) {
            try {
                JSONObject jsonObj = new JSONObject(message);

                if (jsonObj.has("code")) {
                    if (jsonObj.getString("code").equals("203")) {
                        StoreRequestHelper.fetchItem(this, appBean.getAppId());
                    }
                } else if (jsonObj.has("comments")) {

                    List commentsArray = new ArrayList();
                    JSONArray jsonArray = jsonObj.getJSONArray("comments");
                    // Each entry is turned back into a string because the comparator and
                    // showComments both work on JSON strings.
                    for (int i = 0; i < jsonArray.length(); i++) {

                        String commentJson = null;
                        try {
                            commentJson = jsonArray.getJSONObject(i).toString();
                        } catch (Exception e) {
                            commentJson = jsonArray.getJSONObject(i).toString();
                            android.util.Log.i("AppDetailActivity", "JSON Exception : " + e);
                        }
                        commentsArray.add(commentJson);
                    }

                    // Stored on the item so that the comments button opens CommentActivity with
                    // the latest list.
                    appBean.setComments(commentsArray);
                    showComments(commentsArray);
                }
            } catch (JSONException e) {
                android.util.Log.d("AppDetailActivity", (e.getMessage() != null) ? e
                        .getMessage() : "Exception");
                android.util.Log.i("AppDetailActivity", "JSON Exception : " + e);
            }
        }
    }

    /**
     * Dispatches on view id. Adding a review, viewing comments and installing all check for a
     * connection first and show the error dialog without one.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == addReviewButton.getId()) {
            if (NetworkUtils2.isNetworkConnected(AppContext.getContext())) {
                showReviewDialog();
            } else {
                showMessageDialog();
            }
        } else if (v.getId() == commentsButton.getId()) {
            if (NetworkUtils2.isNetworkConnected(AppContext.getContext())) {
                startActivity(CommentActivity.createIntent(this, appBean.getComments()));
            } else {
                showMessageDialog();
            }

        } else if (v.getId() == installButton.getId()) {

            // String resources are read from the application context to compare against the
            // button's current label.
            Context context = getApplicationContext();

            // Only a Button carries the label this branch depends on; any other view with this id
            // is ignored.
            if (!(v instanceof Button))
                return;

            Button b = (Button) v;
            String buttonText = b.getText().toString();
            if (buttonText.equals(context.getString(StringRes.downloading))) {
                return; // yukleniyorsa tekrari engelle
            } else if (buttonText.contentEquals(context
                    .getText(StringRes.open))) {
                InstallManager.openApp(appBean);
            } else if (buttonText.contentEquals(context
                    .getText(StringRes.install))
                    || buttonText.contentEquals(context
                    .getText(StringRes.update))) {

                // The button switches to downloading right after the request, so a second tap hits
                // the downloading check above. The grid gets the same "downloading" state. Later
                // changes arrive through installStateReceiver.
                if (NetworkUtils2.isNetworkConnected(AppContext.getContext())) {
                    InstallManager.performAction("INSTALL", appBean);
                    updateAppState(appBean.getPackageName(), "downloading");
                    installButton.setBackgroundResource(DrawableRes.button_downloading);
                    installButton.setText(StringRes.downloading);
                    installButton.setCompoundDrawablesWithIntrinsicBounds(
                            DrawableRes.ic_download, 0, 0, 0);
                    installButton.setPadding(20, 0, 0, 0);
                } else {
                    showMessageDialog();
                }
            } else if (buttonText.contentEquals(context
                    .getText(StringRes.uninstall))) {
                // The button is not repainted here; it changes when installStateReceiver gets an
                // "uninstalled" broadcast.
                InstallManager.performAction("UNINSTALL", appBean);
            }
        } else if (v.getId() == openUrlButton.getId()) {

            openAppUrl();
        }
    }

    /**
     * Registers the receiver, binds the views, then reads appBean from the intent. Every step
     * after the extras check dereferences appBean, so the activity must be started with an
     * "appBean" extra, as newIntent provides.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_app_detail);

        // Registered first so state changes are caught for the whole life of the activity, until
        // onDestroy.
        LocalBroadcastManager
                .getInstance(this)
                .registerReceiver(installStateReceiver,
                        new IntentFilter("com.torlezo.android.store.app.updated.local.broadcast"));

        installButton = (Button) findViewById(IdRes.install_button);
        addReviewButton = (Button) findViewById(IdRes.add_review_button);
        commentsButton = (Button) findViewById(IdRes.comments_button);
        openUrlButton = (ImageView) findViewById(IdRes.open_url_button);

        ImageView appLogo = (ImageView) findViewById(IdRes.app_logo);
        TextView appName = (TextView) findViewById(IdRes.app_name);
        TextView appDescription = (TextView) findViewById(IdRes.app_description);
        TextView appExtraInformation = (TextView) findViewById(IdRes.app_extra_information);

        firstCommentView = findViewById(IdRes.comment_first);
        secondCommentView = findViewById(IdRes.comment_second);
        thirdCommentView = findViewById(IdRes.comment_third);
        fourthCommentView = findViewById(IdRes.comment_fourth);

        RatingBar rateBar = (RatingBar) findViewById(IdRes.app_rating);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            appBean = (AppItem) getIntent().getSerializableExtra("appBean");
        }

        authToken = appBean.getToken();

        // Hides the attachment button when there is nothing to open, since openAppUrl always reads
        // attachment 0.
        if (appBean.getAttachments() == null || appBean.getAttachments().isEmpty()) {
            openUrlButton.setVisibility(View.GONE);
        }

        gallery = (Gallery) findViewById(IdRes.gallery);
        gallery.setAdapter(new GalleryImageAdapter(this.getApplicationContext(), appBean
                .getScreenshots()));
        gallery.setOnItemClickListener(this);
        gallery.setSelection(0);

        setTitle(appBean.getName());
        appName.setText(appBean.getName());
        appDescription.setText(appBean.getDescription());

        // The item keeps its rating as text, so "3.5" becomes 3.5 stars.
        rateBar.setRating(Float.parseFloat(appBean.getRating()));

        appExtraInformation.setText(String.format(getResources().getString(
                StringRes.extra_information_format), appBean.getExtraInformation()));

        // Comments bundled with the item are shown at once; this sorts the item's own list newest
        // first.
        showComments(appBean.getComments());

        // The icon is held as raw image bytes in the item and decoded over its full length.
        appLogo.setImageBitmap(BitmapFactory.decodeByteArray(appBean.getIcon(), 0, appBean
                .getIcon().length));

        addReviewButton.setOnClickListener(this);
        commentsButton.setOnClickListener(this);
        installButton.setOnClickListener(this);
        openUrlButton.setOnClickListener(this);

        // Maps the stored state to the button's look and label. "no_update" looks the same as
        // "installed". A state matching none of these leaves the button as the layout defines it.
        if (appBean.getState().equals("update")) {
            installButton.setBackgroundResource(DrawableRes.button_update_available);
            installButton.setText(StringRes.update);
            installButton.setCompoundDrawablesWithIntrinsicBounds(
                    DrawableRes.ic_update, 0, 0, 0);
            installButton.setPadding(20, 0, 0, 0);
        } else if (appBean.getState().equals("installed")) {
            installButton.setBackgroundResource(DrawableRes.button_installed);
            installButton.setText(StringRes.open);
            installButton.setCompoundDrawablesWithIntrinsicBounds(
                    DrawableRes.ic_open, 0, 0, 0);
            installButton.setPadding(20, 0, 0, 0);
        } else if (appBean.getState().equals("not_installed")) {
            installButton.setBackgroundResource(DrawableRes.button_not_installed);
            installButton.setText(StringRes.install);
            installButton.setCompoundDrawablesWithIntrinsicBounds(
                    DrawableRes.ic_download, 0, 0, 0);
            installButton.setPadding(20, 0, 0, 0);
        } else if (appBean.getState().equals("downloading")) {
            installButton.setBackgroundResource(DrawableRes.button_downloading);
            installButton.setText(StringRes.downloading);
            installButton.setCompoundDrawablesWithIntrinsicBounds(
                    DrawableRes.ic_download, 0, 0, 0);
            installButton.setPadding(20, 0, 0, 0);
        } else if (appBean.getState().equals("no_update")) {
            installButton.setBackgroundResource(DrawableRes.button_installed);
            installButton.setText(StringRes.open);
            installButton.setCompoundDrawablesWithIntrinsicBounds(
                    DrawableRes.ic_open, 0, 0, 0);
            installButton.setPadding(20, 0, 0, 0);
        }

        packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addDataScheme("package");
    }

    /**
     * Pairs with the registration in onCreate; without it LocalBroadcastManager would keep holding
     * the receiver, and with it this activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(installStateReceiver);
    }

    /**
     * Sends the full screenshot list, the tapped index under "image_position" and the auth token
     * to ImageGalleryActivity.
     */
    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {

        Intent intent = new Intent(this, ImageGalleryActivity.class);
        intent.putExtra("screen_shoots", appBean.getScreenshots());
        intent.putExtra("image_position", position);
        intent.putExtra("token", authToken);
        startActivity(intent);

    }

    /**
     * Nothing is reloaded on resume. Button state changes arrive only through installStateReceiver
     * and onClick.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}

/*
 * Shows a list of comment strings passed in through an intent extra, with a centred black text
 * view that appears in place of the list when it has no rows. createIntent and onCreate share the
 * extra key "commentBeans", so callers should build the intent with createIntent.
 */
package com.torlezo.android.contentstore;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import app.state.StringIds;

import app.listing.ReviewListAdapter;

import java.util.ArrayList;

public class CommentActivity extends ListActivity {

    /**
     * Builds an intent for this screen that carries the comment strings under "commentBeans", the
     * key onCreate reads back.
     */
    public static Intent createIntent(Activity activity,
            ArrayList<String> comments) {
        Intent intent = new Intent(activity, CommentActivity.class);
        intent.putStringArrayListExtra("commentBeans", comments);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ArrayList<String> comments = null;
        // With no extras the list stays null and is passed to the adapter unchanged.
        if (getIntent().getExtras() != null) {
            comments = getIntent().getStringArrayListExtra("commentBeans");
        }
        setListAdapter(new ReviewListAdapter(comments));

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView emptyTextView = new TextView(getApplicationContext());
        emptyTextView.setText(getString(StringIds.no_comments));
        emptyTextView.setGravity(Gravity.CENTER);
        emptyTextView.setTextColor(Color.BLACK);

        // The text view is added over the layout and then set as the list's empty view, so the
        // list hides it while the adapter has rows and shows it otherwise.
        addContentView(emptyTextView, params);
        getListView().setEmptyView(emptyTextView);
    }

}

/*
 * Shows a list of comment strings passed in through an intent. createIntent stores the list under
 * "commentBeans" and onCreate reads it back by that key, hands it to a CommentAdapter, then adds a
 * centered text view that the list shows whenever the adapter is empty.
 */
package com.torlezo.android.appstore;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import app.ui.CommentAdapter;

import app.storage2.StringRes;

public class CommentActivity extends ListActivity {

	public static Intent createIntent(Activity a, ArrayList<String> comments) {
		Intent intent = new Intent(a, CommentActivity.class);
		intent.putExtra("commentBeans", comments);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		// Stays null when the launching intent has no extras, so the adapter is then built with
		// null.
		ArrayList<String> comments = null;
		
		if (extras != null) {
			comments = getIntent().getStringArrayListExtra("commentBeans");
		}

		CommentAdapter adapter = new CommentAdapter(comments);
		setListAdapter(adapter);
		
		// Place an empty view
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		TextView view = new TextView(getApplicationContext());
		view.setText(getString(StringRes.itemListEmpty));
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.BLACK);
		addContentView(view, params);
		// The empty view only has its visibility toggled by the list, so it must already be in the
		// layout, which addContentView above ensures.
		getListView().setEmptyView(view);
	}
}

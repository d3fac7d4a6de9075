package com.torlezo.android.contentstore;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;
import androidx.recyclerview.widget.RecyclerView;

import com.torlezo.android.contentstore.fragments.GridFragment;

import app.content.loaders.ContentLoader;
import app.state.R;
import app.state.SharedState;
import drawer.NavigationDrawerController;

/**
 * The content store: a drawer of the server's categories and the grid fragment showing the
 * contents of the chosen one (the first category until the user picks another).
 */
public class ContentStore extends Activity {

	private DrawerLayout drawerLayout;
	private ListView drawerList;
	private NavigationDrawerController drawerController;
	private ActionBarDrawerToggle drawerToggle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_store);
		SharedState.setContentStore(this);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.left_drawer);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

		drawerController = new NavigationDrawerController(this, drawerLayout, drawerList);
		// The drawer controller is also published as the shared session.
		SharedState.setSession(drawerController);

		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer,
				R.string.openDrawer, R.string.closeDrawer);
		drawerLayout.setDrawerListener(drawerToggle);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		// Only on a fresh start; after recreation the fragment manager restores the grid fragment
		// itself.
		if (savedInstanceState == null) {
			// the first category's contents are loaded into this fragment when the categories arrive
			getFragmentManager().beginTransaction().replace(R.id.grid_fragment, new GridFragment()).commit();
			// Runs the commit now so the fragment already exists when loadCategories below
			// delivers the categories.
			getFragmentManager().executePendingTransactions();
		}
		drawerController.loadCategories();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.actionbar, menu);
		// The first menu item must be the search item, because its action view is replaced by the
		// collapsible search field.
		menu.getItem(0).setActionView(R.layout.collapsible_edittext);
		final EditText searchField = (EditText) menu.getItem(0).getActionView().findViewById(R.id.search_field);
		searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Both the Done key and the Search key start a search. Returning false lets the
				// keyboard also do its default action.
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH) {
					search(searchField.getEditableText().toString());
				}
				return false;
			}
		});
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Shows the contents whose name matches the key in the grid fragment's list.
	 */
	private void search(String key) {
		// Relies on the grid fragment's view being kept in SharedState; its list, progress bar and
		// empty text show the result.
		View view = SharedState.getView();
		new ContentLoader((ProgressBar) view.findViewById(R.id.progressBar),
				(TextView) view.findViewById(R.id.emptyView),
				(RecyclerView) view.findViewById(R.id.recyclerView)).execute(null, "0", key);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The drawer toggle handles the home button before the sort items are checked.
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		// Sort codes passed to the grid: 1 category, 2 download count, 3 date, 4 rate.
		int sort;
		if (item.getItemId() == R.id.action_category) {
			sort = 1;
		} else if (item.getItemId() == R.id.action_downloadCount) {
			sort = 2;
		} else if (item.getItemId() == R.id.action_date) {
			sort = 3;
		} else if (item.getItemId() == R.id.action_rate) {
			sort = 4;
		} else {
			return super.onOptionsItemSelected(item);
		}
		((GridFragment) SharedState.getFragment()).sortItems(sort);
		return true;
	}
}

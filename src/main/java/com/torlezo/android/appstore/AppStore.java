/*
 * Hosts the main store screen: a navigation drawer, an action-bar search box and sort actions, and
 * a grid of app items. onCreate sets up the shared image loader with a downloader that adds an
 * auth header, builds the drawer and its toggle, and registers one receiver that keeps listed
 * items' install status in step with download and install broadcasts and records whether the mode
 * service reports READY. Search text is handed to SearchActivity, sort actions reorder the current
 * grid, and back asks before finishing.
 */
package com.torlezo.android.appstore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.menu.AppGridFragment;
import app.menu.MenuController;

import common.DeviceInfo;

import app.storage2.AppContext;
import app.storage2.DrawableRes;
import app.storage2.IdRes;
import app.storage2.LayoutRes;
import core.MenuRes;
import app.storage2.StringRes;

import androidx.legacy.app.ActionBarDrawerToggle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import model.AppItem;

import app.constants.ActionConstants;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

public class AppStore extends Activity{
	private AppGridFragment resultsFragment;
	private DownloadStatusReceiver downloadReceiver; //BroadCastReceiver for download, install and mode state broadcasts
	private IntentFilter statusFilter;	
	
	private DrawerLayout drawerLayout;
	private ListView drawerList;
	private MenuController drawerController;			
	private ActionBarDrawerToggle drawerToggle;
	/**
	 * Written only by the receiver: true when the latest mode-state broadcast carried exactly
	 * "READY", false for any other state; starts false until such a broadcast arrives.
	 */
	private boolean modeReady= false; 
	private static final String TAG= AppStore.class.getSimpleName();
	/**
	 * Holds null; used to reset the extra strings and as the log text when an exception has no
	 * message.
	 */
	private static final String NO_MESSAGE=null;
	
	/*
	 * This BroadCast Receiver updates the install status of the listed app items
	 * when download or install results arrive, and tracks the mode service state
	 */	
	public class DownloadStatusReceiver extends BroadcastReceiver {
	
		@Override
		public void onReceive(Context context, Intent intent) {
	
			String action = intent.getAction();	
			if (action.equals("com.torlezo.android.download.status.broadcast")) { // Download
				String operation= NO_MESSAGE,fileName = NO_MESSAGE, packageName= NO_MESSAGE;
				boolean found = false;

				// The fragment is looked up again on every broadcast, and its item list is changed
				// in place so the adapter can be handed the same list below.
				AppGridFragment latestItem = (AppGridFragment) getFragmentManager()
						.findFragmentById(IdRes.fragment2);
				List<AppItem> itemList = latestItem.getItems();	
	
				// Get app's current install status
				operation = intent.getStringExtra("operation_result");

				// Get downloaded apps' name
				fileName = intent.getStringExtra("filename");
				// Get installed apps' package name
				packageName = intent.getStringExtra("packagename");
				// The extras decide the kind: a filename means a download result, otherwise a
				// package name means an install result, and a broadcast with neither is ignored.
				if (fileName != null) {// This is an intent
										// about downloading
					for (int i = 0; i < itemList.size(); i++) {// for
																// all
																// items
																// that are
																// shown
																// in our
																// list
						AppItem item = itemList.get(i);
	
						// Matches by display name plus ".apk": an item named "Notes" matches the
						// file "Notes.apk"; a "fail" or "success" operation resets it to
						// not_installed, and any other operation leaves the status as it is.
						if (fileName.equals(item.getName()+ ".apk")) {// if
																// filenames
																// are same
							
							if(operation.equals("fail")||operation.equals("success"))// if
																// the download
																// has ended
								item.setInstallStatus("not_installed");
							
							// Stops at the first match, so if two listed items share a name only
							// the earlier one is updated.
							found = true;
							break;
						}
					}
				} else if (packageName != null) {// This is an intent about installation
	
					for (int i = 0; i < itemList.size(); i++) {
						AppItem item = itemList.get(i);
	
						// Only "install_success" marks the item installed; a matching package with
						// another operation still counts as found.
						if (packageName.equals(item.getPackageName())) {// if
																// package
																// names are
																// same
							if(operation.equals("install_success"))
								item.setInstallStatus("installed");
							
							found = true;
							break;
						}
					}	
				} else {
					return;
				}			
				
				// Nothing to refresh when no listed item matched
				if (!found) {
					return;
				}
				
				// Re-setting the items is what redraws the grid with the changed status; it runs
				// only after at least one item matched.
				latestItem.adapter.setItems(itemList); // change
														// status

			}else if(action.equals(ActionConstants.MODE_STATE_ACTION)){
				Bundle extras=intent.getExtras();
				// A state of "READY" sets modeReady to true; "STARTING" or any other value sets it
				// to false.
				String mode=extras.getString("state");
				// Track whether the mode service reports READY
			  		
				if(!mode.equals("READY")){
					modeReady=false;
				}else{
					modeReady=true;
				}
			} 

		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The toggle must see configuration changes such as rotation so its drawer indicator stays
		// correct.
		drawerToggle.onConfigurationChanged(newConfig);		
	}
	
	@Override
	protected void onPostCreate(final Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after the activity restores its state, so the toggle's indicator matches whether
		// the drawer is open.
		drawerToggle.syncState();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.app_store);
		getActionBar().setIcon(DrawableRes.ic_icon_actionbar);
		
		// Asks the mode service to start before the screen is built; its state reports come back
		// through MODE_STATE_ACTION broadcasts to the receiver.
		sendBroadcast(new Intent("com.torlezo.android.modiverse.START_MODE_SERVICE"));
		
		// Thread priority is MIN_PRIORITY + 2 = 3 with three loader threads; the memory cache is
		// 1,500,000 bytes and the disc cache 50,000,000 bytes or 10,000 files.
		ImageLoaderConfiguration conf = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPriority(Thread.MIN_PRIORITY + 2)
                .threadPoolSize(3)
                .memoryCacheSize(1500000)
                .discCacheSize(50000000)
                .discCacheFileCount(10000)
                .writeDebugLogs()
                .imageDownloader(new TokenImageDownloader(getApplicationContext()))
                .build();

		ImageLoader.getInstance().init(conf);
		// The disc cache is emptied on each create, so images cached by an earlier run are fetched
		// again.
		ImageLoader.getInstance().clearDiscCache();
		
		// Registers this activity in AppContext before the drawer controller is made.
		AppContext.setAppStore(this);
		drawerLayout = (DrawerLayout) findViewById(IdRes.drawer_layout);
		drawerList = (ListView) findViewById(IdRes.left_drawer);

		drawerLayout.setDrawerShadow(DrawableRes.drawer_shadow,
				GravityCompat.START);	
						
		drawerController=  new MenuController(this,drawerLayout,drawerList);		
		AppContext.setViewBinding(drawerController);				
		
		
		downloadReceiver = new DownloadStatusReceiver();
		statusFilter = new IntentFilter();
		statusFilter.addAction("com.torlezo.android.download.status.broadcast"); // set
																				// filter
																				// string
																				// for
																				// download
		statusFilter.addAction(ActionConstants.MODE_STATE_ACTION); // set filter for mode state
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		
		// Registered here and unregistered in onDestroy, so broadcasts reach the receiver for the
		// activity's whole lifetime.
		registerReceiver(downloadReceiver, statusFilter); // register our
																// receiver
		
		drawerToggle = new DrawerToggle(this,drawerLayout,DrawableRes.ic_drawer,StringRes.openDrawer,StringRes.closeDrawer);
		drawerLayout.setDrawerListener(drawerToggle);
		
		// Only on a fresh start is drawer entry 1 selected and recorded in DeviceInfo; when saved
		// state exists this default is skipped.
		if (savedInstanceState == null) {				
			DeviceInfo.setSelection(1);
			drawerController.selectItem(1);			
		}
		
		if(resultsFragment==null)
			resultsFragment= new AppGridFragment(false);

	}
	
	/*
	 * Sends the token that the image's display options carry as the X-Auth-Token header
	 */
	private static class TokenImageDownloader extends BaseImageDownloader {
		TokenImageDownloader(Context context) {
			super(context);
		}

		@Override
		protected HttpURLConnection createConnection(String url, Object token) throws IOException {
			HttpURLConnection connection = super.createConnection(url, token);
			if (token != null) {
				connection.setRequestProperty("X-Auth-Token", token.toString());
			}
			return connection;
		}
	}

	/**
	 * Opening the drawer sets the title to the drawer text, and both open and close rebuild the
	 * options menu; closing does not restore the title here.
	 */
	private class DrawerToggle extends ActionBarDrawerToggle
	{
		public DrawerToggle(Activity host,DrawerLayout drawerLayout,	
				int drawerImageRes, int openDrawerContentDescRes,
				int closeDrawerContentDescRes) {
			super(host, drawerLayout, drawerImageRes, openDrawerContentDescRes,
					closeDrawerContentDescRes);		
		}

		@Override
		public void onDrawerOpened(View drawerView)
		{
			getActionBar().setTitle(getString(StringRes.drawerActive));
			invalidateOptionsMenu(); 
		}

		@Override
		public void onDrawerClosed(View drawerView)
		{	
			invalidateOptionsMenu(); 
		}	
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(MenuRes.actionbar, menu);		
		
		// The first menu item's action view becomes the collapsible text field, so menu order
		// decides which item hosts search.
		menu.getItem(0).setActionView(LayoutRes.collapsible_edittext);
		final EditText searchField = (EditText) menu.getItem(0).getActionView().findViewById(IdRes.search_field);
		
		searchField.requestFocus();
	
		searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId,	 KeyEvent event) {
		    // Only the IME "done" action starts a search; the typed text goes to SearchActivity
		    // under the extra "key". Returning false leaves the event unconsumed.
		    if (actionId == EditorInfo.IME_ACTION_DONE) {		    	
		    	String key = searchField.getEditableText().toString();		    	
		    	Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
				intent.putExtra("key", key);
				startActivity(intent);
		    }
		    return false;
		}
	});
		return super.onCreateOptionsMenu(menu);
	}

	private void showExitDialog(String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog cannot be cancelled by back or an outside tap, so the user must choose: yes
		// finishes the activity, no just closes the dialog.
		builder.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton(getString(StringRes.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						})
				.setNegativeButton(getString(StringRes.no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

		AlertDialog alert = builder.create();
		alert.show();

	}
	
	@Override
	public void onBackPressed() {
		// super is not called, so back never finishes directly; the items are cleared before the
		// dialog opens, even if the user then says no.
		resultsFragment.clearItems();
		showExitDialog(getString(StringRes.exitConfirmation));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try{
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered; that is caught and logged so destroy carries on.
			unregisterReceiver(downloadReceiver); // unregister broadcast
		}catch(Exception e){
			Log.i(TAG,e.getMessage()!=null ? e.getMessage() : NO_MESSAGE);
			Log.i(TAG,"Exception : "+e);
		}
	}
	
	/**
	 * Accepts sort codes 1 to 4 unchanged and returns without doing anything for any other code;
	 * the grid currently held by AppContext is sorted in place.
	 */
	private void openSection(int orderCode) {
		int order;
		
		if (orderCode == 1)
			order = 1;
		else if (orderCode == 2)
			order = 2;
		else if (orderCode == 3)
			order = 3;
		else if (orderCode == 4)
			order = 4;
		else{		
			return;
		}		
		
		AppGridFragment grid = (AppGridFragment) AppContext.getFragment();		
		
		grid.sortItems(order);
		
	}
	
	private void showKeyboard() {

		InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
		// Forces the soft keyboard open for the view that has focus, which is the search field
		// focused when the menu was built.
		imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {	
		
		// The toggle gets first chance, so the home button opens or closes the drawer instead of
		// reaching the checks below.
		if (drawerToggle.onOptionsItemSelected(item)) {
	          return true;
	    }	
		
		if (item.getItemId() == IdRes.action_search) {
			showKeyboard();

			return true;
		} else if (item.getItemId() == IdRes.action_category) {
			openSection(1);
			return true;
		} else if (item.getItemId() == IdRes.action_downloadCount) {
			openSection(2);
			return true;
		} else if (item.getItemId() == IdRes.action_rate) {
			openSection(3);
			return true;
		} else if (item.getItemId() == IdRes.action_date) {
			openSection(4);
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}
	
	public void openDetail(AppItem item){
		Intent i = AppDetailActivity.newIntent(this, item);
        startActivity(i);
	}
	
	@Override
	public void onResume() {		
		super.onResume();
		drawerController.loadSession();
	}

}

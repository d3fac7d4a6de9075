/*
 * Shows search results for the "key" extra: a heading built from the key and a localized intro,
 * then an AppLoader run that fills the grid while a spinner shows.
 */
package com.torlezo.android.appstore;

import app.loaders.AppLoader;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

import app.storage2.IdRes;
import app.storage2.LayoutRes;
import app.storage2.StringRes;

public class SearchActivity extends Activity{

	private static final String TAG=SearchActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutRes.store_search);		

		Bundle extras = getIntent().getExtras();

		String key= extras.getString("key");

		GridView main = (GridView) findViewById(IdRes.grid);
		TextView resultText= (TextView) findViewById(IdRes.resultText);
		Log.i(TAG,"SearchActivity ->  key "+key);
		
		
		String text;
		// For English the intro comes first, as in "Results for 'maps'"; for any other display
		// language the quoted key comes first.
		if(Locale.getDefault().getDisplayLanguage().equals("English"))
			text=getString(StringRes.searchResultIntro)+" '"+key+"'";
		else
			text="'"+key+"' "+getString(StringRes.searchResultIntro);

		resultText.setText(text);
		
		ProgressBar p= (ProgressBar) findViewById(IdRes.loading);					
		
		AppLoader loader = new AppLoader(p, resultText, main);
		// The search key goes in the fourth parameter slot and "0" in the second; the other two
		// slots are null.
		String[] params = new String[]{null, "0",null,key};
		
		loader.execute(params);

	}
}

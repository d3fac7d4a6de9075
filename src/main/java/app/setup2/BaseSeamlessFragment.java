/*
 * Base class for the setup-step fragments. Each subclass supplies navigation callbacks and NFC
 * push hooks, and reads and writes the "SeamlessPref" shared preferences opened in the
 * constructor. onAttach keeps the host activity. onDetach uses reflection to clear the platform
 * Fragment's private child fragment manager field, and ignores the exceptions raised if that field
 * is missing or cannot be accessed.
 */
package app.setup2;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.nfc.NdefMessage;
import android.nfc.NfcEvent;

import java.lang.reflect.Field;

import appcontext.AppContext;

public abstract class BaseSeamlessFragment extends Fragment {
	protected SharedPreferences preferences;
	protected SharedPreferences.Editor preferencesEditor;
	protected Activity activity;

	public abstract void onNext();

	public abstract void onPrevious();
	
	public abstract void onShow();

	public abstract NdefMessage createNdefMessage(NfcEvent event);

	public abstract void onNdefPushComplete(NfcEvent event);

	public BaseSeamlessFragment() {
		// The preferences are opened in the constructor, so AppContext must already hold a context
		// before any subclass is created; mode 0 is the private mode.
		preferences = AppContext.getContext().getSharedPreferences("SeamlessPref", 0);
		preferencesEditor = preferences.edit();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
		}
	}
}

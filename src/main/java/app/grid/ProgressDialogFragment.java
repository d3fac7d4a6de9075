/*
 * An indeterminate progress dialog showing a fixed message. Touching outside the dialog or
 * cancelling it never closes it. When built with cancelable false, it also consumes every back key
 * event. The cancelable field only controls the back key handling.
 */
package app.grid;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import app.ping.ResourceIds2;

public class ProgressDialogFragment extends DialogFragment {

	/**
	 * Not written to any bundle, so a fragment the system recreates through the empty constructor
	 * has false.
	 */
	private boolean	cancelable	= false;

	public ProgressDialogFragment() {
	}

	public static ProgressDialogFragment newInstance(final boolean cancelable) {
		final ProgressDialogFragment fragment = new ProgressDialogFragment();
		fragment.cancelable = cancelable;
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		final ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setTitle(null);
		dialog.setMessage(getString(ResourceIds2.resourceIdFive));
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		// Returning true consumes the back key, so it reaches no other handler. All other keys
		// pass through.
		if (!cancelable) {
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					} else {
						return false;
					}
				}
			});
		}
		return dialog;
	}
}

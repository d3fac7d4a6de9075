/*
 * Shows a caller-supplied Dialog through an AndroidX DialogFragment, following the same flow as
 * LegacyDialogFragment. newInstance strips the dialog's listeners and stores it, onCancel forwards
 * to the optional listener, and onCreateDialog returns the stored dialog.
 */
package app.gms;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import common.Checks;

public class SupportDialogFragment extends DialogFragment {
	private Dialog dialog = null;
	private DialogInterface.OnCancelListener cancelListener = null;

	public static SupportDialogFragment newInstance(Dialog dialog,
			DialogInterface.OnCancelListener cancelListener) {
		SupportDialogFragment fragment = new SupportDialogFragment();
		dialog = (Dialog) Checks.checkNotNull(dialog, "Cannot display null dialog");
		// Removing the dialog's own listeners means a cancel reaches the caller only through this
		// fragment's onCancel.
		dialog.setOnCancelListener(null);
		dialog.setOnDismissListener(null);
		fragment.dialog = dialog;
		if (cancelListener != null) {
			fragment.cancelListener = cancelListener;
		}
		return fragment;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		if (cancelListener != null) {
			cancelListener.onCancel(dialogInterface);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// After the system recreates the fragment, dialog is null, so the fragment shows no dialog
		// and returns null.
		if (dialog == null) {
			setShowsDialog(false);
		}
		return dialog;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		super.show(manager, tag);
	}

}

/*
 * Shows a caller-supplied Dialog through a platform DialogFragment and forwards cancellation to an
 * optional listener. newInstance removes the dialog's own listeners and stores it. onCreateDialog
 * then hands that stored dialog to the fragment machinery.
 */
package app.gms;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import common.Checks;

public class LegacyDialogFragment extends DialogFragment {
  private Dialog dialog = null;
  private DialogInterface.OnCancelListener cancelListener = null;

  public static LegacyDialogFragment newInstance(Dialog dialog, DialogInterface.OnCancelListener cancelListener) {
    LegacyDialogFragment fragment = new LegacyDialogFragment();

    dialog = (Dialog) Checks.checkNotNull(dialog, "Cannot display null dialog");
    // Listeners already set on the dialog are dropped, so the caller learns of a cancel only
    // through this fragment's onCancel.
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
    // A fragment the system recreates with its default constructor has no dialog, so it stops
    // acting as a dialog and returns null.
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

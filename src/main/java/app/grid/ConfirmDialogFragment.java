/*
 * A yes/no dialog whose message, button labels and DialogListener are set by the host after
 * newInstance and before it is shown. onCreateView fills in the message, overrides each button
 * label only when one was given, and routes each button to the listener. Only the message is saved
 * across recreation; the labels and the callback are plain fields that a recreated instance starts
 * without.
 */
package app.grid;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.res.AnimIds;
import app.res.IdIds;
import app.dialog.DialogListener;

public class ConfirmDialogFragment extends DialogFragment {
	private static final String tag = ConfirmDialogFragment.class
			.getSimpleName() + "===============>";

	private DialogListener callback;
	private String message;
	private TextView messageView;
	private String positiveLabel;
	private String negativeLabel;

	public static ConfirmDialogFragment newInstance() {
		return new ConfirmDialogFragment();
	}

	public String getMessage() {
		return message;
	}

	public void setNegativeLabel(String negativeLabel) {
		this.negativeLabel = negativeLabel;
	}

	public void setCallback(DialogListener callback) {
		this.callback = callback;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setPositiveLabel(String positiveLabel) {
		this.positiveLabel = positiveLabel;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated dialog shows the message it was given.
		if (savedInstanceState != null) {
			message = savedInstanceState.getString("message");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written under the same key that onCreate reads back.
		outState.putString("message", message);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		getDialog().getWindow().requestFeature(1);

		View rootView = inflater.inflate(AnimIds.confirmDialogLayout, container,
				false);

		messageView = (TextView) rootView.findViewById(IdIds.messageView);
		// A null message shows as empty text.
		messageView.setText(getMessage());

		Button confirmButton = (Button) rootView.findViewById(IdIds.confirmButton);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The callback is not checked for null, so setCallback must be called before any
				// button is pressed; the host calls it again on a recreated dialog (LogoutFragment).
				callback.onConfirm();
			}
		});

		// A null label keeps the text defined in the layout.
		if (positiveLabel != null) {
			confirmButton.setText(positiveLabel);
		}

		// Neither click handler dismisses the dialog; closing it is left to the listener's
		// onConfirm and onCancel.
		Button cancelButton = (Button) rootView.findViewById(IdIds.cancelButton);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				callback.onCancel();
			}
		});

		// As with the confirm button, null keeps the layout's text.
		if (negativeLabel != null) {
			cancelButton.setText(negativeLabel);
		}

		return rootView;
	}

}

/*
 * A confirmation dialog that shows one message with an OK and a Cancel button. Callers set the
 * texts, button visibilities and a listener through the setters before showing it. onCreateView
 * applies those values to the inflated layout, after first restoring any values that
 * onSaveInstanceState wrote to the bundle. Each button reports to the listener, if one is set, and
 * then dismisses the dialog. show adds the fragment with commitAllowingStateLoss and does nothing
 * when the manager is null.
 */
package app.grid;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import app.res.AnimIds;
import app.res.IdIds;
import app.dialog.DialogListener;

public class ConfirmDialogFragment2 extends DialogFragment {
	private static final String	TAG	= ConfirmDialogFragment2.class.getSimpleName()
			+ "===============>";
	private String																																									cancelButtonText;
	/**
	 * -1 means "leave the visibility from the layout". onCreateView calls setVisibility only for
	 * other values, so View.VISIBLE, INVISIBLE or GONE never clash with it.
	 */
	private int																																											cancelButtonVisibility	= -1;
	/**
	 * Optional; when null, both buttons only dismiss the dialog.
	 */
	private DialogListener																																					listener;
	private TextView																																								messageView;
	private String																																									okButtonText;
	private int																																											okButtonVisibility	= -1;
	private String																																									message;

	public ConfirmDialogFragment2() {
	}

	public static ConfirmDialogFragment2 newInstance() {
		return new ConfirmDialogFragment2();
	}

	public String getMessage() {
		return message;
	}

	public void setCancelButtonText(final String cancelButtonText) {
		this.cancelButtonText = cancelButtonText;
	}

	public void setCancelButtonVisibility(final int visibility) {
		cancelButtonVisibility = visibility;
	}

	public void setListener(final DialogListener listener) {
		this.listener = listener;
	}

	public void setMessage(final String message) {
		this.message = message;
	}

	public void setOkButtonText(final String okButtonText) {
		this.okButtonText = okButtonText;
	}

	public void setOkButtonVisibility(final int visibility) {
		okButtonVisibility = visibility;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance is retained across configuration changes, so the listener, which is never
		// written to the bundle, survives recreation of the host activity.
		this.setRetainInstance(true);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// The title feature must be requested before the content view is inflated into the dialog,
		// which is why this comes first.
		this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		final View view = inflater.inflate(AnimIds.confirmDialog, container, false);

		this.messageView = (TextView) view.findViewById(IdIds.messageText);
		// These keys match the ones onSaveInstanceState writes. A null text saved there restores
		// as null, and the null check below then keeps the layout's default text.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("message")) {
				this.setMessage(savedInstanceState.getString("message"));
			}
			if (savedInstanceState.containsKey("okButtonText")) {
				this.setOkButtonText(savedInstanceState.getString("okButtonText"));
			}
			if (savedInstanceState.containsKey("cancelButtonText")) {
				this.setCancelButtonText(savedInstanceState.getString("cancelButtonText"));
			}
			if (savedInstanceState.containsKey("okButtonVisibility")) {
				this.setOkButtonVisibility(savedInstanceState.getInt("okButtonVisibility"));
			}
			if (savedInstanceState.containsKey("cancelButtonVisibility")) {
				this.setCancelButtonVisibility(savedInstanceState.getInt("cancelButtonVisibility"));
			}
		}

		this.messageView.setText(this.getMessage());

		final Button okButton = (Button) view.findViewById(IdIds.okButton);
		// With a null text the button keeps its label from the layout.
		if (this.okButtonText != null) {
			okButton.setText(this.okButtonText);
		}
		if (this.okButtonVisibility != -1) {
			okButton.setVisibility(this.okButtonVisibility);
		}
		// The listener runs before dismiss, so its callback still sees the dialog attached.
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				if (ConfirmDialogFragment2.this.listener != null) {
					ConfirmDialogFragment2.this.listener.onConfirm();
				}
				ConfirmDialogFragment2.this.dismiss();
			}
		});
		final Button cancelButton = (Button) view.findViewById(IdIds.cancelButton);
		if (this.cancelButtonText != null) {
			cancelButton.setText(this.cancelButtonText);
		}
		if (this.cancelButtonVisibility != -1) {
			cancelButton.setVisibility(this.cancelButtonVisibility);
		}
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				if (ConfirmDialogFragment2.this.listener != null) {
					ConfirmDialogFragment2.this.listener.onCancel();
				}
				ConfirmDialogFragment2.this.dismiss();
			}
		});
		return view;
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// All five values are saved every time. A visibility of -1 round-trips unchanged and still
		// means "use the layout default".
		outState.putString("message", this.message);
		outState.putString("okButtonText", this.okButtonText);
		outState.putString("cancelButtonText", this.cancelButtonText);
		outState.putInt("okButtonVisibility", this.okButtonVisibility);
		outState.putInt("cancelButtonVisibility", this.cancelButtonVisibility);
	}

	@Override
	public void show(final FragmentManager manager, final String tag) {
		if (manager != null) {
			final FragmentTransaction transaction = manager.beginTransaction();
			transaction.add(this, tag);
			transaction.commitAllowingStateLoss();
		}
	}
}

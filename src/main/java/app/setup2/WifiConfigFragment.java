/*
 * Collects the Wi-Fi password for the SSID stored under the "ConfigureSSID" preference. When the
 * view is built, it labels that SSID and, if SsidTable holds a password for it, fills the field
 * and ticks the remember box. Next stays enabled only while the password has at least 8
 * characters. On next, the password is stored in or removed from the database according to the
 * remember box, always written to the "ConfigurePassword" preference, the keyboard is hidden and
 * the flow advances.
 */
package app.setup2;

import android.content.Context;
import android.nfc.NdefMessage;
import android.nfc.NfcEvent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import app.data.AppDatabaseHelper;
import app.data.SsidTable;
import app.res.IdIds;
import app.res.LayoutIds;
import app.res.TextIds;
import appcontext.AppContext;
import device.status.SeamlessSessions;

public class WifiConfigFragment extends BaseSeamlessFragment implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Empty until loadSsid runs in onViewCreated, and it stays empty if the preference is missing.
	 */
	private String ssid = "";
	private EditText passwordField;
	private TextView ssidLabel;
	private CheckBox showPasswordBox;
	private CheckBox rememberBox;
	private View rootView;
	private AppDatabaseHelper credentialDb;

	public WifiConfigFragment() {
		credentialDb = AppDatabaseHelper.getInstance(AppContext.getContext());
	}

	@Override
	public NdefMessage createNdefMessage(NfcEvent event) {
		return null;
	}

	@Override
	public void onNdefPushComplete(NfcEvent event) {
	}

	@Override
	public void onNext() {
		// Uses views set in onCreateView, so it requires the view to exist.
		if (rememberBox.isChecked()) {
			SsidTable.saveSsid(credentialDb.getWritableDatabase(), ssid, passwordField.getText().toString());
		} else {
			// The existence check means a delete runs only for an SSID that is actually stored.
			if (SsidTable.existsSsid(credentialDb.getWritableDatabase(), ssid))
				SsidTable.deleteSsid(credentialDb.getWritableDatabase(), ssid);
		}
		// The password goes to preferences whether or not the remember box is ticked.
		savePassword();

		InputMethodManager inputMethodManager = (InputMethodManager) AppContext.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);

		SeamlessSessions.getRegisterActivity().showNextStep();
	}

	@Override
	public void onPrevious() {
	}

	@Override
	public void onShow() {
		if (SeamlessSessions.getRegisterActivity() != null) {
			updateNextButton();
			SeamlessSessions.getRegisterActivity().setBackEnabled(true);
		}
	}

	private void updateNextButton() {
		// A missing field counts as invalid. For example, "abc1234" has 7 characters and disables
		// next, while "abc12345" has 8 and enables it.
		boolean passwordValid = passwordField != null && passwordField.getText().toString().length() >= 8;
		if (SeamlessSessions.getRegisterActivity() == null)
			return;
		if (passwordValid)
			SeamlessSessions.getRegisterActivity().setNextButtonEnabled(true);
		else
			SeamlessSessions.getRegisterActivity().setNextButtonEnabled(false);
	}

	public static final WifiConfigFragment newInstance() {
		WifiConfigFragment result = new WifiConfigFragment();
		return result;
	}

	public void loadSsid() {
		ssid = preferences.getString("ConfigureSSID", "");
	}

	public void savePassword() {
		preferencesEditor.putString("ConfigurePassword", passwordField.getText().toString());
		// commit writes synchronously, and its boolean result is not checked.
		preferencesEditor.commit();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.equals(showPasswordBox)) {
			// The selection start is saved before the input type changes and restored afterward,
			// which keeps the cursor in place when the password is shown or hidden.
			int selectionBegin = passwordField.getSelectionStart();

			if (showPasswordBox.isChecked())
				passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			else
				passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			passwordField.setSelection(selectionBegin);
		} else if (buttonView.equals(rememberBox)) {

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(LayoutIds.wifi_config_fragment, container, false);
		passwordField = (EditText) rootView.findViewById(IdIds.password_edit);
		ssidLabel = (TextView) rootView.findViewById(IdIds.ssid_label);
		showPasswordBox = (CheckBox) rootView.findViewById(IdIds.show_password_check);
		rememberBox = (CheckBox) rootView.findViewById(IdIds.remember_password_check);
		// Every edit rechecks the length rule, so the next button follows what the user types.
		passwordField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int count, int after) {
				updateNextButton();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		showPasswordBox.setOnCheckedChangeListener(this);
		rememberBox.setOnCheckedChangeListener(this);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		loadSsid();
		// The label is the prefix text, then the SSID, then the suffix text.
		ssidLabel.setText(getString(TextIds.configure_ssid_prefix) + ssid + getString(TextIds.configure_ssid_suffix));

		// disable next button when view created
		updateNextButton();

		if (SsidTable.existsSsid(credentialDb.getWritableDatabase(), ssid)) {
			rememberBox.setChecked(true);
			// Filling the field fires the text watcher, which re-enables next if the stored
			// password is long enough; the cursor is then placed at the end.
			String password = SsidTable.getPassword(credentialDb.getWritableDatabase(), ssid);
			passwordField.setText(password);
			passwordField.setSelection(password.length());

			// hide software keyboard initially
			if (SeamlessSessions.getRegisterActivity() != null) {
				SeamlessSessions.getRegisterActivity().getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			}

		} else {
			rememberBox.setChecked(false);
		}
		// Called again here so the next button reflects the filled password and back is enabled
		// once the view is ready.
		onShow();
	}
}

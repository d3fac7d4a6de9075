/*
 * Shows the app version, device name, serial number, Android release and build fingerprint, and
 * turns repeated taps on the fingerprint into a developer-mode switch. onCreateView sets
 * clicksRemaining to 7, or to 0 when developer mode is already on; each tap counts down, a
 * countdown toast appears once four or fewer taps remain, and the tap that reaches zero sets and
 * saves the flag and notifies the active config. All toasts go through one field so each new one
 * cancels the last. show commits with state loss allowed, so it can be called after the host has
 * saved its state.
 */
package app.grid;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.apps.AppState;
import app.res.AnimIds;
import app.res.IdIds;
import app.res.RawIds;
import app.res.TextIds;
import appcontext.AppContext;
import kiosk.DeviceInfo;

public class DeviceInfoDialog extends DialogFragment implements
		View.OnClickListener {
	private static final String TAG = DeviceInfoDialog.class.getSimpleName()
			+ "======>";

	private View rootView;
	private TextView fingerprintView;

	/**
	 * At most one toast is kept; it is cancelled before another is made, so rapid taps don't queue
	 * messages.
	 */
	private Toast toast;

	/**
	 * Taps still needed before developer mode turns on; zero or less means it is already on.
	 */
	private int clicksRemaining;

	public static DeviceInfoDialog newInstance() {
		DeviceInfoDialog dialog = new DeviceInfoDialog();
		return dialog;
	}

	@Override
	public void onClick(View view) {
		// Starting from 7: taps one and two leave 6 and 5 with no message, taps three to six show
		// 4, 3, 2 and 1, and the seventh turns developer mode on; later taps reach the last
		// branch.
		if (view.equals(fingerprintView)) {
			if (clicksRemaining > 0) {
				clicksRemaining--;
				if (clicksRemaining == 0) {
					// Set developer mode.
					AppState.setDeveloperModeStatus(true);
					// Saved before the config check, so the flag is set and saved even when no
					// active config exists and no toast is shown.
					AppState.saveUser();
					if (toast != null) {
						toast.cancel();
						toast = null;
					}

					// The active config serves both as the toast's Context and as the object told
					// that the mode changed.
					if (AppState.getActiveConfig() != null) {
						toast = Toast.makeText(AppState.getActiveConfig(),
								TextIds.developerModeEnabledText,
								Toast.LENGTH_LONG);

						toast.show();

						AppState.getActiveConfig().onDeveloperModeChanged();
					}

				} else if (clicksRemaining > 0 && clicksRemaining < 5) {

					if (toast != null) {
						toast.cancel();
						toast = null;
					}

					if (AppState.getActiveConfig() == null) {
						return;
					}

					// getQuantityString picks the plural form from the count and also formats that
					// count into the text.
					toast = Toast.makeText(
							AppState.getActiveConfig(),
							getResources()
									.getQuantityString(
											RawIds.clicksToDeveloper,
											clicksRemaining,
											clicksRemaining),
							Toast.LENGTH_SHORT);

					toast.show();

				}
			} else if (clicksRemaining <= 0) {

				if (toast != null) {
					toast.cancel();
					toast = null;
				}

				if (AppState.getActiveConfig() == null) {
					return;
				}

				toast = Toast.makeText(AppState.getActiveConfig(),
						TextIds.alreadyDeveloperText, Toast.LENGTH_LONG);

				toast.show();

			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		getDialog().getWindow().requestFeature(1);

		getDialog().setCanceledOnTouchOutside(true);

		rootView = inflater.inflate(AnimIds.deviceInfoLayout, container,
				false);

		TextView versionView = (TextView) rootView
				.findViewById(IdIds.versionView);

		TextView deviceNameView = (TextView) rootView
				.findViewById(IdIds.deviceNameView);
		TextView serialNumberView = (TextView) rootView
				.findViewById(IdIds.serialNumberView);
		TextView androidVersionView = (TextView) rootView
				.findViewById(IdIds.androidVersionView);
		fingerprintView = (TextView) rootView.findViewById(IdIds.fingerprintView);

		deviceNameView.setText(AppContext.getDeviceName());
		androidVersionView.setText(getString(TextIds.androidVersionLabel)
				+ " " + Build.VERSION.RELEASE);
		fingerprintView.setText(Build.FINGERPRINT);
		serialNumberView.setText(DeviceInfo.getSerialNumber(getActivity()));
		

		fingerprintView.setOnClickListener(this);

		// Recomputed each time the view is created, so a half-finished countdown starts over when
		// the dialog is shown again.
		if (AppState.getDeveloperModeStatus()) {
			clicksRemaining = 0;
		} else {
			clicksRemaining = 7;
		}

		try {
			// If the package can't be found, the version text keeps its layout value and the
			// failure is only logged.
			PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			versionView.setText(packageInfo.versionName);

		} catch (PackageManager.NameNotFoundException e) {
			Log.d(TAG, "app name not found");
		}

		return rootView;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// A null manager makes this a no-op. commitAllowingStateLoss avoids the exception a plain
		// commit throws after the host saved its state, at the cost that the dialog may not be
		// restored.
		if (manager != null) {
			FragmentTransaction ft = manager.beginTransaction();
			ft.add(this, tag);
			ft.commitAllowingStateLoss();
		}
	}
}

/*
 * Shows a single button that opens the enterprise settings screen, visible only while AppState
 * reports manual settings as allowed. refresh applies that flag and is also called from
 * onCreateView, so the first layout already has the right visibility; before onCreateView the
 * button is null and refresh does nothing.
 */
package app.grid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.torlezo.android.modiverse.activities.EnterpriseSettingsActivity;

import app.apps.AppState;
import app.res.AnimIds;
import app.res.IdIds;

public class SettingsFragment extends RefreshableFragment {
	private static final String TAG = SettingsFragment.class.getSimpleName()
			+ "==================>";

	private View rootView;
	private Button settingsButton;
	private boolean attached = false;

	@Override
	public void refresh() {
		if (settingsButton != null) {
			// GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
			settingsButton.setVisibility(AppState.getManualSettingsStatus() ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(AnimIds.settingsLayout, null);

		settingsButton = (Button) rootView
				.findViewById(IdIds.enterpriseSettingsButton);
		settingsButton.setOnClickListener(settingsClickListener);


		refresh();

		return rootView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		attached = true;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		attached = false;
	}

	private View.OnClickListener settingsClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (view.getId() == IdIds.enterpriseSettingsButton) {
				// Uses AppState's user config as the Context; NEW_TASK lets the screen open as its
				// own task.
				Intent intent = new Intent(AppState.getUserConfig(),
						EnterpriseSettingsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}
	};

}

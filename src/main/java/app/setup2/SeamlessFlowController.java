/*
 * Builds the ordered list of setup-step fragments once, keeping only the steps the register
 * activity enables, records each step's position, and shows the first. next and previous move
 * currentIndex by one and swap the fragment into the container through a back-stack transaction,
 * then call the new step's onShow. The activity forwards NFC callbacks, activity results and
 * button presses to the fragment at currentIndex. notifyPrevious lets the step react and then
 * steps back, while notifyNext only informs the step; the steps shown here call showNextStep
 * themselves.
 */
package app.setup2;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcEvent;

import app.res.IdIds;
import device.status.SeamlessSessions;

import java.util.ArrayList;
import java.util.List;

public class SeamlessFlowController {

	/**
	 * A raw list that holds BaseSeamlessFragment instances, which are cast each time they are
	 * used.
	 */
	private List fragments;
	private long lastClickTime = -1;
	/**
	 * Stays -1 until the first successful showFragment; the range checks below rely on that.
	 */
	private int currentIndex = -1;
	private int scanIndex = -1; 
	private int wifiConfigIndex = -1; 
	private int cloudIndex = -1; 
	private int setupIndex = -1; 
	private int hotspotIndex = -1; 
	private int nfcIndex = -1; 
	private int qrIndex = -1; 

	public SeamlessFlowController() {
		// Positions are counted as steps are added, so an index is -1 when its step is left out.
		// Example: without the scan step, WifiConfigFragment is at 0 and SeamlessCloudFragment at 1.
		int fragmentCreateIndex = 0;
		fragments = new ArrayList();
		// The scan, setup and hotspot steps use the same condition, so they are all present or all
		// absent. Wi-Fi config and cloud are always present. Example: with both setup flags false
		// and only NFC enabled, wifiConfigIndex is 0, cloudIndex is 1 and nfcIndex is 2.
		if(isScanStepNeeded()){
			fragments.add(SeamlessScanFragment.newInstance());
			scanIndex = fragmentCreateIndex;
			fragmentCreateIndex++;
		}
		fragments.add(WifiConfigFragment.newInstance());
		wifiConfigIndex = fragmentCreateIndex;
		fragmentCreateIndex++;
		
		fragments.add(SeamlessCloudFragment.newInstance());
		cloudIndex = fragmentCreateIndex;
		fragmentCreateIndex++;
		
		if(isSetupStepNeeded()){
			fragments.add(SetupFragment.newInstance());
			setupIndex = fragmentCreateIndex;
			fragmentCreateIndex++;
		}

		if(isHotspotStepNeeded()){
			fragments.add(HotspotFragment.newInstance());
			hotspotIndex = fragmentCreateIndex;
			fragmentCreateIndex++;
		}
		
		if(isNfcStepNeeded()){
			fragments.add(SeamlessNfcFragment.newInstance());
			nfcIndex = fragmentCreateIndex;
			fragmentCreateIndex++;
		}
		
		if(isQrStepNeeded()){
			fragments.add(SeamlessQrFragment.newInstance());
			qrIndex = fragmentCreateIndex;
			fragmentCreateIndex++;
		}
		
		// If no register activity exists yet, nothing is shown and currentIndex stays -1.
		showFragment(0);
	}

	private boolean isSetupStepNeeded() {
		// Every is*Needed check returns false without a register activity, which leaves only the
		// two fixed steps.
		if (SeamlessSessions.getRegisterActivity() != null)
		{
			SeamlessStepCallbacks seamlessStepCallbacks = SeamlessSessions.getRegisterActivity();
			return ((seamlessStepCallbacks.isHotspotSetupEnabled())||(seamlessStepCallbacks.isSeamlessSetupEnabled()));
		}
		return false;
	}

	private boolean isScanStepNeeded() {
		if (SeamlessSessions.getRegisterActivity() != null)
		{
			SeamlessStepCallbacks seamlessStepCallbacks = SeamlessSessions.getRegisterActivity();
			return ((seamlessStepCallbacks.isHotspotSetupEnabled())||(seamlessStepCallbacks.isSeamlessSetupEnabled()));
		}
		return false;
	}

	private boolean isNfcStepNeeded() {
		if (SeamlessSessions.getRegisterActivity() != null)
		{
			SeamlessStepCallbacks seamlessStepCallbacks = SeamlessSessions.getRegisterActivity();
			return seamlessStepCallbacks.isNfcStepEnabled();
		}
		return false;
	}

	private boolean isQrStepNeeded() {
		if (SeamlessSessions.getRegisterActivity() != null)
		{
			SeamlessStepCallbacks seamlessStepCallbacks = SeamlessSessions.getRegisterActivity();
			return seamlessStepCallbacks.isQrStepEnabled();
		}
		return false;
	}

	private boolean isHotspotStepNeeded() {
		if (SeamlessSessions.getRegisterActivity() != null)
		{
			SeamlessStepCallbacks seamlessStepCallbacks = SeamlessSessions.getRegisterActivity();
			return ((seamlessStepCallbacks.isHotspotSetupEnabled())||(seamlessStepCallbacks.isSeamlessSetupEnabled()));
		}
		return false;
	}

	private void recreateFragment(int index) {

		// Index is at least 0 here, so positions left at -1 for absent steps can never match.
		if (index == scanIndex) {
			fragments.set(index, SeamlessScanFragment.newInstance());
		} else if (index == wifiConfigIndex) {
			fragments.set(index, WifiConfigFragment.newInstance());
		} 
		else if (index == cloudIndex) {
			fragments.set(index, SeamlessCloudFragment.newInstance());
		}
		else if (index == setupIndex) {
			fragments.set(index, SetupFragment.newInstance());
		}
		else if(index == hotspotIndex)
			fragments.set(index, HotspotFragment.newInstance());
		else if (index == nfcIndex) {
			fragments.set(index, SeamlessNfcFragment.newInstance());
		}
		else if (index == qrIndex) {
			fragments.set(index, SeamlessQrFragment.newInstance());
		}
	}

	/**
	 * Synchronized so that two navigation calls cannot interleave their transactions and
	 * currentIndex updates. commitAllowingStateLoss lets the swap run even after state is saved.
	 */
	private synchronized void showFragment(int index) {
		if (SeamlessSessions.getRegisterActivity() != null) {
			FragmentManager fragmentManager = SeamlessSessions.getRegisterActivity().getFragmentManager();

			try {
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(IdIds.fragment_container, (Fragment) fragments.get(index));
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commitAllowingStateLoss();
			} catch (IllegalStateException e) {
				// The list entry is replaced with a fresh instance, but that instance is not
				// committed in this call.
				recreateFragment(index);
			} finally {
				// Runs even after a failed commit, so currentIndex moves and onShow reaches
				// whatever instance is now in the list.
				currentIndex = index;
				((BaseSeamlessFragment) fragments.get(index)).onShow();
			}
		}
	}

	public NdefMessage createNdefMessage(NfcEvent event) {

		if (currentIndex >= 0 && currentIndex < fragments.size())
			return ((BaseSeamlessFragment) fragments.get(currentIndex)).createNdefMessage(event);

		return null;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public int getFragmentCount() {
		return fragments.size();
	}

	public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
		// Unlike the other forwarders this has no range check, so it must only be called after a
		// step has been shown.
		BaseSeamlessFragment currentFragment = (BaseSeamlessFragment) fragments.get(currentIndex);
		currentFragment.onActivityResult(requestCode, resultCode, data);
	}

	public void forwardNdefPushComplete(NfcEvent event) {
		if (currentIndex >= 0 && currentIndex < fragments.size())
			((BaseSeamlessFragment) fragments.get(currentIndex)).onNdefPushComplete(event);
	}

	public void notifyNext() {
		if (currentIndex >= 0 && getFragmentCount() > currentIndex)
			((BaseSeamlessFragment) fragments.get(currentIndex)).onNext();
	}

	public void notifyPrevious() {
		if (currentIndex >= 0 && getFragmentCount() > currentIndex) {
			((BaseSeamlessFragment) fragments.get(currentIndex)).onPrevious();
			// The step's onPrevious runs before the flow moves back.
			previous();
		}
	}

	public void next() {
		// At the last step nothing happens. For example, with 7 steps and currentIndex 6, 7 < 7 is
		// false.
		if (currentIndex + 1 < getFragmentCount()) {
			showFragment(currentIndex + 1);
		}
	}

	public void previous() {
		// At step 0 there is no earlier step, so nothing is shown.
		if (currentIndex > 0 && getFragmentCount() > currentIndex) {
			showFragment(currentIndex - 1);
		}
	}

	public void show() {
		// Calls onShow again on the current step without any transaction, for example so the step
		// can reset the activity's buttons.
		if (currentIndex >= 0 && currentIndex < fragments.size())
			((BaseSeamlessFragment) fragments.get(currentIndex)).onShow();
	}
}

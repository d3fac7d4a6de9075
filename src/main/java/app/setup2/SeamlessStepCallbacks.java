/*
 * Flags the host activity exposes to decide which optional setup steps are built.
 */
package app.setup2;

public interface SeamlessStepCallbacks 
{
	boolean isNfcStepEnabled();
	boolean isQrStepEnabled();
	boolean isHotspotSetupEnabled();
	boolean isSeamlessSetupEnabled();
}

/*
 * Callback contract given an ActionRecord plus a flag named initSynch.
 */
package app.callback2;

import app.model3.ActionRecord;

public interface StateListener {

	void onStateChanged(ActionRecord actionRecord, boolean initSynch);

}

package app.callback2;

import app.model3.ActionResult;

public interface ProgressListener {

	/**
	 * Called when the progress has changed.
	 * @param actionRecord The action the progress relates to.
	 * @param progress The progress.
	 */
	void onProgress(ActionResult actionRecord, long progress);

}

/*
 * Turns DownloadManager completion broadcasts into a custom status broadcast that carries the
 * download's title, local URI and outcome.
 */
package com.torlezo.android.contentstore.workers;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

public class DownloadReceiver extends BroadcastReceiver {

	private DownloadManager downloadManager = null;

	@Override
	public void onReceive(Context context, Intent intent) {

		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {

			downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

			// A missing id extra yields 0, and the query then filters on that value.
			long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

			 DownloadManager.Query downloadQuery = new DownloadManager.Query();
         	 downloadQuery.setFilterById(id);

			Cursor cursor = downloadManager.query(downloadQuery);

			// Nothing is broadcast when no row matches the id, but the cursor is still closed
			// afterwards.
			if (cursor.moveToFirst()) {

				int status_col_index = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);

				String name = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
				String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

				// result stays null for any status other than successful or failed, such as
				// pending or paused, and is sent as null.
				String result = null;

				if (DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(status_col_index)) {

					result = "success";

				} else if (DownloadManager.STATUS_FAILED == cursor.getInt(status_col_index)) {

					result = "fail";
				}

				// Listeners of the custom action receive the outcome as success, fail or null,
				// together with the title and local URI read from the row.
				Intent downloadStatusIntent = new Intent();
				downloadStatusIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				downloadStatusIntent.setAction("com.torlezo.android.download.status.broadcast");

				downloadStatusIntent.putExtra("operation_result", result);
				downloadStatusIntent.putExtra("filename", name);
				downloadStatusIntent.putExtra("local_uri", localUri);

				context.sendBroadcast(downloadStatusIntent);
			}

			cursor.close();
		}

	}

}

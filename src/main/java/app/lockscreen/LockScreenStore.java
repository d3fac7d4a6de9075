/*
 * Keeps the lockscreen database file and a lock flag in shared preferences in step with a
 * permanent copy reached through SystemConfigManager. On first construction, if no database file
 * exists yet, the permanent file and flag are copied back in. After that, each successful save,
 * update or delete copies the whole file and the current flag back out. Callers pass their own
 * open SQLiteDatabase, and locks are matched by packageName and lockName. An empty package name is
 * first replaced with this app's package name.
 */
package app.lockscreen;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.ParcelFileDescriptor;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.systemconfig.SystemConfigManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LockScreenStore {
	private static LockScreenStore instance = null;
	/**
	 * Projection for hasLock; only the row count is read, so these columns just have to exist in
	 * the table.
	 */
	private String[] columns = { "_id", "packageName", "lockName", "message", "persistent" };
	private Context context;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;


	public static LockScreenStore getInstance(Context context) {
		// The first caller's Context is the one used from then on for preferences, database paths
		// and the package name.
		if (instance == null) instance = new LockScreenStore(context);
		return instance;
	}

	private LockScreenStore(Context context) {
		this.context = context;
		// save state
		prefs = context.getSharedPreferences("OLAService", Context.MODE_PRIVATE);
		editor = prefs.edit();
		restoreFromPermanent();
		instance = this;
	}

	/**
	 * Runs only when the database file is absent, so a database already on the device is never
	 * overwritten. Any AfexException or NoSuchMethodError from SystemConfigManager leaves dfd
	 * null, and then nothing is restored.
	 */
	private void restoreFromPermanent() {
		File databasePath = context.getDatabasePath("olalockscreen.db");
		if (!databasePath.exists()) {  // no user created db
			ParcelFileDescriptor dfd = null;
			try {
				dfd = SystemConfigManager.getInterface(context).getFilePermanent("olalockscreen.db");
			} catch (AfexException e) {
			} catch(NoSuchMethodError nsme) { // if it's not supported
			}
			if ( dfd != null) {
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					is = new FileInputStream(dfd.getFileDescriptor());
					fos = new FileOutputStream(databasePath);
					byte[] buffer = new byte[0x8000]; // 32k buffer
					// Copies until read returns 0 or -1 and writes only the bytes actually read;
					// for example, a 40000-byte file takes one full 32768-byte chunk and then 7232
					// bytes.
					while (true) {
						int read = is.read(buffer);
						if (read <= 0) break;
						fos.write(buffer, 0, read);
					}
					fos.flush();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Each close is tried separately, so a failure closing one handle does not
					// leave the others open.
					try {
						dfd.close();
					} catch (IOException ioe) {
					}
					if (is != null) {
						try {
							is.close();
						} catch (IOException ioe) {
						}
					}
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException ioe) {
						}
					}
				}
				// The lock flag is restored only when the file descriptor was obtained, and a null
				// setting leaves the stored preference unchanged.
				String lockState;
				try {
					lockState = SystemConfigManager.getInterface(context).getPermanentSettings("ola.lockscreen.lock");
					if ( lockState != null) { setLockState(Integer.valueOf(lockState)); }
				} catch (AfexException e) {
				} catch(NoSuchMethodError nsme) { // if it's not supported
				}
			}
		}
	}

	/**
	 * The same chunked copy as in restoreFromPermanent; the caller owns both streams and closes
	 * them.
	 */
	private void copyStream(InputStream source, FileOutputStream target) throws IOException {
		byte[] buffer = new byte[0x8000]; // 32k buffer
		while (true) {
			int read = source.read(buffer);
			if (read <= 0) break;
			target.write(buffer, 0, read);
		}
	}

	/**
	 * Does nothing when the database file is missing or when no writable descriptor comes back.
	 */
	public void backupToPermanent() {
		File databasePath = context.getDatabasePath("olalockscreen.db");
		if (databasePath.exists()) {
			ParcelFileDescriptor dfd = null;
			try {
				dfd = SystemConfigManager.getInterface(context).setFilePermanent("olalockscreen.db");
			} catch (AfexException e) {
			} catch(NoSuchMethodError nsme) { // if it's not supported
			}
			if ( dfd != null) {
				FileOutputStream fos = null;
				try {
					// AutoCloseOutputStream takes over dfd, so closing fos in the outer finally
					// also releases the descriptor.
					fos = new ParcelFileDescriptor.AutoCloseOutputStream(dfd);
					InputStream is = null;
					try {
						is = new FileInputStream(databasePath);
						copyStream(is, fos);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (is != null) {
							try {
								is.close();
							} catch (IOException ignore) {
							}
						}
					}
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// The flag is written as "1" only when isLocked is true, so any other stored
				// state, for example 2, is saved as "0".
				String lockState = "0";
				if (isLocked()) lockState = Integer.toString(1);
				try {
					SystemConfigManager.getInterface(context).setPermanentSettings("ola.lockscreen.lock", lockState);
				} catch (AfexException e) {
				} catch(NoSuchMethodError nsme) { // if it's not supported
				}
			}
		}
	}

	/**
	 * The empty package name is filled in on the passed item itself, so the caller sees the
	 * change.
	 */
	public synchronized boolean deleteLock(LockScreenItem2 lockScreenItem2, SQLiteDatabase database) {
		if ( lockScreenItem2.getPackageName().isEmpty() )
			lockScreenItem2.setPackageName(context.getPackageName());
		int result = database.delete("lockscreen", "packageName=? AND lockName=?",
				new String[] { lockScreenItem2.getPackageName(), lockScreenItem2.getLockName() });
		boolean ok = (result > 0);
		// The backup runs only when at least one row was removed.
		if (ok) backupToPermanent();
		return ok;
	}

	public synchronized boolean deleteAll(SQLiteDatabase database) {
		// The where clause "1" matches every row; on an empty table delete returns 0, so no backup
		// is made and false is returned.
		int result = database.delete("lockscreen", "1", null);
		boolean ok = (result > 0);
		if (ok) backupToPermanent();
		return ok;
	}
	
	public boolean isLocked() {
		boolean lockState = false;
		// Only the value 1 counts as locked; a missing key defaults to 0.
		if (prefs.getInt("ola.lockscreen.lock", 0) == 1) lockState = true;
		return lockState;
	}

	public synchronized boolean saveLock(LockScreenItem2 lockScreen, SQLiteDatabase database) {
		boolean ok = true;
		if ( lockScreen.getPackageName().isEmpty() )
			lockScreen.setPackageName(context.getPackageName());
		// An existing packageName and lockName pair is updated in place instead of being inserted
		// again, which keeps at most one row per pair as long as all writes go through this
		// method.
		if (hasLock(lockScreen, database)) {
			ok = updateLock(lockScreen, database);
		} else {
			ContentValues values = new ContentValues();
			values.put("packageName", lockScreen.getPackageName());
			values.put("lockName", lockScreen.getLockName());
			values.put("message", lockScreen.getMessage());
			values.put("persistent", lockScreen.isPersistent() ? 1 : 0);
			long rowID = database.insert("lockscreen", null, values);
			// insert returns -1 on failure, so a positive row id means the row was stored.
			ok = (rowID > 0);
		}
		if (ok) backupToPermanent();
		return ok;
	}

	/**
	 * This also fills in an empty package name on the item; updateLock relies on that before it
	 * runs its own update query.
	 */
	public synchronized boolean hasLock(LockScreenItem2 lockScreenItem2, SQLiteDatabase database) {
		boolean exists = false;
		if ( lockScreenItem2.getPackageName().isEmpty() )
			lockScreenItem2.setPackageName(context.getPackageName());
		Cursor cursor = null;
		try {
			cursor = database.query("lockscreen", columns, "packageName=? AND lockName=?",
					new String[] { lockScreenItem2.getPackageName(), lockScreenItem2.getLockName() } , null, null, null);
			if (cursor != null) {
				int lockCount = cursor.getCount();
				if (lockCount > 0) exists = true;
			}
		} finally {
			if (cursor != null) cursor.close();
		}
		return exists;
	}
	
	public void setLockState(int state) {
		editor.putInt("ola.lockscreen.lock", state);
		// commit writes synchronously, and its boolean result is ignored here.
		editor.commit();
	}
	
	public synchronized boolean updateLock(LockScreenItem2 lockScreenItem2, SQLiteDatabase database) {
		boolean ok = false;
		if (hasLock(lockScreenItem2, database)) {
			ContentValues values = new ContentValues();
			// Only message and persistent change; packageName and lockName identify the row and
			// stay fixed.
			values.put("message", lockScreenItem2.getMessage());
			values.put("persistent", lockScreenItem2.isPersistent() ? 1 : 0);
			int rows = database.update("lockscreen", values, "packageName=? AND lockName=?",
					new String[] { lockScreenItem2.getPackageName(), lockScreenItem2.getLockName() });
			ok = (rows > 0);
		}
		// A lock that does not exist gives false without touching the database or the permanent
		// copy.
		if (ok) backupToPermanent();
		return ok;
	}
}

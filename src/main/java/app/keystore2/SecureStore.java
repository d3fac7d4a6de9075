/*
 * Keeps one lazily built shared instance whose construction fills the static KeyStore field that
 * getStrings reads, and lists the entries under a prefix for a given uid.
 */
package app.keystore2;

import android.content.Context;
import android.security.KeyStore;

public final class SecureStore {

	private static Context context;
	private static KeyStore keyStore;

	private SecureStore() {
		keyStore = KeyStore.getInstance();
	}

	public static SecureStore getInstance(Context context) {
		// Only the first non-null context is stored; later calls keep it.
		if (SecureStore.context == null) {
			SecureStore.context = context;
		}
		return InstanceHolder.INSTANCE;
	}

	public String[] getStrings(String prefix, int uid) {
		return keyStore.saw(prefix, uid);
	}

	private abstract static class InstanceHolder {
		private static final SecureStore INSTANCE = new SecureStore();
	}
}

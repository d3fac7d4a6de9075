/*
 * Lazily created singleton that reads entries from the platform android.security.KeyStore;
 * getValues returns keyStore.saw(key) for the given key. The context passed to getInstance is
 * stored only on the first call and is not used by the code here.
 */
package app.keystore;

import android.content.Context;
import android.security.KeyStore;

public class SecureStore {

    private final static KeyStore keyStore = KeyStore.getInstance();

    public static SecureStore getInstance(Context context_) {
        if (context == null) {
            context = context_;
        }
        return InstanceHolder.instance;
    }

    private static Context context;

    private SecureStore () {
    }

    private static abstract class InstanceHolder {
        private static final SecureStore instance = new SecureStore();
    }

    public String[] getValues(String key) {
        return keyStore.saw(key);
    }

}

/*
 * Stand-in for the legacy android.security.KeyStore, removed from the API after Android 11: the
 * two members that LiteAfexAdminHandler calls on its API 22 and older path. It answers from the
 * platform key store that replaced it.
 */
package android.security;

import java.util.Collections;

public class KeyStore {

    private KeyStore() {
    }

    public static KeyStore getInstance() {
        return new KeyStore();
    }

    /** Whether the credential store holds no entry; a store that cannot be read counts as empty. */
    public boolean isEmpty() {
        try {
            java.security.KeyStore store = java.security.KeyStore.getInstance("AndroidKeyStore");
            store.load(null);
            return !Collections.list(store.aliases()).iterator().hasNext();
        } catch (Exception e) {
            return true;
        }
    }
}

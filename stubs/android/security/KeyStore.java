/*
 * Stand-in for the legacy android.security.KeyStore, removed from the API after Android 11: the
 * two members that LiteAfexAdminHandler calls on its API 22 and older path, and saw, which the
 * SecureStore classes call. It answers from the platform key store that replaced it.
 */
package android.security;

import android.os.Process;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KeyStore {

    /** The uid that names the caller's own entries. */
    private static final int UID_SELF = -1;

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

    /** The names of the caller's entries that start with the prefix, with the prefix removed. */
    public String[] saw(String prefix) {
        return saw(prefix, UID_SELF);
    }

    /**
     * The names of the entries of the uid that start with the prefix, with the prefix removed;
     * null when the store cannot be read or the entries are another uid's (only its own are kept here).
     */
    public String[] saw(String prefix, int uid) {
        if (uid != UID_SELF && uid != Process.myUid()) {
            return null;
        }
        try {
            java.security.KeyStore store = java.security.KeyStore.getInstance("AndroidKeyStore");
            store.load(null);
            List<String> names = new ArrayList<>();
            for (String alias : Collections.list(store.aliases())) {
                if (alias.startsWith(prefix)) {
                    names.add(alias.substring(prefix.length()));
                }
            }
            return names.toArray(new String[0]);
        } catch (Exception e) {
            return null;
        }
    }
}

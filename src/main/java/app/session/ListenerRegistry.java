/*
 * Holds one static list of NamedValue listeners, shared by all callers, and passes each info
 * message or warning pair to every listener in the order it was added.
 */
package app.session;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.model.NamedValue;

public abstract class ListenerRegistry {

    /**
     * Copy-on-write lets dispatch loop over a snapshot while listeners are added or removed.
     */
    private static List listeners = new CopyOnWriteArrayList();

    /**
     * Null or duplicate listeners are skipped, so each one gets a single call per dispatch.
     */
    public static void addListener(NamedValue listener) {
        // check it is inserted before
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(NamedValue listener) {
        listeners.remove(listener);
    }

    public static void dispatchInfo(String message) {
        for (Object o : listeners) {
            NamedValue listener = (NamedValue) o;
            listener.setValue(message);
        }
    }

    public static void dispatchWarning(String message, String code) {
        for (Object o : listeners) {
            NamedValue listener = (NamedValue) o;
            listener.setPair(message, code);
        }
    }

}

/*
 * Keeps one process-wide StringResultListener in a static slot, null until setHandler runs; each
 * set replaces the previous one.
 */
package contentstore.util;

import app.store.StringResultListener;

public abstract class SessionHandlerHolder {

    private static StringResultListener handler;

    public static StringResultListener getHandler() {
        return handler;
    }

    public static void setHandler(StringResultListener handler) {
        SessionHandlerHolder.handler = handler;
    }
}

/*
 * Keeps one process-wide MessageListener; each CepSessionManager constructor installs its bind
 * listener here, replacing the previous one.
 */
package app.session2;

import app.callback2.MessageListener;

public abstract class CepListenerHolder {

    private static MessageListener listener;


    public static MessageListener getListener() {

        return listener;
    }


    public static void setListener(MessageListener messageListener) {

        listener = messageListener;
    }
}

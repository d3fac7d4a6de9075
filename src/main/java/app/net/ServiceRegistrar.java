/*
 * Publishes one DNS-SD service through JmDNS on the device's local address and later withdraws it,
 * each on a newly started thread. The public constructor chains through two private ones, which
 * store the host name and resolve the address from NetworkUtils2. start2 launches
 * registerServices, which creates the JmDNS instance, registers a ServiceInfo built from the
 * properties map or the text record, and reports the result through the RegistrationListener. stop
 * launches unregisterServices, which unregisters and closes that same instance.
 */
package app.net;

import android.text.TextUtils;
import android.util.Log;


import config.RuntimeFlags;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashMap;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import listeners.RegistrationListener;

public abstract class ServiceRegistrar {
    private static final String LOG_TAG = "a";
    /**
     * Created by registerServices and closed by unregisterServices, which run on separate threads
     * started by start2 and stop.
     */
    private JmDNS jmdns = null;
    private RegistrationListener listener;
    private boolean registered;
    private String hostName;
    private String type;
    private String name;
    private String hostAddress = null;
    private InetAddress address = null;
    private int port;
    /**
     * Used for the service data only when properties is null.
     */
    private String textRecord;
    private HashMap properties;

    /**
     * getLocalHostAddress may return null, and InetAddress.getByName(null) gives a loopback
     * address; an UnknownHostException leaves address null.
     */
    private ServiceRegistrar(String type, String name, int port, RegistrationListener listener) {
        this.hostAddress = NetworkUtils2.getLocalHostAddress(); // Gets the local ip address
        this.type = type;
        this.name = name;
        this.port = port;
        this.listener = listener;
        try {
            this.address = InetAddress.getByName(this.hostAddress);
        } catch (UnknownHostException e) {
            Log.d(LOG_TAG, "UnknownHostException: " + e);
        }
    }

    public ServiceRegistrar(String type, String name, int port, RegistrationListener listener, String hostName, HashMap properties) {
        this(type, name, hostName, port, listener);
        this.properties = properties;
    }

    /**
     * registers services
     */
    private void registerServices() {
        // Tells the finally block whether to report failure or success.
        boolean exceptionOccurred = false;
        try {
            // Reset the shared flag before a new registration
            RuntimeFlags.enabled = false;
            // Binds to the local address, with the host name when one is set
            if (TextUtils.isEmpty(hostName)) {
                jmdns = JmDNS.create(address);
            } else {
                jmdns = JmDNS.create(address, hostName);
            }

            ServiceInfo serviceInfo;
            // The properties map takes precedence; otherwise the text record is sent as UTF-8
            // bytes. Weight and priority are both 0.
            if (properties != null) {
                serviceInfo = ServiceInfo.create(name, type, port, 0, 0, properties);
            } else {
                serviceInfo = ServiceInfo.create(name, type, port, 0, 0, textRecord.getBytes("UTF-8"));
            }
            jmdns.registerService(serviceInfo);
            registered = true;

        } catch (SocketException e) {
            Log.d(LOG_TAG, "SocketException in registerServices() function : " + e);
            exceptionOccurred = true;
            if (listener != null) {
                listener.onRegistrationFailed();
            }
        } catch (IllegalStateException e) {
            Log.d(LOG_TAG, "IllegalStateException in registerServices() function : " + e);
            exceptionOccurred = true;
            if (jmdns == null && listener != null) {
                listener.onRegistrationFailed();
            }
        } catch (IOException e) {
            Log.d(LOG_TAG, "IOException1: " + e);
            exceptionOccurred = true;
            if (jmdns == null && listener != null) {
                listener.onRegistrationFailed();
            }
        } finally {
            // If registration fails after jmdns was created, it is shut down before
            // onRegistrationFailed. If jmdns was never created, the exception handlers report
            // the failure.
            if (jmdns != null) {
                if (exceptionOccurred) {
                    try {
                        jmdns.unregisterAllServices();
                        jmdns.close();
                    } catch (IOException e) {
                        Log.d(LOG_TAG, "IOException2: " + e);
                    }
                    if (listener != null) {
                        listener.onRegistrationFailed();
                    }
                } else {
                    if (listener != null) {
                        listener.onRegistrationSucceeded();
                    }
                }
            } else {

                if (listener != null && !exceptionOccurred) {
                    listener.onRegistrationSucceeded();
                }
            }
        }
    }

    /**
     * Waits 1500 ms between unregistering and closing, and an interrupt during that wait skips the
     * close. registered is cleared even when an exception was caught.
     */
    private void unregisterServices() {
        try {
            if (jmdns != null) {
                jmdns.unregisterAllServices();
                Thread.sleep(1500);
                jmdns.close();
            }
        } catch (IOException e) {
            Log.d(LOG_TAG, "IOException3: " + e);
        } catch (InterruptedException e) {
        }
        registered = false;
    }

    /**
     * Returns at once, and the outcome is not reported to the listener.
     */
    public void stop() {
        new Thread() {
            @Override
            public void run() {
                unregisterServices();
            }
        }.start();
    }

    /**
     * Returns false and starts nothing when there is neither a text record nor a properties map.
     * True only means the registration thread was started; the outcome arrives through the
     * listener.
     */
    public boolean start2() {
        if (TextUtils.isEmpty(textRecord) && properties == null) {
            return false;
        }
        new Thread() {
            @Override
            public void run() {
                registerServices();
            }
        }.start();
        return true;
    }

    /**
     * Stores the host name after the four-argument constructor has resolved the address;
     * registerServices passes it to JmDNS.create when it is not empty.
     */
    private ServiceRegistrar(String type, String name, String host_name, int port, RegistrationListener listener) {
        this(type, name, port, listener);
        this.hostName = host_name;
    }
}

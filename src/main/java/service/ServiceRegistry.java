/*
 * Tracks, per process, whether each ServiceType is running, in a static Hashtable keyed by enum
 * ordinal. The static block fills every constant with false, so isRunning answers false until
 * setRunning marks a type. setRunning changes only keys already present. Hashtable synchronizes
 * each single call, but a check followed by a later write are separate steps.
 */
package service;

import java.util.Hashtable;

public abstract class ServiceRegistry {

    public enum ServiceType {
        OLA_SERVICE,
        MODE_SERVICE,
        AGENT_MESSAGING_SERVICE,
        DEVA_MESSAGING_SERVICE,
        FILE_UPLOADER_SERVICE,
        STATUS_AGENT_SERVICE,
        OTA_AGENT_SERVICE,
        POLICY_AGENT_SERVICE,
        CONTENT_AGENT_SERVICE,
        AD_AGENT_SERVICE,
        IOT_AGENT_SERVICE,
        CEP_AGENT_SERVICE,
        DEVICE_CONTROL_AGENT_SERVICE,
        BUILTIN_SENSOR_AGENT_SERVICE,
        MODE_PING_MANAGER_SERVICE,
        APP_STORE_SERVICE,
        ARCSP_COMM_SERVICE,
        HELP_DESK_SERVICE,
        LOG_COLLECTION_SERVICE,
        REMOTE_CONTROL_SERVICE,
    }

    private static Hashtable<Integer, Boolean> states = new Hashtable<Integer, Boolean>();

    static {
        for (ServiceType service : ServiceType.values()) {
            states.put(service.ordinal(), false);
        }
    }

    public static boolean isRunning(ServiceType service) {
        boolean status = false;
        if (states.containsKey(service.ordinal()))
            status = states.get(service.ordinal());
        return status;
    }

    public static void setRunning(ServiceType service, boolean status) {
        if (states.containsKey(service.ordinal()))
            states.put(service.ordinal(), status);
    }
}

package com.torlezo.android.dalrerel.connection;

/**
 * Base of the SDK classes that talk to the IoT agent: they share one agent connection.
 */
public abstract class ServiceInstance {

    /**
     * Static, so every subclass shares the one handler that getInstance returns.
     */
    protected static IoTAgenTServiceHandler agentService = IoTAgenTServiceHandler.getInstance();
}

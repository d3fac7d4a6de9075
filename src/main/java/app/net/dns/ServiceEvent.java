package app.net.dns;

import java.util.EventObject;

public abstract class ServiceEvent extends EventObject implements Cloneable {
    public ServiceEvent(Object source) {
        super(source);
    }

    public abstract String getType();

    public abstract String getName();

    public abstract ServiceInfo2 getInfo();
}

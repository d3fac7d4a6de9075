package app.net.dns;

import dnsimpl.ServiceInfoImpl;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.util.Map;

public abstract class ServiceInfo2 implements Cloneable {
    public static final byte[] NO_BYTES = new byte[0];

    public static ServiceInfo2 createFromMap(String type, String name, int port, int weight, int priority, Map props) {
        return new ServiceInfoImpl(type, name, "", port, weight, priority, false, props);
    }

    public static ServiceInfo2 createFromBytes(String type, String name, int port, int weight, int priority, byte[] text) {
        return new ServiceInfoImpl(type, name, "", port, weight, priority, false, text);
    }

    public abstract String getDomain();

    public abstract String getProtocol();

    public abstract String getApplication();

    public abstract String getInstance();

    public abstract String getSubtype();

    public abstract String getQualifiedName();

    public abstract String getKey();

    public abstract int getPort();

    public abstract int getWeight();

    public abstract int getPriority();

    public abstract boolean isPersistent();

    public abstract byte[] getTextBytes();

    public abstract String getTextString();

    public abstract boolean isServer();

    public abstract Inet4Address[] getInet4Addresses();

    public abstract Inet6Address[] getInet6Addresses();

    public enum NameComponent {
        Domain,
        Protocol,
        Application,
        Instance,
        Subtype
    }
}

/*
 * Carries calls for a set of network-setting operations, named around tethering, hotspot, VPN
 * profiles, a DNS list and a global proxy, between processes over Binder. A client gets an
 * implementation from Stub.asInterface, which returns the service object directly when it lives in
 * the same process and otherwise wraps the remote IBinder in Proxy. Each Proxy method writes the
 * interface token and its arguments into a Parcel, sends a numbered two-way transaction, rethrows
 * any exception the service reported and decodes the reply. Stub.onTransact reverses those steps
 * on the service side and calls the matching method on the concrete service. _Parcel holds the
 * null-marker encoding that both sides must agree on, and Default gives fixed false or null
 * answers.
 */
package com.torlezo.android.interfaces;

import android.net.ProxyInfo;
import android.net.wifi.WifiConfiguration;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.torlezo.android.parcelables.ProxyProperties;
import com.torlezo.android.parcelables.VpnProfileConfig;
import com.torlezo.android.parcelables.WifiConfigBasic;

import java.util.List;

/**
 * Every method declares RemoteException because calls made through Proxy cross a process boundary
 * and can fail in transport as well as in the service.
 */
public interface INetworkConfigService extends IInterface {
    /**
     * Interface token checked on each user transaction; the same literal is repeated in Stub's
     * constructor, every Proxy call, getInterfaceDescriptor and onTransact, so a rename must
     * change all of them together or enforceInterface will reject calls.
     */
    String DESCRIPTOR = "com.torlezo.android.interfaces.INetworkConfigService";

    /**
     * A concrete service extends this class and implements the interface methods; incoming
     * transactions arrive at onTransact, which decodes them and calls those methods.
     */
    public static abstract class Stub extends Binder implements INetworkConfigService {
        /**
         * One code per method, covering 1 through 35 with none repeated; Proxy passes the same
         * numbers as literals and onTransact switches on literals, so renumbering a method means
         * changing the constant, the Proxy call and the switch case together.
         */
        static final int TRANSACTION_addDnsToBlacklist = 26;
        static final int TRANSACTION_clearDnsBlacklist = 28;
        static final int TRANSACTION_connectToVpnProfile = 17;
        static final int TRANSACTION_disconnectVpn = 19;
        static final int TRANSACTION_getAllConfiguredVpnProfiles = 23;
        static final int TRANSACTION_getDnsBlacklist = 29;
        static final int TRANSACTION_getGlobalProxy = 25;
        static final int TRANSACTION_getGlobalProxyInfo = 32;
        static final int TRANSACTION_getHotspotConfig = 13;
        static final int TRANSACTION_getVpnProfile = 22;
        static final int TRANSACTION_hasHotspotConfigChanged = 12;
        static final int TRANSACTION_interrogateService = 1;
        static final int TRANSACTION_isBluetoothTetheringBlocked = 3;
        static final int TRANSACTION_isDnsInBlacklist = 30;
        static final int TRANSACTION_isHotspotConfigChangeBlocked = 11;
        static final int TRANSACTION_isHotspotEnabled = 34;
        static final int TRANSACTION_isHotspotSupported = 35;
        static final int TRANSACTION_isTetheringBlocked = 9;
        static final int TRANSACTION_isUsbTetheringBlocked = 5;
        static final int TRANSACTION_isVpnBlocked = 21;
        static final int TRANSACTION_isVpnConnected = 18;
        static final int TRANSACTION_isWifiTetheringBlocked = 7;
        static final int TRANSACTION_removeDnsFromBlacklist = 27;
        static final int TRANSACTION_removeVpnProfile = 16;
        static final int TRANSACTION_saveVpnProfileConfig = 15;
        static final int TRANSACTION_setBluetoothTetheringBlocked = 2;
        static final int TRANSACTION_setGlobalProxy = 24;
        static final int TRANSACTION_setGlobalProxyInfo = 31;
        static final int TRANSACTION_setHotspotConfig = 14;
        static final int TRANSACTION_setHotspotConfigChangeBlocked = 10;
        static final int TRANSACTION_setHotspotEnabled = 33;
        static final int TRANSACTION_setTetheringBlocked = 8;
        static final int TRANSACTION_setUsbTetheringBlocked = 4;
        static final int TRANSACTION_setVpnBlocked = 20;
        static final int TRANSACTION_setWifiTetheringBlocked = 6;

        /**
         * Registers this object under the descriptor so that queryLocalInterface in asInterface
         * finds it when client and service share a process, skipping the Proxy path.
         */
        public Stub() {
            attachInterface(this, "com.torlezo.android.interfaces.INetworkConfigService");
        }

        /**
         * Client-side implementation that forwards each call to the remote IBinder as a
         * transaction; it keeps no state besides that handle.
         */
        private static class Proxy implements INetworkConfigService {
            /**
             * Set once in the constructor; each method transacts on it and asBinder returns it.
             */
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            /**
             * Sends code 26 with the string as the only argument; the boolean comes back as an int
             * in which any nonzero value reads as true, so a reply of 1 yields true and 0 yields
             * false.
             */
            public boolean addDnsToBlacklist(String str) throws RemoteException {
                // Parcels come from a shared pool; the finally block recycles both on every path,
                // including when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    boolean result = true;
                    // The token must be written first because onTransact calls enforceInterface
                    // before reading any argument.
                    data.writeInterfaceToken("com.torlezo.android.interfaces.INetworkConfigService");
                    data.writeString(str);
                    // Flags 0 makes this a two-way call that blocks the calling thread until the
                    // service has filled reply.
                    this.mRemote.transact(26, data, reply, 0);
                    // Rethrows an exception the service reported; it must be read before the
                    // result because the service writes its status header ahead of any payload.
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Returns the remote handle itself, not a new object, so identity checks on the binder
             * stay meaningful.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Code 28 with nothing after the token; the result decodes the same way as in
             * addDnsToBlacklist.
             */
            public boolean clearDnsBlacklist() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    boolean result = true;
                    data.writeInterfaceToken("com.torlezo.android.interfaces.INetworkConfigService");
                    this.mRemote.transact(28, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 17; although nothing is returned this is still a blocking two-way call, so the
             * caller waits for the service and still receives any exception it reports.
             */
            public void connectToVpnProfile(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.torlezo.android.interfaces.INetworkConfigService");
                    data.writeString(str);
                    this.mRemote.transact(17, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 19 with no arguments; the service's boolean is decoded from a single int.
             */
            public boolean disconnectVpn() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    boolean result = true;
                    data.writeInterfaceToken("com.torlezo.android.interfaces.INetworkConfigService");
                    this.mRemote.transact(19, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 23; the reply holds a count and then each element behind its own presence
             * marker, as written by _Parcel.writeTypedList, and createTypedArrayList turns a count
             * of -1 into null. For two profiles with the second null, the payload after the status
             * is 2, 1, the first profile's fields, 0.
             */
            public List<VpnProfileConfig> getAllConfiguredVpnProfiles() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.torlezo.android.interfaces.INetworkConfigService");
                    this.mRemote.transact(23, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(VpnProfileConfig.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 29; createStringArrayList reads the length-prefixed form written by
             * writeStringList on the service side and gives null when the service returned a null
             * list.
             */
            public List<String> getDnsBlacklist() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.torlezo.android.interfaces.INetworkConfigService");
                    this.mRemote.transact(29, data, reply, 0);
                    reply.readException();
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 25; a leading 0 in the reply means the service returned null, otherwise
             * ProxyProperties.CREATOR rebuilds the object from the bytes that follow.
             */
            public ProxyProperties getGlobalProxy() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.torlezo.android.interfaces.INetworkConfigService");
                    this.mRemote.transact(25, data, reply, 0);
                    reply.readException();
                    return (ProxyProperties) _Parcel.readTypedObject(reply, ProxyProperties.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same shape as getGlobalProxy but on code 32 with the platform ProxyInfo type and its
             * CREATOR.
             */
            public ProxyInfo getGlobalProxyInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.torlezo.android.interfaces.INetworkConfigService");
                    this.mRemote.transact(32, data, reply, 0);
                    reply.readException();
                    return (ProxyInfo) _Parcel.readTypedObject(reply, ProxyInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 13; the result may be null, signalled by a 0 marker in the reply.
             */
            public WifiConfigBasic getHotspotConfig() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.torlezo.android.interfaces.INetworkConfigService");
                    this.mRemote.transact(13, data, reply, 0);
                    reply.readException();
                    return (WifiConfigBasic) _Parcel.readTypedObject(reply, WifiConfigBasic.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Must equal the string that Stub enforces and the string it returns for the interface
             * query code.
             */
            public String getInterfaceDescriptor() {
                return "com.torlezo.android.interfaces.INetworkConfigService";
            }

            /**
             * Code 22 with the name written by writeString, which also carries null; the profile
             * comes back behind a presence marker and may be null.
             */
            public VpnProfileConfig getVpnProfile(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.torlezo.android.interfaces.INetworkConfigService");
                    data.writeString(str);
                    this.mRemote.transact(22, data, reply, 0);
                    reply.readException();
                    return (VpnProfileConfig) _Parcel.readTypedObject(reply, VpnProfileConfig.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 12; the configuration is written behind a presence marker, so a null argument
             * travels as a single 0 and the service receives null.
             */
            public boolean hasHotspotConfigChanged(WifiConfiguration wifiConfiguration) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    boolean result = true;
                    data.writeInterfaceToken("com.torlezo.android.interfaces.INetworkConfigService");
                    _Parcel.writeTypedObject(data, wifiConfiguration, 0);
                    this.mRemote.transact(12, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 1 with no arguments; like the other boolean calls, it returns false only when
             * the service wrote 0.
             */
            public boolean interrogateService() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    boolean result = true;
                    data.writeInterfaceToken("com.torlezo.android.interfaces.INetworkConfigService");
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 3, a read-only query; compare setBluetoothTetheringBlocked on code 2.
             */
            public boolean isBluetoothTetheringBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    boolean result = true;
                    data.writeInterfaceToken("com.torlezo.android.interfaces.INetworkConfigService");
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 30 with one string argument; the reply is a single int decoded as a boolean.
             */
            public boolean isDnsInBlacklist(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    boolean result = true;
                    data.writeInterfaceToken("com.torlezo.android.interfaces.INetworkConfigService");
                    data.writeString(str);
                    this.mRemote.transact(30, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 11, the query paired with setHotspotConfigChangeBlocked on code 10.
             */
            public boolean isHotspotConfigChangeBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    boolean result = true;
                    data.writeInterfaceToken("com.torlezo.android.interfaces.INetworkConfigService");
                    this.mRemote.transact(11, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 34 with no arguments beyond the token.
             */
            public boolean isHotspotEnabled() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    boolean result = true;
                    data.writeInterfaceToken("com.torlezo.android.interfaces.INetworkConfigService");
                    this.mRemote.transact(34, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 35, the highest user code in this interface.
             */
            public boolean isHotspotSupported() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    boolean result = true;
                    data.writeInterfaceToken("com.torlezo.android.interfaces.INetworkConfigService");
                    this.mRemote.transact(35, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 9, paired with setTetheringBlocked on code 8.
             */
            public boolean isTetheringBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    boolean result = true;
                    data.writeInterfaceToken("com.torlezo.android.interfaces.INetworkConfigService");
                    this.mRemote.transact(9, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 5, paired with setUsbTetheringBlocked on code 4.
             */
            public boolean isUsbTetheringBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    boolean result = true;
                    data.writeInterfaceToken("com.torlezo.android.interfaces.INetworkConfigService");
                    this.mRemote.transact(5, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 21, paired with setVpnBlocked on code 20.
             */
            public boolean isVpnBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    boolean result = true;
                    data.writeInterfaceToken("com.torlezo.android.interfaces.INetworkConfigService");
                    this.mRemote.transact(21, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 18 with no arguments; it shares its decoding with the other boolean queries.
             */
            public boolean isVpnConnected() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    boolean result = true;
                    data.writeInterfaceToken("com.torlezo.android.interfaces.INetworkConfigService");
                    this.mRemote.transact(18, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 7, paired with setWifiTetheringBlocked on code 6.
             */
            public boolean isWifiTetheringBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    boolean result = true;
                    data.writeInterfaceToken("com.torlezo.android.interfaces.INetworkConfigService");
                    this.mRemote.transact(7, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 27; the counterpart of addDnsToBlacklist, taking the same single string
             * argument.
             */
            public boolean removeDnsFromBlacklist(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    boolean result = true;
                    data.writeInterfaceToken("com.torlezo.android.interfaces.INetworkConfigService");
                    data.writeString(str);
                    this.mRemote.transact(27, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 16 with the profile name as a string; the boolean is whatever the service
             * returned.
             */
            public boolean removeVpnProfile(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    boolean result = true;
                    data.writeInterfaceToken("com.torlezo.android.interfaces.INetworkConfigService");
                    data.writeString(str);
                    this.mRemote.transact(16, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 15; the profile is written with its presence marker and flags 0, so a null
             * profile reaches the service as null.
             */
            public boolean saveVpnProfileConfig(VpnProfileConfig vpnProfileConfig) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    boolean result = true;
                    data.writeInterfaceToken("com.torlezo.android.interfaces.INetworkConfigService");
                    _Parcel.writeTypedObject(data, vpnProfileConfig, 0);
                    this.mRemote.transact(15, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 2; the flag travels as 1 or 0. The returned boolean is the service's answer,
             * not an echo of the argument, so calling with true can still return false.
             */
            public boolean setBluetoothTetheringBlocked(boolean blocked) throws RemoteException {
                boolean result = true;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.torlezo.android.interfaces.INetworkConfigService");
                    data.writeInt(blocked ? 1 : 0);
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 24; a null argument is encoded as a lone 0 marker. Nothing comes back, but
             * readException still surfaces a failure raised by the service.
             */
            public void setGlobalProxy(ProxyProperties proxyProperties) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.torlezo.android.interfaces.INetworkConfigService");
                    _Parcel.writeTypedObject(data, proxyProperties, 0);
                    this.mRemote.transact(24, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 31, the ProxyInfo counterpart of setGlobalProxy with the same null handling.
             */
            public void setGlobalProxyInfo(ProxyInfo proxyInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.torlezo.android.interfaces.INetworkConfigService");
                    _Parcel.writeTypedObject(data, proxyInfo, 0);
                    this.mRemote.transact(31, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 14; the configuration is written behind a presence marker and the reply is one
             * int read as a boolean.
             */
            public boolean setHotspotConfig(WifiConfigBasic wifiConfigBasic) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    boolean result = true;
                    data.writeInterfaceToken("com.torlezo.android.interfaces.INetworkConfigService");
                    _Parcel.writeTypedObject(data, wifiConfigBasic, 0);
                    this.mRemote.transact(14, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 10; the flag is encoded as 1 or 0 and read back by onTransact with any nonzero
             * value meaning true.
             */
            public boolean setHotspotConfigChangeBlocked(boolean blocked) throws RemoteException {
                boolean result = true;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.torlezo.android.interfaces.INetworkConfigService");
                    data.writeInt(blocked ? 1 : 0);
                    this.mRemote.transact(10, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 33 with two arguments whose order matters: the configuration with its marker
             * first, then the flag, matching the order in which onTransact reads them; swapping
             * either side would misread the stream.
             */
            public boolean setHotspotEnabled(WifiConfiguration wifiConfiguration, boolean enabled) throws RemoteException {
                boolean result = true;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.torlezo.android.interfaces.INetworkConfigService");
                    _Parcel.writeTypedObject(data, wifiConfiguration, 0);
                    data.writeInt(enabled ? 1 : 0);
                    this.mRemote.transact(33, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 8; same encoding as the other blocking setters, one int argument and one int
             * result.
             */
            public boolean setTetheringBlocked(boolean blocked) throws RemoteException {
                boolean result = true;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.torlezo.android.interfaces.INetworkConfigService");
                    data.writeInt(blocked ? 1 : 0);
                    this.mRemote.transact(8, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 4; the reply int, not the argument, decides the return value.
             */
            public boolean setUsbTetheringBlocked(boolean blocked) throws RemoteException {
                boolean result = true;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.torlezo.android.interfaces.INetworkConfigService");
                    data.writeInt(blocked ? 1 : 0);
                    this.mRemote.transact(4, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 20; a service reply of 0 makes this return false whatever was requested.
             */
            public boolean setVpnBlocked(boolean blocked) throws RemoteException {
                boolean result = true;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.torlezo.android.interfaces.INetworkConfigService");
                    data.writeInt(blocked ? 1 : 0);
                    this.mRemote.transact(20, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 6; the last of the five setters that send a single boolean as an int.
             */
            public boolean setWifiTetheringBlocked(boolean blocked) throws RemoteException {
                boolean result = true;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.torlezo.android.interfaces.INetworkConfigService");
                    data.writeInt(blocked ? 1 : 0);
                    this.mRemote.transact(6, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * A null binder gives null. queryLocalInterface returns the object registered by the Stub
         * constructor only when the service runs in this process, and then calls go straight to it
         * without parceling. Any other binder, including one whose local interface has another
         * type, is wrapped in a new Proxy, so each call here creates a fresh wrapper.
         */
        public static INetworkConfigService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.torlezo.android.interfaces.INetworkConfigService");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof INetworkConfigService)) {
                return new Proxy(iBinder);
            }
            return (INetworkConfigService) queryLocalInterface;
        }

        /**
         * A Stub is itself the Binder, so it returns this.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Runs in the service process for each incoming call. For each known code it reads
         * arguments in the order Proxy wrote them, calls the implementation, writes a no-exception
         * header and then the result, and returns true to mark the code as handled. Exceptions
         * thrown by the implementation are not caught here and propagate to the Binder framework.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Declared before the switch and reused by several cases, since all cases share the
            // switch block's scope.
            WifiConfigBasic wifiConfigBasic;
            VpnProfileConfig vpnProfileConfig;
            List<VpnProfileConfig> allConfiguredVpnProfiles;
            ProxyInfo globalProxyInfo;
            WifiConfiguration wifiConfiguration;
            // User transaction codes carry the interface token
            if (code >= 1 && code <= 16777215) {
                // enforceInterface throws SecurityException when the token differs, so a client
                // built against another descriptor fails before any argument is read.
                data.enforceInterface("com.torlezo.android.interfaces.INetworkConfigService");
            }
            // Each case must read exactly what the matching Proxy method writes, in the same
            // order, and write exactly what that method reads back.
            switch (code) {
                case 1:
                    boolean interrogateService = interrogateService();
                    reply.writeNoException();
                    reply.writeInt(interrogateService ? 1 : 0);
                    return true;
                case 2:
                    boolean bluetoothBlocked;
                    // Any nonzero int means true, so a client writing 2 is treated the same as one
                    // writing 1.
                    if (data.readInt() != 0) {
                        bluetoothBlocked = true;
                    } else {
                        bluetoothBlocked = false;
                    }
                    // The variable is overwritten with the service's return value, which is what
                    // goes back to the client, not the requested flag.
                    bluetoothBlocked = setBluetoothTetheringBlocked(bluetoothBlocked);
                    reply.writeNoException();
                    reply.writeInt(bluetoothBlocked ? 1 : 0);
                    return true;
                case 3:
                    // Reuses the variable declared in case 2; it is assigned here before use, so
                    // the shared scope causes no stale value.
                    bluetoothBlocked = isBluetoothTetheringBlocked();
                    reply.writeNoException();
                    reply.writeInt(bluetoothBlocked ? 1 : 0);
                    return true;
                case 4:
                    boolean usbBlocked;
                    // Same decoding as case 2, applied to the USB flag.
                    if (data.readInt() != 0) {
                        usbBlocked = true;
                    } else {
                        usbBlocked = false;
                    }
                    usbBlocked = setUsbTetheringBlocked(usbBlocked);
                    reply.writeNoException();
                    reply.writeInt(usbBlocked ? 1 : 0);
                    return true;
                case 5:
                    usbBlocked = isUsbTetheringBlocked();
                    reply.writeNoException();
                    reply.writeInt(usbBlocked ? 1 : 0);
                    return true;
                case 6:
                    boolean wifiBlocked;
                    // Same decoding as case 2, applied to the Wi-Fi flag.
                    if (data.readInt() != 0) {
                        wifiBlocked = true;
                    } else {
                        wifiBlocked = false;
                    }
                    wifiBlocked = setWifiTetheringBlocked(wifiBlocked);
                    reply.writeNoException();
                    reply.writeInt(wifiBlocked ? 1 : 0);
                    return true;
                case 7:
                    wifiBlocked = isWifiTetheringBlocked();
                    reply.writeNoException();
                    reply.writeInt(wifiBlocked ? 1 : 0);
                    return true;
                case 8:
                    boolean tetheringBlocked;
                    if (data.readInt() != 0) {
                        tetheringBlocked = true;
                    } else {
                        tetheringBlocked = false;
                    }
                    tetheringBlocked = setTetheringBlocked(tetheringBlocked);
                    reply.writeNoException();
                    reply.writeInt(tetheringBlocked ? 1 : 0);
                    return true;
                case 9:
                    tetheringBlocked = isTetheringBlocked();
                    reply.writeNoException();
                    reply.writeInt(tetheringBlocked ? 1 : 0);
                    return true;
                case 10:
                    boolean hotspotResult;
                    // Same decoding as case 2; the variable is reused in cases 11 and 12 for their
                    // results.
                    if (data.readInt() != 0) {
                        hotspotResult = true;
                    } else {
                        hotspotResult = false;
                    }
                    hotspotResult = setHotspotConfigChangeBlocked(hotspotResult);
                    reply.writeNoException();
                    reply.writeInt(hotspotResult ? 1 : 0);
                    return true;
                case 11:
                    hotspotResult = isHotspotConfigChangeBlocked();
                    reply.writeNoException();
                    reply.writeInt(hotspotResult ? 1 : 0);
                    return true;
                case 12:
                    // A leading 0 in data yields null, so the implementation receives null when
                    // the client passed null.
                    hotspotResult = hasHotspotConfigChanged((WifiConfiguration) _Parcel.readTypedObject(data, WifiConfiguration.CREATOR));
                    reply.writeNoException();
                    reply.writeInt(hotspotResult ? 1 : 0);
                    return true;
                case 13:
                    wifiConfigBasic = getHotspotConfig();
                    reply.writeNoException();
                    // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, telling writeToParcel
                    // the object is a return value; a null result is sent as a lone 0.
                    _Parcel.writeTypedObject(reply, wifiConfigBasic, 1);
                    return true;
                case 14:
                    wifiConfigBasic = (WifiConfigBasic) _Parcel.readTypedObject(data, WifiConfigBasic.CREATOR);
                    boolean hotspotConfig = setHotspotConfig(wifiConfigBasic);
                    reply.writeNoException();
                    reply.writeInt(hotspotConfig ? 1 : 0);
                    return true;
                case 15:
                    // Read with the same marker rule Proxy used to write it, so a null profile
                    // arrives as null.
                    vpnProfileConfig = (VpnProfileConfig) _Parcel.readTypedObject(data, VpnProfileConfig.CREATOR);
                    boolean saveVpnProfileConfig = saveVpnProfileConfig(vpnProfileConfig);
                    reply.writeNoException();
                    reply.writeInt(saveVpnProfileConfig ? 1 : 0);
                    return true;
                case 16:
                    // saveVpnProfileConfig, declared in case 15, serves as a plain boolean holder
                    // for this and later cases.
                    saveVpnProfileConfig = removeVpnProfile(data.readString());
                    reply.writeNoException();
                    reply.writeInt(saveVpnProfileConfig ? 1 : 0);
                    return true;
                case 17:
                    connectToVpnProfile(data.readString());
                    // Void call: only the status header is written, and Proxy reads nothing after
                    // readException.
                    reply.writeNoException();
                    return true;
                case 18:
                    saveVpnProfileConfig = isVpnConnected();
                    reply.writeNoException();
                    reply.writeInt(saveVpnProfileConfig ? 1 : 0);
                    return true;
                case 19:
                    saveVpnProfileConfig = disconnectVpn();
                    reply.writeNoException();
                    reply.writeInt(saveVpnProfileConfig ? 1 : 0);
                    return true;
                case 20:
                    boolean vpnBlocked;
                    if (data.readInt() != 0) {
                        vpnBlocked = true;
                    } else {
                        vpnBlocked = false;
                    }
                    vpnBlocked = setVpnBlocked(vpnBlocked);
                    reply.writeNoException();
                    reply.writeInt(vpnBlocked ? 1 : 0);
                    return true;
                case 21:
                    vpnBlocked = isVpnBlocked();
                    reply.writeNoException();
                    reply.writeInt(vpnBlocked ? 1 : 0);
                    return true;
                case 22:
                    vpnProfileConfig = getVpnProfile(data.readString());
                    reply.writeNoException();
                    // A null profile is written as a single 0, which Proxy's readTypedObject maps
                    // back to null.
                    _Parcel.writeTypedObject(reply, vpnProfileConfig, 1);
                    return true;
                case 23:
                    allConfiguredVpnProfiles = getAllConfiguredVpnProfiles();
                    reply.writeNoException();
                    // Writes -1 for a null list, else the count and each element behind its
                    // marker, matching createTypedArrayList in Proxy.
                    _Parcel.writeTypedList(reply, allConfiguredVpnProfiles, 1);
                    return true;
                case 24:
                    // Reads the optional ProxyProperties and calls the setter; nothing follows the
                    // status header in the reply.
                    setGlobalProxy((ProxyProperties) _Parcel.readTypedObject(data, ProxyProperties.CREATOR));
                    reply.writeNoException();
                    return true;
                case 25:
                    ProxyProperties globalProxy = getGlobalProxy();
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, globalProxy, 1);
                    return true;
                case 26:
                    saveVpnProfileConfig = addDnsToBlacklist(data.readString());
                    reply.writeNoException();
                    reply.writeInt(saveVpnProfileConfig ? 1 : 0);
                    return true;
                case 27:
                    saveVpnProfileConfig = removeDnsFromBlacklist(data.readString());
                    reply.writeNoException();
                    reply.writeInt(saveVpnProfileConfig ? 1 : 0);
                    return true;
                case 28:
                    saveVpnProfileConfig = clearDnsBlacklist();
                    reply.writeNoException();
                    reply.writeInt(saveVpnProfileConfig ? 1 : 0);
                    return true;
                case 29:
                    List<String> dnsBlacklist = getDnsBlacklist();
                    reply.writeNoException();
                    // writeStringList writes -1 for a null list, else the count and each string,
                    // the form createStringArrayList expects.
                    reply.writeStringList(dnsBlacklist);
                    return true;
                case 30:
                    saveVpnProfileConfig = isDnsInBlacklist(data.readString());
                    reply.writeNoException();
                    reply.writeInt(saveVpnProfileConfig ? 1 : 0);
                    return true;
                case 31:
                    // Same shape as case 24 but with the platform ProxyInfo type.
                    setGlobalProxyInfo((ProxyInfo) _Parcel.readTypedObject(data, ProxyInfo.CREATOR));
                    reply.writeNoException();
                    return true;
                case 32:
                    globalProxyInfo = getGlobalProxyInfo();
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, globalProxyInfo, 1);
                    return true;
                case 33:
                    boolean hotspotEnabled;
                    // The configuration must be read before the flag because Proxy writes it
                    // first.
                    wifiConfiguration = (WifiConfiguration) _Parcel.readTypedObject(data, WifiConfiguration.CREATOR);
                    if (data.readInt() != 0) {
                        hotspotEnabled = true;
                    } else {
                        hotspotEnabled = false;
                    }
                    hotspotEnabled = setHotspotEnabled(wifiConfiguration, hotspotEnabled);
                    reply.writeNoException();
                    reply.writeInt(hotspotEnabled ? 1 : 0);
                    return true;
                case 34:
                    hotspotEnabled = isHotspotEnabled();
                    reply.writeNoException();
                    reply.writeInt(hotspotEnabled ? 1 : 0);
                    return true;
                case 35:
                    boolean isHotspotSupported = isHotspotSupported();
                    reply.writeNoException();
                    reply.writeInt(isHotspotSupported ? 1 : 0);
                    return true;
                // Matches IBinder.INTERFACE_TRANSACTION; the reply carries only the descriptor
                // with no status header, and the incoming data has no interface token, which is
                // why enforceInterface is limited to the user code range.
                case 1598968902:
                    reply.writeString("com.torlezo.android.interfaces.INetworkConfigService");
                    return true;
                default:
                    // Unknown codes go to Binder, which handles the platform's reserved codes and
                    // returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * Every boolean method returns false, every object or list method returns null, the void
     * methods do nothing and asBinder returns null, so no Binder sits behind an instance.
     */
    public static class Default implements INetworkConfigService {
        public boolean addDnsToBlacklist(String str) throws RemoteException {
            return false;
        }

        /**
         * No binder exists for this implementation, so callers must not expect a handle to pass to
         * other processes.
         */
        public IBinder asBinder() {
            return null;
        }

        public boolean clearDnsBlacklist() throws RemoteException {
            return false;
        }

        public void connectToVpnProfile(String str) throws RemoteException {
        }

        public boolean disconnectVpn() throws RemoteException {
            return false;
        }

        /**
         * Returns null rather than an empty list, so callers must handle null.
         */
        public List<VpnProfileConfig> getAllConfiguredVpnProfiles() throws RemoteException {
            return null;
        }

        /**
         * Also null rather than an empty list.
         */
        public List<String> getDnsBlacklist() throws RemoteException {
            return null;
        }

        public ProxyProperties getGlobalProxy() throws RemoteException {
            return null;
        }

        public ProxyInfo getGlobalProxyInfo() throws RemoteException {
            return null;
        }

        public WifiConfigBasic getHotspotConfig() throws RemoteException {
            return null;
        }

        public VpnProfileConfig getVpnProfile(String str) throws RemoteException {
            return null;
        }

        public boolean hasHotspotConfigChanged(WifiConfiguration wifiConfiguration) throws RemoteException {
            return false;
        }

        public boolean interrogateService() throws RemoteException {
            return false;
        }

        public boolean isBluetoothTetheringBlocked() throws RemoteException {
            return false;
        }

        public boolean isDnsInBlacklist(String str) throws RemoteException {
            return false;
        }

        public boolean isHotspotConfigChangeBlocked() throws RemoteException {
            return false;
        }

        public boolean isHotspotEnabled() throws RemoteException {
            return false;
        }

        public boolean isHotspotSupported() throws RemoteException {
            return false;
        }

        public boolean isTetheringBlocked() throws RemoteException {
            return false;
        }

        public boolean isUsbTetheringBlocked() throws RemoteException {
            return false;
        }

        public boolean isVpnBlocked() throws RemoteException {
            return false;
        }

        public boolean isVpnConnected() throws RemoteException {
            return false;
        }

        public boolean isWifiTetheringBlocked() throws RemoteException {
            return false;
        }

        public boolean removeDnsFromBlacklist(String str) throws RemoteException {
            return false;
        }

        public boolean removeVpnProfile(String str) throws RemoteException {
            return false;
        }

        public boolean saveVpnProfileConfig(VpnProfileConfig vpnProfileConfig) throws RemoteException {
            return false;
        }

        public boolean setBluetoothTetheringBlocked(boolean blocked) throws RemoteException {
            return false;
        }

        public void setGlobalProxy(ProxyProperties proxyProperties) throws RemoteException {
        }

        public void setGlobalProxyInfo(ProxyInfo proxyInfo) throws RemoteException {
        }

        public boolean setHotspotConfig(WifiConfigBasic wifiConfigBasic) throws RemoteException {
            return false;
        }

        public boolean setHotspotConfigChangeBlocked(boolean blocked) throws RemoteException {
            return false;
        }

        public boolean setHotspotEnabled(WifiConfiguration wifiConfiguration, boolean enabled) throws RemoteException {
            return false;
        }

        public boolean setTetheringBlocked(boolean blocked) throws RemoteException {
            return false;
        }

        public boolean setUsbTetheringBlocked(boolean blocked) throws RemoteException {
            return false;
        }

        public boolean setVpnBlocked(boolean blocked) throws RemoteException {
            return false;
        }

        public boolean setWifiTetheringBlocked(boolean blocked) throws RemoteException {
            return false;
        }
    }

    /**
     * Null-aware helpers shared by Proxy and Stub; though private, they are callable from both
     * because all three types are nested in the same interface. The marker they write must match
     * what readTypedObject and Parcel.createTypedArrayList expect: 1 followed by the object's
     * fields for a value, 0 alone for null.
     */
    public static class _Parcel {
        /**
         * Consumes one int marker; zero returns null without reading further, otherwise the
         * creator reads the object's fields from the current position, so the parcel must sit at a
         * marker written by writeTypedObject.
         */
        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }

        /**
         * For a list of three with the middle element null it writes 3, 1, fields, 0, 1, fields; a
         * null list is a single -1, which Parcel.createTypedArrayList maps back to null. The flags
         * value is forwarded to every element.
         */
        private static <T extends Parcelable> void writeTypedList(Parcel parcel, List<T> list, int i) {
            if (list == null) {
                parcel.writeInt(-1);
                return;
            }
            // The size is read once, so the list must not shrink while it is being written.
            int size = list.size();
            parcel.writeInt(size);
            for (int index = 0; index < size; index++) {
                writeTypedObject(parcel, list.get(index), i);
            }
        }

        /**
         * The marker comes before the object so the reader can tell null apart without knowing how
         * many bytes the object takes.
         */
        private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T t, int i) {
            if (t != null) {
                parcel.writeInt(1);
                t.writeToParcel(parcel, i);
                return;
            }
            parcel.writeInt(0);
        }
    }

    /**
     * Sent as code 26; the string passes through writeString, so null reaches the service as null.
     */
    boolean addDnsToBlacklist(String str) throws RemoteException;

    boolean clearDnsBlacklist() throws RemoteException;

    /**
     * The only method apart from the two proxy setters with no result, so the client learns of
     * failure only through a thrown exception.
     */
    void connectToVpnProfile(String str) throws RemoteException;

    boolean disconnectVpn() throws RemoteException;

    /**
     * May return null as well as an empty list, since both survive the transport.
     */
    List<VpnProfileConfig> getAllConfiguredVpnProfiles() throws RemoteException;

    List<String> getDnsBlacklist() throws RemoteException;

    ProxyProperties getGlobalProxy() throws RemoteException;

    ProxyInfo getGlobalProxyInfo() throws RemoteException;

    WifiConfigBasic getHotspotConfig() throws RemoteException;

    /**
     * The result may be null, encoded as a 0 marker in the reply.
     */
    VpnProfileConfig getVpnProfile(String str) throws RemoteException;

    boolean hasHotspotConfigChanged(WifiConfiguration wifiConfiguration) throws RemoteException;

    /**
     * Code 1, the lowest user code and the first case in onTransact.
     */
    boolean interrogateService() throws RemoteException;

    boolean isBluetoothTetheringBlocked() throws RemoteException;

    boolean isDnsInBlacklist(String str) throws RemoteException;

    boolean isHotspotConfigChangeBlocked() throws RemoteException;

    boolean isHotspotEnabled() throws RemoteException;

    boolean isHotspotSupported() throws RemoteException;

    boolean isTetheringBlocked() throws RemoteException;

    boolean isUsbTetheringBlocked() throws RemoteException;

    boolean isVpnBlocked() throws RemoteException;

    boolean isVpnConnected() throws RemoteException;

    boolean isWifiTetheringBlocked() throws RemoteException;

    boolean removeDnsFromBlacklist(String str) throws RemoteException;

    boolean removeVpnProfile(String str) throws RemoteException;

    boolean saveVpnProfileConfig(VpnProfileConfig vpnProfileConfig) throws RemoteException;

    boolean setBluetoothTetheringBlocked(boolean blocked) throws RemoteException;

    /**
     * A null argument reaches the implementation as null after the marker round trip.
     */
    void setGlobalProxy(ProxyProperties proxyProperties) throws RemoteException;

    void setGlobalProxyInfo(ProxyInfo proxyInfo) throws RemoteException;

    boolean setHotspotConfig(WifiConfigBasic wifiConfigBasic) throws RemoteException;

    boolean setHotspotConfigChangeBlocked(boolean blocked) throws RemoteException;

    /**
     * The two arguments are marshalled in declaration order, configuration first, and must stay in
     * that order on both sides.
     */
    boolean setHotspotEnabled(WifiConfiguration wifiConfiguration, boolean enabled) throws RemoteException;

    boolean setTetheringBlocked(boolean blocked) throws RemoteException;

    boolean setUsbTetheringBlocked(boolean blocked) throws RemoteException;

    boolean setVpnBlocked(boolean blocked) throws RemoteException;

    boolean setWifiTetheringBlocked(boolean blocked) throws RemoteException;
}

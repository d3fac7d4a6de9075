package com.torlezo.android.interfaces;

import android.net.wifi.WifiConfiguration;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import com.torlezo.android.parcelables.PolicyItem;
import com.torlezo.android.parcelables.WifiConfig;
import com.torlezo.android.parcelables.WifiConfigBasic;
import com.torlezo.android.parcelables.WifiConfigEnterpriseField;
import java.util.List;

/**
 * WifiConfigService: the calls of the Afex ROM service "afex_wificonfig".
 * <p>
 * Binder contract of the Afex ROM service, written as the other service interfaces of this
 * package are: the Stub is the service side, the Proxy the client side, and each call writes
 * the interface token first, then its arguments in declaration order; the reply holds the
 * exception marker, then the result.
 */
public interface IWifiConfigService extends IInterface {

    /**
     * Both ends must hold the same value. Every Proxy call writes it as the interface token, and
     * Stub.onTransact checks it with enforceInterface, so changing it on one side makes every call
     * fail there. It is also the key that attachInterface registers and that queryLocalInterface
     * looks up.
     */
    String DESCRIPTOR = "com.torlezo.android.interfaces.IWifiConfigService";

    /**
     * Takes no arguments. The reply holds the exception marker followed by one int, 1 for true and
     * 0 for false.
     */
    boolean interrogateService() throws RemoteException;

    boolean addEapMethodToAllowedlist(String method) throws RemoteException;

    boolean addUnconfigurableWifiApn(String ssid) throws RemoteException;

    boolean addWifiApnToBlacklist(String ssid) throws RemoteException;

    boolean addWifiApnToWhitelist(String ssid) throws RemoteException;

    /**
     * The name is written before the status and read back in that order. Swapping the order on
     * only one side mixes up the two fields.
     */
    boolean addWifiNetworkPolicy(String name, int status) throws RemoteException;

    boolean clearAllowedEapMethodlist() throws RemoteException;

    boolean clearBlacklist() throws RemoteException;

    boolean clearUnconfigurableWifiApn() throws RemoteException;

    boolean clearWhitelist() throws RemoteException;

    boolean clearWifiConfigs() throws RemoteException;

    boolean clearWifiNetworkPolicy() throws RemoteException;

    /**
     * The networkId travels as a plain int. Neither side in this file checks its range, so any
     * value, negative ones included, reaches the implementation.
     */
    boolean connectToWifiApn(int networkId) throws RemoteException;

    /**
     * A null list from the implementation travels as size -1 and arrives at the client as null,
     * while an empty list arrives empty. Callers must handle both cases.
     */
    List<String> getAllAllowedEapMethods() throws RemoteException;

    /**
     * Each element travels behind its own 1 or 0 marker, so a null element inside the list comes
     * back as null in the same position.
     */
    List<WifiConfigBasic> getAllConfiguredWifiApn() throws RemoteException;

    List<WifiConfigBasic> getAllInRangeWifiApnsBasicConfigs() throws RemoteException;

    List<String> getAllUnconfigurableWifiApn() throws RemoteException;

    List<PolicyItem> getAllWifiNetworkPolicy() throws RemoteException;

    List<String> getBlacklist() throws RemoteException;

    /**
     * A null result passes through writeString and readString and comes back as null.
     */
    String getConfiguredWifiApnSecurityType(int networkId) throws RemoteException;

    List<String> getWhitelist() throws RemoteException;

    /**
     * A null basicConfig is sent as a lone 0 and reaches the implementation as null. The int
     * result comes back unchanged.
     */
    int getWifiApnNetworkId(WifiConfigBasic basicConfig) throws RemoteException;

    /**
     * A null result is written as a lone 0 and the Proxy then returns null, so callers must check
     * the result before using it.
     */
    WifiConfig getWifiConfiguration(int networkId) throws RemoteException;

    /**
     * afexConfig is sent first, then currentConfig. Either may be null, and a null reaches the
     * implementation as null.
     */
    boolean isConfigDifferent(WifiConfig afexConfig, WifiConfiguration currentConfig) throws RemoteException;

    boolean isEapWifiConfigUpdateBlocked() throws RemoteException;

    boolean isWifiApnAccessible(String ssid) throws RemoteException;

    boolean isWifiApnAddBlocked() throws RemoteException;

    boolean isWifiApnConfigured(String ssid) throws RemoteException;

    boolean isWifiApnInBlacklist(String ssid) throws RemoteException;

    boolean isWifiApnInUnconfigurablelist(String ssid) throws RemoteException;

    boolean isWifiApnInWhitelist(String ssid) throws RemoteException;

    boolean isWifiBlocked() throws RemoteException;

    boolean isWifiEapMethodAllowedlistEmpty() throws RemoteException;

    boolean isWifiEapMethodInAllowedlist(String method) throws RemoteException;

    boolean isWifiOn() throws RemoteException;

    boolean isWifiPasswordHidden() throws RemoteException;

    boolean isWifiStateChangeBlocked() throws RemoteException;

    boolean isWifiSupported() throws RemoteException;

    boolean removeEapMethodFromAllowedlist(String method) throws RemoteException;

    boolean removeUnconfigurableWifiApn(String ssid) throws RemoteException;

    boolean removeWifiApnConfig(int networkId) throws RemoteException;

    boolean removeWifiApnFromBlacklist(String ssid) throws RemoteException;

    boolean removeWifiApnFromWhitelist(String ssid) throws RemoteException;

    boolean removeWifiNetworkPolicy(String name) throws RemoteException;

    /**
     * Returns whatever int the implementation gives, with no mapping on either side. This file
     * attaches no meaning to its sign or range.
     */
    int saveWifiConfiguration(WifiConfig afexConfig) throws RemoteException;

    /**
     * The flag travels as the int 1 or 0, and the Stub reads any non-zero int as true.
     */
    boolean setEapWifiConfigUpdateBlocked(boolean isBlocked) throws RemoteException;

    boolean setWifiApnAddBlocked(boolean isBlocked) throws RemoteException;

    boolean setWifiBlocked(boolean isBlocked) throws RemoteException;

    boolean setWifiPasswordHidden(boolean isHidden) throws RemoteException;

    boolean setWifiState(boolean isEnabled) throws RemoteException;

    boolean setWifiStateChangeBlocked(boolean isBlocked) throws RemoteException;

    /**
     * Service side of the contract. A subclass implements the methods, and each incoming call is
     * decoded and dispatched in onTransact.
     */
    abstract class Stub extends Binder implements IWifiConfigService {

        /**
         * Each code is FIRST_CALL_TRANSACTION plus the method's place in the declaration order
         * above, so interrogateService is +0 and setWifiStateChangeBlocked is +50. These numbers
         * are the wire contract between Proxy and Stub. Inserting, removing or reordering a method
         * shifts every later code, and a peer built with the other numbering then runs the wrong
         * method. A new call added at the end with the next number keeps every existing code.
         */
        static final int TRANSACTION_interrogateService = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_addEapMethodToAllowedlist = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_addUnconfigurableWifiApn = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_addWifiApnToBlacklist = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_addWifiApnToWhitelist = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_addWifiNetworkPolicy = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_clearAllowedEapMethodlist = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_clearBlacklist = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_clearUnconfigurableWifiApn = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_clearWhitelist = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_clearWifiConfigs = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_clearWifiNetworkPolicy = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_connectToWifiApn = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_getAllAllowedEapMethods = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_getAllConfiguredWifiApn = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_getAllInRangeWifiApnsBasicConfigs = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_getAllUnconfigurableWifiApn = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_getAllWifiNetworkPolicy = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_getBlacklist = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_getConfiguredWifiApnSecurityType = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_getWhitelist = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_getWifiApnNetworkId = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_getWifiConfiguration = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_isConfigDifferent = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_isEapWifiConfigUpdateBlocked = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_isWifiApnAccessible = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_isWifiApnAddBlocked = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_isWifiApnConfigured = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_isWifiApnInBlacklist = IBinder.FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_isWifiApnInUnconfigurablelist = IBinder.FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_isWifiApnInWhitelist = IBinder.FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION_isWifiBlocked = IBinder.FIRST_CALL_TRANSACTION + 31;
        static final int TRANSACTION_isWifiEapMethodAllowedlistEmpty = IBinder.FIRST_CALL_TRANSACTION + 32;
        static final int TRANSACTION_isWifiEapMethodInAllowedlist = IBinder.FIRST_CALL_TRANSACTION + 33;
        static final int TRANSACTION_isWifiOn = IBinder.FIRST_CALL_TRANSACTION + 34;
        static final int TRANSACTION_isWifiPasswordHidden = IBinder.FIRST_CALL_TRANSACTION + 35;
        static final int TRANSACTION_isWifiStateChangeBlocked = IBinder.FIRST_CALL_TRANSACTION + 36;
        static final int TRANSACTION_isWifiSupported = IBinder.FIRST_CALL_TRANSACTION + 37;
        static final int TRANSACTION_removeEapMethodFromAllowedlist = IBinder.FIRST_CALL_TRANSACTION + 38;
        static final int TRANSACTION_removeUnconfigurableWifiApn = IBinder.FIRST_CALL_TRANSACTION + 39;
        static final int TRANSACTION_removeWifiApnConfig = IBinder.FIRST_CALL_TRANSACTION + 40;
        static final int TRANSACTION_removeWifiApnFromBlacklist = IBinder.FIRST_CALL_TRANSACTION + 41;
        static final int TRANSACTION_removeWifiApnFromWhitelist = IBinder.FIRST_CALL_TRANSACTION + 42;
        static final int TRANSACTION_removeWifiNetworkPolicy = IBinder.FIRST_CALL_TRANSACTION + 43;
        static final int TRANSACTION_saveWifiConfiguration = IBinder.FIRST_CALL_TRANSACTION + 44;
        static final int TRANSACTION_setEapWifiConfigUpdateBlocked = IBinder.FIRST_CALL_TRANSACTION + 45;
        static final int TRANSACTION_setWifiApnAddBlocked = IBinder.FIRST_CALL_TRANSACTION + 46;
        static final int TRANSACTION_setWifiBlocked = IBinder.FIRST_CALL_TRANSACTION + 47;
        static final int TRANSACTION_setWifiPasswordHidden = IBinder.FIRST_CALL_TRANSACTION + 48;
        static final int TRANSACTION_setWifiState = IBinder.FIRST_CALL_TRANSACTION + 49;
        /**
         * The highest code, FIRST_CALL_TRANSACTION + 50, lies far below LAST_CALL_TRANSACTION, so
         * every code listed here passes the range check in onTransact.
         */
        static final int TRANSACTION_setWifiStateChangeBlocked = IBinder.FIRST_CALL_TRANSACTION + 50;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on it returns the
            // Stub itself. asInterface relies on this to skip the Proxy for callers in the same
            // process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null. If the binder's local interface is of this type, which happens when the
         * caller is in the same process, that object is returned directly and no parceling takes
         * place. Any other binder is wrapped in a new Proxy on each call, so two calls with the
         * same binder give two distinct Proxy objects that share one mRemote.
         */
        public static IWifiConfigService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A binder from another process gives no local interface here, and instanceof is false
            // for null, so such a binder falls through to the Proxy.
            if (iin instanceof IWifiConfigService) {
                return (IWifiConfigService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own binder, and handing this out is what lets a remote client reach
            // onTransact.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The interface query is answered with DESCRIPTOR before any token check, since the
            // caller is asking which interface this binder speaks.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the range reserved for user calls belong to Binder itself, so they are
            // handed to its default handling untouched.
            if (code < IBinder.FIRST_CALL_TRANSACTION || code > IBinder.LAST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            // Reads the token the Proxy wrote first and checks it against DESCRIPTOR. A mismatch
            // throws, so no method runs. Every argument read below starts just past the token.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_interrogateService: {
                    boolean result = interrogateService();
                    // The exception marker must come before the result, because the Proxy's
                    // readException reads it first and only then the value. If the implementation
                    // throws, this line is never reached and the reply is left to Binder's own
                    // exception handling.
                    reply.writeNoException();
                    // Booleans travel as the int 1 or 0, and the Proxy reads any non-zero int as
                    // true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_addEapMethodToAllowedlist: {
                    // readString gives null when the Proxy sent null, and the implementation
                    // receives that null as is.
                    String _method = data.readString();
                    boolean result = addEapMethodToAllowedlist(_method);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_addUnconfigurableWifiApn: {
                    String _ssid = data.readString();
                    boolean result = addUnconfigurableWifiApn(_ssid);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_addWifiApnToBlacklist: {
                    String _ssid = data.readString();
                    boolean result = addWifiApnToBlacklist(_ssid);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_addWifiApnToWhitelist: {
                    String _ssid = data.readString();
                    boolean result = addWifiApnToWhitelist(_ssid);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_addWifiNetworkPolicy: {
                    String _name = data.readString();
                    // The status is read after the name, matching the order the Proxy wrote them.
                    int _status = data.readInt();
                    boolean result = addWifiNetworkPolicy(_name, _status);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_clearAllowedEapMethodlist: {
                    boolean result = clearAllowedEapMethodlist();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_clearBlacklist: {
                    boolean result = clearBlacklist();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_clearUnconfigurableWifiApn: {
                    boolean result = clearUnconfigurableWifiApn();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_clearWhitelist: {
                    boolean result = clearWhitelist();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_clearWifiConfigs: {
                    boolean result = clearWifiConfigs();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_clearWifiNetworkPolicy: {
                    boolean result = clearWifiNetworkPolicy();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_connectToWifiApn: {
                    int _networkId = data.readInt();
                    boolean result = connectToWifiApn(_networkId);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getAllAllowedEapMethods: {
                    List<String> result = getAllAllowedEapMethods();
                    reply.writeNoException();
                    // writeStringList writes -1 for a null list, and createStringArrayList on the
                    // Proxy turns that back into null rather than an empty list.
                    reply.writeStringList(result);
                    return true;
                }
                case TRANSACTION_getAllConfiguredWifiApn: {
                    List<WifiConfigBasic> result = getAllConfiguredWifiApn();
                    reply.writeNoException();
                    // The return-value flag tells each element's writeToParcel that it is being
                    // written as a result. Each element goes behind its own 1 or 0 marker, which
                    // is the per-element layout createTypedArrayList reads back on the Proxy side.
                    _Parcel.writeTypedList(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getAllInRangeWifiApnsBasicConfigs: {
                    List<WifiConfigBasic> result = getAllInRangeWifiApnsBasicConfigs();
                    reply.writeNoException();
                    _Parcel.writeTypedList(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getAllUnconfigurableWifiApn: {
                    List<String> result = getAllUnconfigurableWifiApn();
                    reply.writeNoException();
                    reply.writeStringList(result);
                    return true;
                }
                case TRANSACTION_getAllWifiNetworkPolicy: {
                    List<PolicyItem> result = getAllWifiNetworkPolicy();
                    reply.writeNoException();
                    _Parcel.writeTypedList(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getBlacklist: {
                    List<String> result = getBlacklist();
                    reply.writeNoException();
                    reply.writeStringList(result);
                    return true;
                }
                case TRANSACTION_getConfiguredWifiApnSecurityType: {
                    int _networkId = data.readInt();
                    String result = getConfiguredWifiApnSecurityType(_networkId);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getWhitelist: {
                    List<String> result = getWhitelist();
                    reply.writeNoException();
                    reply.writeStringList(result);
                    return true;
                }
                case TRANSACTION_getWifiApnNetworkId: {
                    // A 0 marker yields null, and the implementation receives that null unchanged.
                    WifiConfigBasic _basicConfig = _Parcel.readTypedObject(data, WifiConfigBasic.CREATOR);
                    int result = getWifiApnNetworkId(_basicConfig);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getWifiConfiguration: {
                    int _networkId = data.readInt();
                    WifiConfig result = getWifiConfiguration(_networkId);
                    reply.writeNoException();
                    // A null result is written as a lone 0 and no WifiConfig follows.
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_isConfigDifferent: {
                    WifiConfig _afexConfig = _Parcel.readTypedObject(data, WifiConfig.CREATOR);
                    // Read second, after afexConfig, matching the order the Proxy wrote them. The
                    // platform WifiConfiguration is rebuilt through its own CREATOR, behind the
                    // same 1 or 0 marker as the other typed objects.
                    WifiConfiguration _currentConfig = _Parcel.readTypedObject(data, WifiConfiguration.CREATOR);
                    boolean result = isConfigDifferent(_afexConfig, _currentConfig);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isEapWifiConfigUpdateBlocked: {
                    boolean result = isEapWifiConfigUpdateBlocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isWifiApnAccessible: {
                    String _ssid = data.readString();
                    boolean result = isWifiApnAccessible(_ssid);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isWifiApnAddBlocked: {
                    boolean result = isWifiApnAddBlocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isWifiApnConfigured: {
                    String _ssid = data.readString();
                    boolean result = isWifiApnConfigured(_ssid);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isWifiApnInBlacklist: {
                    String _ssid = data.readString();
                    boolean result = isWifiApnInBlacklist(_ssid);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isWifiApnInUnconfigurablelist: {
                    String _ssid = data.readString();
                    boolean result = isWifiApnInUnconfigurablelist(_ssid);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isWifiApnInWhitelist: {
                    String _ssid = data.readString();
                    boolean result = isWifiApnInWhitelist(_ssid);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isWifiBlocked: {
                    boolean result = isWifiBlocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isWifiEapMethodAllowedlistEmpty: {
                    boolean result = isWifiEapMethodAllowedlistEmpty();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isWifiEapMethodInAllowedlist: {
                    String _method = data.readString();
                    boolean result = isWifiEapMethodInAllowedlist(_method);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isWifiOn: {
                    boolean result = isWifiOn();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isWifiPasswordHidden: {
                    boolean result = isWifiPasswordHidden();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isWifiStateChangeBlocked: {
                    boolean result = isWifiStateChangeBlocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isWifiSupported: {
                    boolean result = isWifiSupported();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_removeEapMethodFromAllowedlist: {
                    String _method = data.readString();
                    boolean result = removeEapMethodFromAllowedlist(_method);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_removeUnconfigurableWifiApn: {
                    String _ssid = data.readString();
                    boolean result = removeUnconfigurableWifiApn(_ssid);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_removeWifiApnConfig: {
                    int _networkId = data.readInt();
                    boolean result = removeWifiApnConfig(_networkId);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_removeWifiApnFromBlacklist: {
                    String _ssid = data.readString();
                    boolean result = removeWifiApnFromBlacklist(_ssid);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_removeWifiApnFromWhitelist: {
                    String _ssid = data.readString();
                    boolean result = removeWifiApnFromWhitelist(_ssid);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_removeWifiNetworkPolicy: {
                    String _name = data.readString();
                    boolean result = removeWifiNetworkPolicy(_name);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_saveWifiConfiguration: {
                    // A 0 marker yields null, and saveWifiConfiguration receives that null
                    // unchanged.
                    WifiConfig _afexConfig = _Parcel.readTypedObject(data, WifiConfig.CREATOR);
                    int result = saveWifiConfiguration(_afexConfig);
                    reply.writeNoException();
                    // The int is written raw, not as a 1 or 0 flag, so the Proxy reads back
                    // exactly the implementation's value.
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setEapWifiConfigUpdateBlocked: {
                    // Any non-zero int reads as true, so only 0 gives false.
                    boolean _isBlocked = data.readInt() != 0;
                    boolean result = setEapWifiConfigUpdateBlocked(_isBlocked);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setWifiApnAddBlocked: {
                    boolean _isBlocked = data.readInt() != 0;
                    boolean result = setWifiApnAddBlocked(_isBlocked);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setWifiBlocked: {
                    boolean _isBlocked = data.readInt() != 0;
                    boolean result = setWifiBlocked(_isBlocked);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setWifiPasswordHidden: {
                    boolean _isHidden = data.readInt() != 0;
                    boolean result = setWifiPasswordHidden(_isHidden);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setWifiState: {
                    boolean _isEnabled = data.readInt() != 0;
                    boolean result = setWifiState(_isEnabled);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setWifiStateChangeBlocked: {
                    boolean _isBlocked = data.readInt() != 0;
                    boolean result = setWifiStateChangeBlocked(_isBlocked);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                // A code inside the call range that matches no case, such as one past +50, reaches
                // here only after the token check. It is then left to Binder's default handling.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side of the contract. Each method packs its arguments into pooled Parcels, makes
         * one transact, rethrows any exception the service reported, then reads the result. The
         * only state is mRemote, so threads calling concurrently share nothing else.
         */
        private static class Proxy implements IWifiConfigService {
            private final IBinder mRemote;

            /**
             * Only asInterface creates a Proxy, and it returns null for a null binder first, so
             * mRemote is never null here.
             */
            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder rather than the Proxy. Two Proxies for the same
                // service are different objects, so compare them through asBinder.
                return mRemote;
            }

            @Override
            public boolean interrogateService() throws RemoteException {
                // Parcels come from a shared pool and must be recycled exactly once. The finally
                // returns both of them even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes the call synchronous, so transact returns only after the Stub
                    // has written the reply. A service whose process has died surfaces here as a
                    // RemoteException.
                    mRemote.transact(Stub.TRANSACTION_interrogateService, data, reply, 0);
                    // Reads the marker the Stub wrote first. If it carries an exception, that
                    // exception is rethrown here and the result is never read.
                    reply.readException();
                    // The return expression is evaluated before the finally recycles reply, so the
                    // value is read while the parcel is still valid.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean addEapMethodToAllowedlist(String method) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Written as a nullable string, so a null method reaches the Stub as null.
                    data.writeString(method);
                    mRemote.transact(Stub.TRANSACTION_addEapMethodToAllowedlist, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean addUnconfigurableWifiApn(String ssid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(ssid);
                    mRemote.transact(Stub.TRANSACTION_addUnconfigurableWifiApn, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean addWifiApnToBlacklist(String ssid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(ssid);
                    mRemote.transact(Stub.TRANSACTION_addWifiApnToBlacklist, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean addWifiApnToWhitelist(String ssid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(ssid);
                    mRemote.transact(Stub.TRANSACTION_addWifiApnToWhitelist, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean addWifiNetworkPolicy(String name, int status) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(name);
                    // The status follows the name, which is the order the Stub reads them.
                    data.writeInt(status);
                    mRemote.transact(Stub.TRANSACTION_addWifiNetworkPolicy, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean clearAllowedEapMethodlist() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_clearAllowedEapMethodlist, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean clearBlacklist() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_clearBlacklist, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean clearUnconfigurableWifiApn() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_clearUnconfigurableWifiApn, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean clearWhitelist() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_clearWhitelist, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean clearWifiConfigs() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_clearWifiConfigs, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean clearWifiNetworkPolicy() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_clearWifiNetworkPolicy, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean connectToWifiApn(int networkId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(networkId);
                    mRemote.transact(Stub.TRANSACTION_connectToWifiApn, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<String> getAllAllowedEapMethods() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAllAllowedEapMethods, data, reply, 0);
                    reply.readException();
                    // A size of -1 in the reply comes back as null, not as an empty list. Callers
                    // should check for null as well as for emptiness.
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<WifiConfigBasic> getAllConfiguredWifiApn() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAllConfiguredWifiApn, data, reply, 0);
                    reply.readException();
                    // Each element is rebuilt through WifiConfigBasic.CREATOR, and an element sent
                    // behind a 0 marker comes back as null. A -1 size gives a null list.
                    return reply.createTypedArrayList(WifiConfigBasic.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<WifiConfigBasic> getAllInRangeWifiApnsBasicConfigs() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAllInRangeWifiApnsBasicConfigs, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(WifiConfigBasic.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<String> getAllUnconfigurableWifiApn() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAllUnconfigurableWifiApn, data, reply, 0);
                    reply.readException();
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<PolicyItem> getAllWifiNetworkPolicy() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAllWifiNetworkPolicy, data, reply, 0);
                    reply.readException();
                    // Each element is rebuilt through PolicyItem.CREATOR, and a -1 size in the
                    // reply gives null.
                    return reply.createTypedArrayList(PolicyItem.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<String> getBlacklist() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getBlacklist, data, reply, 0);
                    reply.readException();
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getConfiguredWifiApnSecurityType(int networkId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(networkId);
                    mRemote.transact(Stub.TRANSACTION_getConfiguredWifiApnSecurityType, data, reply, 0);
                    reply.readException();
                    // This may be null if the implementation returned null.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<String> getWhitelist() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getWhitelist, data, reply, 0);
                    reply.readException();
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getWifiApnNetworkId(WifiConfigBasic basicConfig) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 here, not the return-value flag, because this object is an argument
                    // rather than a result. A null basicConfig is sent as a lone 0.
                    _Parcel.writeTypedObject(data, basicConfig, 0);
                    mRemote.transact(Stub.TRANSACTION_getWifiApnNetworkId, data, reply, 0);
                    reply.readException();
                    // The int is returned exactly as the Stub wrote it. Nothing here maps a
                    // not-found case to a special value.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public WifiConfig getWifiConfiguration(int networkId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(networkId);
                    mRemote.transact(Stub.TRANSACTION_getWifiConfiguration, data, reply, 0);
                    reply.readException();
                    // A 0 marker in the reply gives null here. Otherwise the object is rebuilt
                    // through WifiConfig.CREATOR.
                    return _Parcel.readTypedObject(reply, WifiConfig.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isConfigDifferent(WifiConfig afexConfig, WifiConfiguration currentConfig) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // afexConfig goes before currentConfig, matching the order the Stub reads
                    // them. Either one may be null and then travels as a lone 0.
                    _Parcel.writeTypedObject(data, afexConfig, 0);
                    _Parcel.writeTypedObject(data, currentConfig, 0);
                    mRemote.transact(Stub.TRANSACTION_isConfigDifferent, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isEapWifiConfigUpdateBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isEapWifiConfigUpdateBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isWifiApnAccessible(String ssid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(ssid);
                    mRemote.transact(Stub.TRANSACTION_isWifiApnAccessible, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isWifiApnAddBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isWifiApnAddBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isWifiApnConfigured(String ssid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(ssid);
                    mRemote.transact(Stub.TRANSACTION_isWifiApnConfigured, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isWifiApnInBlacklist(String ssid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(ssid);
                    mRemote.transact(Stub.TRANSACTION_isWifiApnInBlacklist, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isWifiApnInUnconfigurablelist(String ssid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(ssid);
                    mRemote.transact(Stub.TRANSACTION_isWifiApnInUnconfigurablelist, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isWifiApnInWhitelist(String ssid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(ssid);
                    mRemote.transact(Stub.TRANSACTION_isWifiApnInWhitelist, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isWifiBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isWifiBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isWifiEapMethodAllowedlistEmpty() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isWifiEapMethodAllowedlistEmpty, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isWifiEapMethodInAllowedlist(String method) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(method);
                    mRemote.transact(Stub.TRANSACTION_isWifiEapMethodInAllowedlist, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isWifiOn() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isWifiOn, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isWifiPasswordHidden() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isWifiPasswordHidden, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isWifiStateChangeBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isWifiStateChangeBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isWifiSupported() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isWifiSupported, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean removeEapMethodFromAllowedlist(String method) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(method);
                    mRemote.transact(Stub.TRANSACTION_removeEapMethodFromAllowedlist, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean removeUnconfigurableWifiApn(String ssid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(ssid);
                    mRemote.transact(Stub.TRANSACTION_removeUnconfigurableWifiApn, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean removeWifiApnConfig(int networkId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(networkId);
                    mRemote.transact(Stub.TRANSACTION_removeWifiApnConfig, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean removeWifiApnFromBlacklist(String ssid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(ssid);
                    mRemote.transact(Stub.TRANSACTION_removeWifiApnFromBlacklist, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean removeWifiApnFromWhitelist(String ssid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(ssid);
                    mRemote.transact(Stub.TRANSACTION_removeWifiApnFromWhitelist, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean removeWifiNetworkPolicy(String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(name);
                    mRemote.transact(Stub.TRANSACTION_removeWifiNetworkPolicy, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int saveWifiConfiguration(WifiConfig afexConfig) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(data, afexConfig, 0);
                    mRemote.transact(Stub.TRANSACTION_saveWifiConfiguration, data, reply, 0);
                    reply.readException();
                    // The int is returned exactly as the Stub wrote it.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setEapWifiConfigUpdateBlocked(boolean isBlocked) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // true goes as 1 and false as 0, which the Stub decodes with a non-zero test.
                    data.writeInt(isBlocked ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setEapWifiConfigUpdateBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setWifiApnAddBlocked(boolean isBlocked) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(isBlocked ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setWifiApnAddBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setWifiBlocked(boolean isBlocked) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(isBlocked ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setWifiBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setWifiPasswordHidden(boolean isHidden) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(isHidden ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setWifiPasswordHidden, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setWifiState(boolean isEnabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(isEnabled ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setWifiState, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setWifiStateChangeBlocked(boolean isBlocked) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(isBlocked ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setWifiStateChangeBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }

    /**
     * Parcel helpers shared by Proxy and Stub: an object is preceded by 1, a null is a lone 0; a
     * list is its size (-1 for null) followed by its objects.
     */
    class _Parcel {
        /**
         * Reads the marker first. Any non-zero marker, not only 1, is followed by an object. A 0
         * yields null and consumes nothing more, so the next field starts right after it.
         */
        static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
            return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
        }

        /**
         * Writes 1 followed by the object, or a lone 0 for null. readTypedObject undoes exactly
         * this, so the two must change together or every typed argument and result is misread.
         */
        static <T extends Parcelable> void writeTypedObject(Parcel parcel, T value, int flags) {
            if (value == null) {
                parcel.writeInt(0);
                return;
            }
            parcel.writeInt(1);
            value.writeToParcel(parcel, flags);
        }

        /**
         * A null list is the single int -1 and an empty list the single int 0. For example, a list
         * of two items whose second item is null is written as 2, then 1 and the first item, then
         * a lone 0. Each element carries its own marker, so a null inside the list survives the
         * trip.
         */
        static <T extends Parcelable> void writeTypedList(Parcel parcel, java.util.List<T> list, int flags) {
            if (list == null) {
                parcel.writeInt(-1);
                return;
            }
            parcel.writeInt(list.size());
            for (T value : list) {
                writeTypedObject(parcel, value, flags);
            }
        }

        /**
         * A null name gives null. A name that matches no constant of the type makes Enum.valueOf
         * throw IllegalArgumentException.
         */
        static <E extends Enum<E>> E toEnum(Class<E> type, String name) {
            return name != null ? Enum.valueOf(type, name) : null;
        }
    }
}

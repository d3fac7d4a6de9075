package com.torlezo.android.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import com.torlezo.android.parcelables.AppInstallItem;
import com.torlezo.android.parcelables.PolicyItem;
import java.util.List;

/**
 * AppInstallService: the calls of the Afex ROM service "afex_appinstall".
 * <p>
 * Binder contract of the Afex ROM service, written as the other service interfaces of this
 * package are: the Stub is the service side, the Proxy the client side, and each call writes
 * the interface token first, then its arguments in declaration order; the reply holds the
 * exception marker, then the result.
 */
public interface IAppInstallService extends IInterface {

    /**
     * This is the interface token. Every proxy call writes it first and the stub checks it with
     * enforceInterface, so both processes must carry the same string. Changing it makes every call
     * from a client with the old string fail that check.
     */
    String DESCRIPTOR = "com.torlezo.android.interfaces.IAppInstallService";

    /**
     * Each method below maps to a fixed transaction code in Stub. The order of the constants
     * there, not the order of the declarations here, fixes the wire format.
     */
    boolean interrogateService() throws RemoteException;

    boolean addAppToBlacklist(String name, String apkHash) throws RemoteException;

    boolean addAppToWhitelist(String name, String apkHash) throws RemoteException;

    boolean addInstallPolicy(String name, int value) throws RemoteException;

    boolean addTrustedSignature(String certificate) throws RemoteException;

    boolean addTrustedStore(String storeName) throws RemoteException;

    boolean clearBlacklist() throws RemoteException;

    boolean clearInstallPolicies() throws RemoteException;

    boolean clearTrustedSignatures() throws RemoteException;

    boolean clearTrustedStores() throws RemoteException;

    boolean clearWhitelist() throws RemoteException;

    List<String> getBlacklist() throws RemoteException;

    List<PolicyItem> getInstallPolicyList() throws RemoteException;

    List<String> getInstalledList() throws RemoteException;

    List<String> getTrustedSignatureList() throws RemoteException;

    List<String> getTrustedStoreList() throws RemoteException;

    List<String> getWhitelist() throws RemoteException;

    boolean isInstalled(String packageName) throws RemoteException;

    boolean isInstallBlocked() throws RemoteException;

    /**
     * The item travels with a leading presence marker, so a null item reaches the service as null
     * instead of failing on the client.
     */
    boolean isInstallBlocked(AppInstallItem item) throws RemoteException;

    boolean isNonMarketInstallBlocked() throws RemoteException;

    boolean isNonMarketInstallEnabled() throws RemoteException;

    boolean isPackageVerifierBlocked() throws RemoteException;

    boolean isPackageVerifierEnabled() throws RemoteException;

    boolean isUninstallBlocked() throws RemoteException;

    boolean removeAppFromBlacklist(String name) throws RemoteException;

    boolean removeAppFromWhitelist(String name) throws RemoteException;

    boolean removeInstallPolicy(String policyName) throws RemoteException;

    boolean removeTrustedSignature(String certificate) throws RemoteException;

    boolean removeTrustedStore(String storeName) throws RemoteException;

    boolean setInstallBlocked(boolean block) throws RemoteException;

    boolean setNonMarketInstallBlocked(boolean block) throws RemoteException;

    boolean setNonMarketInstallEnabled(boolean enable) throws RemoteException;

    boolean setPackageVerifierBlocked(boolean block) throws RemoteException;

    boolean setPackageVerifierEnabled(boolean enable) throws RemoteException;

    boolean setUninstallBlocked(boolean block) throws RemoteException;

    /**
     * The four install and four uninstall overloads each have their own transaction code. A single
     * path or package returns one int; a list returns a List<Integer> whose element types are not
     * checked on reading.
     */
    int install(String apkPath) throws RemoteException;

    int install(String apkPath, int flag) throws RemoteException;

    List<Integer> install(List<String> apkPathList) throws RemoteException;

    List<Integer> install(List<String> apkPathList, int flag) throws RemoteException;

    int uninstall(String packageName) throws RemoteException;

    int uninstall(String packageName, int flag) throws RemoteException;

    List<Integer> uninstall(List<String> packageNameList) throws RemoteException;

    List<Integer> uninstall(List<String> packageNameList, int flag) throws RemoteException;

    int installSimple(String apkPath) throws RemoteException;

    int uninstallSimple(String packageName) throws RemoteException;

    /**
     * This takes the same argument encoding as isInstallBlocked(AppInstallItem) but has its own
     * transaction code, so the service handles the two as separate calls.
     */
    boolean isInstallBlockad(AppInstallItem item) throws RemoteException;

    /**
     * This is the service-side base. An implementation extends Stub and supplies the methods, and
     * incoming transactions are decoded in onTransact and dispatched to them.
     */
    abstract class Stub extends Binder implements IAppInstallService {

        /**
         * Transaction codes are each call's identity on the wire. FIRST_CALL_TRANSACTION is 1, so
         * interrogateService is code 1 and isInstallBlockad is code 47. Inserting, removing or
         * reordering an entry shifts every later code. Clients built against the old numbering
         * would then invoke the wrong method with arguments laid out for another one, so new calls
         * belong at the end.
         */
        static final int TRANSACTION_interrogateService = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_addAppToBlacklist = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_addAppToWhitelist = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_addInstallPolicy = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_addTrustedSignature = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_addTrustedStore = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_clearBlacklist = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_clearInstallPolicies = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_clearTrustedSignatures = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_clearTrustedStores = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_clearWhitelist = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getBlacklist = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_getInstallPolicyList = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_getInstalledList = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_getTrustedSignatureList = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_getTrustedStoreList = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_getWhitelist = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_isInstalled = IBinder.FIRST_CALL_TRANSACTION + 17;
        /**
         * Overloads cannot share a code, so the suffix names the offset. isInstallBlocked() is
         * offset 18 and isInstallBlocked(AppInstallItem) is offset 19.
         */
        static final int TRANSACTION_isInstallBlocked_18 = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_isInstallBlocked_19 = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_isNonMarketInstallBlocked = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_isNonMarketInstallEnabled = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_isPackageVerifierBlocked = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_isPackageVerifierEnabled = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_isUninstallBlocked = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_removeAppFromBlacklist = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_removeAppFromWhitelist = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_removeInstallPolicy = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_removeTrustedSignature = IBinder.FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_removeTrustedStore = IBinder.FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_setInstallBlocked = IBinder.FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION_setNonMarketInstallBlocked = IBinder.FIRST_CALL_TRANSACTION + 31;
        static final int TRANSACTION_setNonMarketInstallEnabled = IBinder.FIRST_CALL_TRANSACTION + 32;
        static final int TRANSACTION_setPackageVerifierBlocked = IBinder.FIRST_CALL_TRANSACTION + 33;
        static final int TRANSACTION_setPackageVerifierEnabled = IBinder.FIRST_CALL_TRANSACTION + 34;
        static final int TRANSACTION_setUninstallBlocked = IBinder.FIRST_CALL_TRANSACTION + 35;
        /**
         * Offsets 36 to 39 are the install overloads in declaration order: single path, path with
         * flag, list, list with flag. Offsets 40 to 43 repeat that pattern for uninstall.
         */
        static final int TRANSACTION_install_36 = IBinder.FIRST_CALL_TRANSACTION + 36;
        static final int TRANSACTION_install_37 = IBinder.FIRST_CALL_TRANSACTION + 37;
        static final int TRANSACTION_install_38 = IBinder.FIRST_CALL_TRANSACTION + 38;
        static final int TRANSACTION_install_39 = IBinder.FIRST_CALL_TRANSACTION + 39;
        static final int TRANSACTION_uninstall_40 = IBinder.FIRST_CALL_TRANSACTION + 40;
        static final int TRANSACTION_uninstall_41 = IBinder.FIRST_CALL_TRANSACTION + 41;
        static final int TRANSACTION_uninstall_42 = IBinder.FIRST_CALL_TRANSACTION + 42;
        static final int TRANSACTION_uninstall_43 = IBinder.FIRST_CALL_TRANSACTION + 43;
        static final int TRANSACTION_installSimple = IBinder.FIRST_CALL_TRANSACTION + 44;
        static final int TRANSACTION_uninstallSimple = IBinder.FIRST_CALL_TRANSACTION + 45;
        static final int TRANSACTION_isInstallBlockad = IBinder.FIRST_CALL_TRANSACTION + 46;

        /**
         * Registering the descriptor lets queryLocalInterface on this binder return the object
         * itself. asInterface relies on this to skip parceling for callers in the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder living in this process yields the implementation
         * directly, so calls are plain method calls with no copying of arguments. Any other binder
         * is wrapped in a Proxy that marshals each call.
         */
        public static IAppInstallService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IAppInstallService) {
                return (IAppInstallService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The interface query carries no token, so it is answered before enforceInterface. Its
            // reply is the descriptor alone, with no exception marker.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the user call range go to Binder's own handling before any token
            // check. These include system codes such as ping and dump, which lie above
            // LAST_CALL_TRANSACTION.
            if (code < IBinder.FIRST_CALL_TRANSACTION || code > IBinder.LAST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            // This throws SecurityException when the caller wrote a different token or none. Every
            // case below can therefore read its arguments assuming the proxy's layout.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_interrogateService: {
                    boolean result = interrogateService();
                    // writeNoException must come before the result, because the proxy calls
                    // readException first and only then reads the value. Every case below keeps
                    // this order.
                    reply.writeNoException();
                    // Booleans travel as int 1 or 0, and the proxy treats any nonzero value as
                    // true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_addAppToBlacklist: {
                    // Arguments are read in the order the proxy writes them: name, then apkHash.
                    // Parcels carry no field names, so swapping the order on one side would
                    // silently swap the two values.
                    String _name = data.readString();
                    String _apkHash = data.readString();
                    boolean result = addAppToBlacklist(_name, _apkHash);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_addAppToWhitelist: {
                    String _name = data.readString();
                    String _apkHash = data.readString();
                    boolean result = addAppToWhitelist(_name, _apkHash);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_addInstallPolicy: {
                    String _name = data.readString();
                    // The policy value is a plain int, and no range is checked at this layer.
                    int _value = data.readInt();
                    boolean result = addInstallPolicy(_name, _value);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_addTrustedSignature: {
                    String _certificate = data.readString();
                    boolean result = addTrustedSignature(_certificate);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_addTrustedStore: {
                    String _storeName = data.readString();
                    boolean result = addTrustedStore(_storeName);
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
                case TRANSACTION_clearInstallPolicies: {
                    boolean result = clearInstallPolicies();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_clearTrustedSignatures: {
                    boolean result = clearTrustedSignatures();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_clearTrustedStores: {
                    boolean result = clearTrustedStores();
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
                case TRANSACTION_getBlacklist: {
                    List<String> result = getBlacklist();
                    reply.writeNoException();
                    // writeStringList writes the size, then each string. A null list is written as
                    // -1 and comes back as null from createStringArrayList, so null and empty stay
                    // distinct for the caller.
                    reply.writeStringList(result);
                    return true;
                }
                case TRANSACTION_getInstallPolicyList: {
                    List<PolicyItem> result = getInstallPolicyList();
                    reply.writeNoException();
                    // The list is written as its size (-1 for null), then each item with a 1/0
                    // presence marker. That is the layout createTypedArrayList expects on the
                    // proxy side. The return-value flag is passed into each item's writeToParcel.
                    _Parcel.writeTypedList(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getInstalledList: {
                    List<String> result = getInstalledList();
                    reply.writeNoException();
                    reply.writeStringList(result);
                    return true;
                }
                case TRANSACTION_getTrustedSignatureList: {
                    List<String> result = getTrustedSignatureList();
                    reply.writeNoException();
                    reply.writeStringList(result);
                    return true;
                }
                case TRANSACTION_getTrustedStoreList: {
                    List<String> result = getTrustedStoreList();
                    reply.writeNoException();
                    reply.writeStringList(result);
                    return true;
                }
                case TRANSACTION_getWhitelist: {
                    List<String> result = getWhitelist();
                    reply.writeNoException();
                    reply.writeStringList(result);
                    return true;
                }
                case TRANSACTION_isInstalled: {
                    String _packageName = data.readString();
                    boolean result = isInstalled(_packageName);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isInstallBlocked_18: {
                    boolean result = isInstallBlocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isInstallBlocked_19: {
                    // A leading 0 yields a null item, which is passed straight to the
                    // implementation, so the implementation must accept null.
                    AppInstallItem _item = _Parcel.readTypedObject(data, AppInstallItem.CREATOR);
                    boolean result = isInstallBlocked(_item);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isNonMarketInstallBlocked: {
                    boolean result = isNonMarketInstallBlocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isNonMarketInstallEnabled: {
                    boolean result = isNonMarketInstallEnabled();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isPackageVerifierBlocked: {
                    boolean result = isPackageVerifierBlocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isPackageVerifierEnabled: {
                    boolean result = isPackageVerifierEnabled();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isUninstallBlocked: {
                    boolean result = isUninstallBlocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_removeAppFromBlacklist: {
                    String _name = data.readString();
                    boolean result = removeAppFromBlacklist(_name);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_removeAppFromWhitelist: {
                    String _name = data.readString();
                    boolean result = removeAppFromWhitelist(_name);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_removeInstallPolicy: {
                    String _policyName = data.readString();
                    boolean result = removeInstallPolicy(_policyName);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_removeTrustedSignature: {
                    String _certificate = data.readString();
                    boolean result = removeTrustedSignature(_certificate);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_removeTrustedStore: {
                    String _storeName = data.readString();
                    boolean result = removeTrustedStore(_storeName);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setInstallBlocked: {
                    // Any nonzero int reads as true, which matches the proxy's 1/0 encoding.
                    boolean _block = data.readInt() != 0;
                    boolean result = setInstallBlocked(_block);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setNonMarketInstallBlocked: {
                    boolean _block = data.readInt() != 0;
                    boolean result = setNonMarketInstallBlocked(_block);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setNonMarketInstallEnabled: {
                    boolean _enable = data.readInt() != 0;
                    boolean result = setNonMarketInstallEnabled(_enable);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setPackageVerifierBlocked: {
                    boolean _block = data.readInt() != 0;
                    boolean result = setPackageVerifierBlocked(_block);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setPackageVerifierEnabled: {
                    boolean _enable = data.readInt() != 0;
                    boolean result = setPackageVerifierEnabled(_enable);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setUninstallBlocked: {
                    boolean _block = data.readInt() != 0;
                    boolean result = setUninstallBlocked(_block);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_install_36: {
                    String _apkPath = data.readString();
                    int result = install(_apkPath);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_install_37: {
                    String _apkPath = data.readString();
                    // The flag follows the path, mirroring the proxy's writeString then writeInt.
                    int _flag = data.readInt();
                    int result = install(_apkPath, _flag);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_install_38: {
                    // A size of -1 from the proxy yields a null list here, which is passed on to
                    // the implementation unchanged.
                    List<String> _apkPathList = data.createStringArrayList();
                    List<Integer> result = install(_apkPathList);
                    reply.writeNoException();
                    // writeList tags each element with its value type, so Integer elements read
                    // back without needing a class loader.
                    reply.writeList(result);
                    return true;
                }
                case TRANSACTION_install_39: {
                    List<String> _apkPathList = data.createStringArrayList();
                    int _flag = data.readInt();
                    List<Integer> result = install(_apkPathList, _flag);
                    reply.writeNoException();
                    reply.writeList(result);
                    return true;
                }
                case TRANSACTION_uninstall_40: {
                    String _packageName = data.readString();
                    int result = uninstall(_packageName);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_uninstall_41: {
                    String _packageName = data.readString();
                    int _flag = data.readInt();
                    int result = uninstall(_packageName, _flag);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_uninstall_42: {
                    // As with the install lists, a null package list from the proxy arrives as
                    // null.
                    List<String> _packageNameList = data.createStringArrayList();
                    List<Integer> result = uninstall(_packageNameList);
                    reply.writeNoException();
                    reply.writeList(result);
                    return true;
                }
                case TRANSACTION_uninstall_43: {
                    List<String> _packageNameList = data.createStringArrayList();
                    int _flag = data.readInt();
                    List<Integer> result = uninstall(_packageNameList, _flag);
                    reply.writeNoException();
                    reply.writeList(result);
                    return true;
                }
                case TRANSACTION_installSimple: {
                    String _apkPath = data.readString();
                    int result = installSimple(_apkPath);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_uninstallSimple: {
                    String _packageName = data.readString();
                    int result = uninstallSimple(_packageName);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_isInstallBlockad: {
                    // This uses the same decoding as isInstallBlocked(AppInstallItem). The two
                    // codes share one argument layout but reach different methods.
                    AppInstallItem _item = _Parcel.readTypedObject(data, AppInstallItem.CREATOR);
                    boolean result = isInstallBlockad(_item);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                // Codes inside the call range but not listed here go to Binder, which reports them
                // as not handled. The token check above has already run for them.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * This is the client side. Each method obtains a request parcel and a reply parcel, writes
         * the token and arguments, makes a blocking call and decodes the reply.
         */
        private static class Proxy implements IAppInstallService {
            private final IBinder mRemote;

            /**
             * The proxy keeps this binder for its whole lifetime, so it stays bound to one service
             * instance. Once that process dies, every call throws.
             */
            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // This returns the remote binder, so passing it to asInterface again produces a
                // new Proxy for the same remote.
                return mRemote;
            }

            @Override
            public boolean interrogateService() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a two-way call: the calling thread waits until the service
                    // has written the reply. If the service process has died, transact throws
                    // DeadObjectException, which is a RemoteException.
                    mRemote.transact(Stub.TRANSACTION_interrogateService, data, reply, 0);
                    // This rethrows an exception the service side recorded, before any result is
                    // read. The finally block still recycles both parcels.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    // Both parcels go back to the pool on every path, including when transact or
                    // readException throws. Results are read into new objects before this point,
                    // so nothing returned refers to a recycled parcel.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean addAppToBlacklist(String name, String apkHash) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The write order must match the stub's read order exactly, since a parcel is
                    // a plain sequence of values.
                    data.writeString(name);
                    data.writeString(apkHash);
                    mRemote.transact(Stub.TRANSACTION_addAppToBlacklist, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean addAppToWhitelist(String name, String apkHash) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(name);
                    data.writeString(apkHash);
                    mRemote.transact(Stub.TRANSACTION_addAppToWhitelist, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean addInstallPolicy(String name, int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(name);
                    data.writeInt(value);
                    mRemote.transact(Stub.TRANSACTION_addInstallPolicy, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean addTrustedSignature(String certificate) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(certificate);
                    mRemote.transact(Stub.TRANSACTION_addTrustedSignature, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean addTrustedStore(String storeName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(storeName);
                    mRemote.transact(Stub.TRANSACTION_addTrustedStore, data, reply, 0);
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
            public boolean clearInstallPolicies() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_clearInstallPolicies, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean clearTrustedSignatures() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_clearTrustedSignatures, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean clearTrustedStores() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_clearTrustedStores, data, reply, 0);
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
            public List<String> getBlacklist() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getBlacklist, data, reply, 0);
                    reply.readException();
                    // A size of -1 from the stub gives null rather than an empty list, so callers
                    // must handle both.
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<PolicyItem> getInstallPolicyList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getInstallPolicyList, data, reply, 0);
                    reply.readException();
                    // This expects a size followed by items that each carry a 1/0 marker, as
                    // _Parcel.writeTypedList writes them. A size of -1 gives null, and a null
                    // element in the service's list arrives as null.
                    return reply.createTypedArrayList(PolicyItem.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<String> getInstalledList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getInstalledList, data, reply, 0);
                    reply.readException();
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<String> getTrustedSignatureList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getTrustedSignatureList, data, reply, 0);
                    reply.readException();
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<String> getTrustedStoreList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getTrustedStoreList, data, reply, 0);
                    reply.readException();
                    return reply.createStringArrayList();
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
            public boolean isInstalled(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_isInstalled, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isInstallBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isInstallBlocked_18, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isInstallBlocked(AppInstallItem item) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags are 0 rather than the return-value flag because the item is sent as an
                    // argument.
                    _Parcel.writeTypedObject(data, item, 0);
                    mRemote.transact(Stub.TRANSACTION_isInstallBlocked_19, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isNonMarketInstallBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isNonMarketInstallBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isNonMarketInstallEnabled() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isNonMarketInstallEnabled, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isPackageVerifierBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isPackageVerifierBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isPackageVerifierEnabled() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isPackageVerifierEnabled, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isUninstallBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isUninstallBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean removeAppFromBlacklist(String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(name);
                    mRemote.transact(Stub.TRANSACTION_removeAppFromBlacklist, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean removeAppFromWhitelist(String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(name);
                    mRemote.transact(Stub.TRANSACTION_removeAppFromWhitelist, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean removeInstallPolicy(String policyName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(policyName);
                    mRemote.transact(Stub.TRANSACTION_removeInstallPolicy, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean removeTrustedSignature(String certificate) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(certificate);
                    mRemote.transact(Stub.TRANSACTION_removeTrustedSignature, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean removeTrustedStore(String storeName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(storeName);
                    mRemote.transact(Stub.TRANSACTION_removeTrustedStore, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setInstallBlocked(boolean block) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The flag is encoded as 1 or 0, and the stub reads any nonzero value as true.
                    data.writeInt(block ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setInstallBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setNonMarketInstallBlocked(boolean block) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(block ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setNonMarketInstallBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setNonMarketInstallEnabled(boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(enable ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setNonMarketInstallEnabled, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setPackageVerifierBlocked(boolean block) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(block ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setPackageVerifierBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setPackageVerifierEnabled(boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(enable ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setPackageVerifierEnabled, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setUninstallBlocked(boolean block) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(block ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setUninstallBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int install(String apkPath) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(apkPath);
                    mRemote.transact(Stub.TRANSACTION_install_36, data, reply, 0);
                    reply.readException();
                    // The int result is passed through from the service unchanged; no status is
                    // derived on the client.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int install(String apkPath, int flag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(apkPath);
                    // The flag is written after the path, matching the stub's read order.
                    data.writeInt(flag);
                    mRemote.transact(Stub.TRANSACTION_install_37, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<Integer> install(List<String> apkPathList) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStringList(apkPathList);
                    mRemote.transact(Stub.TRANSACTION_install_38, data, reply, 0);
                    reply.readException();
                    // The elements are not checked against Integer on reading; the list holds
                    // whatever value types the stub wrote. The class loader matters only for
                    // element types that need one to be rebuilt.
                    return reply.readArrayList(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<Integer> install(List<String> apkPathList, int flag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStringList(apkPathList);
                    // The flag comes after the whole list, so the stub reads it only once the list
                    // has been consumed.
                    data.writeInt(flag);
                    mRemote.transact(Stub.TRANSACTION_install_39, data, reply, 0);
                    reply.readException();
                    return reply.readArrayList(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int uninstall(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_uninstall_40, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int uninstall(String packageName, int flag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeInt(flag);
                    mRemote.transact(Stub.TRANSACTION_uninstall_41, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<Integer> uninstall(List<String> packageNameList) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStringList(packageNameList);
                    mRemote.transact(Stub.TRANSACTION_uninstall_42, data, reply, 0);
                    reply.readException();
                    return reply.readArrayList(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<Integer> uninstall(List<String> packageNameList, int flag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStringList(packageNameList);
                    data.writeInt(flag);
                    mRemote.transact(Stub.TRANSACTION_uninstall_43, data, reply, 0);
                    reply.readException();
                    return reply.readArrayList(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int installSimple(String apkPath) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(apkPath);
                    mRemote.transact(Stub.TRANSACTION_installSimple, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int uninstallSimple(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_uninstallSimple, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isInstallBlockad(AppInstallItem item) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(data, item, 0);
                    mRemote.transact(Stub.TRANSACTION_isInstallBlockad, data, reply, 0);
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
         * The marker is read first. A 0 gives null without calling the creator; any other value
         * lets the creator read the object from the current position.
         */
        static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
            return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
        }

        /**
         * The marker lets a null travel across. Every writeTypedObject must be paired with a
         * readTypedObject on the other side, or the following values are misread.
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
         * A null list writes -1 and an empty list writes 0, so the reader can tell them apart.
         * Each element carries its own marker, so null elements are allowed.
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

        static <E extends Enum<E>> E toEnum(Class<E> type, String name) {
            return name != null ? Enum.valueOf(type, name) : null;
        }
    }
}

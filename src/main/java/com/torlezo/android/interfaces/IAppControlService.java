/*
 * Defines a Binder contract through which a client asks a service to keep per-package control
 * records and to block or query package actions, permissions, installs and uninstalls, some of
 * them for a given user. A caller turns an IBinder into this interface with Stub.asInterface,
 * which returns the in-process Stub itself or wraps a remote binder in Proxy. Each Proxy method
 * writes the interface token and its arguments into a Parcel and sends one numbered transaction.
 * Stub.onTransact checks the token, reads the arguments in the same order, calls the implementing
 * method and replies with a no-exception header and the result. The _Parcel helpers define the
 * null-flag encoding both sides share, so any change to argument order or codes must be made on
 * both sides together.
 */
package com.torlezo.android.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.UserHandle;

import com.torlezo.android.parcelables.AppControlItem;
import com.torlezo.android.parcelables.AppInstallItem;

import java.util.List;

/**
 * AFEX IAppControlService Interface<p>
 *
 * Provides methods for AppControl operations
 */
public interface IAppControlService extends IInterface {

    /**
     * Interface token written first into every request by Proxy and checked in onTransact through
     * enforceInterface. It is also the key under which the Stub registers itself and the string
     * sent back for INTERFACE_TRANSACTION, so both ends must carry exactly the same value or every
     * call is refused.
     */
    public static final java.lang.String DESCRIPTOR = "com.torlezo.android.interfaces.IAppControlService";

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IAppControlService {

        /**
         * Transaction codes are offsets from IBinder.FIRST_CALL_TRANSACTION, which is 1, so this
         * code is 1 and the last one below is 40. All 40 lie inside the call range, so onTransact
         * checks the interface token for each of them. The numbers are the wire contract: a Proxy
         * and a Stub built with different offsets would dispatch a call to the wrong method
         * without any error.
         */
        static final int TRANSACTION_interrogateService = (IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * Offset 1, code 2. Its request carries one AppControlItem behind a presence flag, and its
         * reply is a single int.
         */
        static final int TRANSACTION_addAppControlItem = (IBinder.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_removeAppControlItem = (IBinder.FIRST_CALL_TRANSACTION + 2);

        static final int TRANSACTION_getAppControlItem = (IBinder.FIRST_CALL_TRANSACTION + 3);

        static final int TRANSACTION_getAppControlItemList = (IBinder.FIRST_CALL_TRANSACTION + 4);

        static final int TRANSACTION_hasAppControlItem = (IBinder.FIRST_CALL_TRANSACTION + 5);

        /**
         * Codes 7 through 16 alternate a setter, which sends a package name and an int flag, with
         * a query that sends only the package name. Within each pair the request layouts differ
         * only by that trailing int.
         */
        static final int TRANSACTION_setPackageBlocked = (IBinder.FIRST_CALL_TRANSACTION + 6);

        static final int TRANSACTION_isPackageBlocked = (IBinder.FIRST_CALL_TRANSACTION + 7);

        static final int TRANSACTION_setNetworkBlocked = (IBinder.FIRST_CALL_TRANSACTION + 8);

        static final int TRANSACTION_isNetworkBlocked = (IBinder.FIRST_CALL_TRANSACTION + 9);

        static final int TRANSACTION_setForceStopBlocked = (IBinder.FIRST_CALL_TRANSACTION + 10);

        static final int TRANSACTION_isForceStopBlocked = (IBinder.FIRST_CALL_TRANSACTION + 11);

        static final int TRANSACTION_setUninstallBlocked = (IBinder.FIRST_CALL_TRANSACTION + 12);

        static final int TRANSACTION_isUninstallBlocked = (IBinder.FIRST_CALL_TRANSACTION + 13);

        static final int TRANSACTION_setClearDataBlocked = (IBinder.FIRST_CALL_TRANSACTION + 14);

        static final int TRANSACTION_isClearDataBlocked = (IBinder.FIRST_CALL_TRANSACTION + 15);

        /**
         * Codes 17 through 20 work on per-package permission entries and send a package name, with
         * or without a permission string. Codes 21 through 24 below send a permission alone or
         * nothing at all.
         */
        static final int TRANSACTION_addBlockedPermission = (IBinder.FIRST_CALL_TRANSACTION + 16);

        static final int TRANSACTION_removeBlockedPermission = (IBinder.FIRST_CALL_TRANSACTION + 17);

        static final int TRANSACTION_clearBlockedPermissions = (IBinder.FIRST_CALL_TRANSACTION + 18);

        static final int TRANSACTION_getBlockedPermissionList = (IBinder.FIRST_CALL_TRANSACTION + 19);

        static final int TRANSACTION_addBlackPermission = (IBinder.FIRST_CALL_TRANSACTION + 20);

        static final int TRANSACTION_removeBlackPermission = (IBinder.FIRST_CALL_TRANSACTION + 21);

        static final int TRANSACTION_getBlackPermissionList = (IBinder.FIRST_CALL_TRANSACTION + 22);

        static final int TRANSACTION_clearBlackPermissions = (IBinder.FIRST_CALL_TRANSACTION + 23);

        /**
         * Code 25 is the only request whose sole argument is a boolean. Code 26 below is the
         * matching query and sends no arguments.
         */
        static final int TRANSACTION_setSettingsAppBlocked = (IBinder.FIRST_CALL_TRANSACTION + 24);

        static final int TRANSACTION_isSettingsAppBlocked = (IBinder.FIRST_CALL_TRANSACTION + 25);

        static final int TRANSACTION_queryPermissionBlocked = (IBinder.FIRST_CALL_TRANSACTION + 26);

        static final int TRANSACTION_queryInstallBlocked = (IBinder.FIRST_CALL_TRANSACTION + 27);

        static final int TRANSACTION_queryUninstallBlocked = (IBinder.FIRST_CALL_TRANSACTION + 28);

        /**
         * Codes 30 and 31 take no arguments and both reply with a list of strings rather than an
         * int.
         */
        static final int TRANSACTION_getControllableBuiltinAppList = (IBinder.FIRST_CALL_TRANSACTION + 29);

        static final int TRANSACTION_getControllableExternalAppList = (IBinder.FIRST_CALL_TRANSACTION + 30);

        /**
         * Codes 32 through 39 mirror earlier queries but append a UserHandle after the other
         * arguments, written behind its own presence flag.
         */
        static final int TRANSACTION_isNetworkBlockedForUser = (IBinder.FIRST_CALL_TRANSACTION + 31);

        static final int TRANSACTION_isForceStopBlockedForUser = (IBinder.FIRST_CALL_TRANSACTION + 32);

        static final int TRANSACTION_isUninstallBlockedForUser = (IBinder.FIRST_CALL_TRANSACTION + 33);

        static final int TRANSACTION_isClearDataBlockedForUser = (IBinder.FIRST_CALL_TRANSACTION + 34);

        static final int TRANSACTION_queryPermissionBlockedForUser = (IBinder.FIRST_CALL_TRANSACTION + 35);

        static final int TRANSACTION_queryInstallBlockedForUser = (IBinder.FIRST_CALL_TRANSACTION + 36);

        static final int TRANSACTION_queryUninstallBlockedForUser = (IBinder.FIRST_CALL_TRANSACTION + 37);

        static final int TRANSACTION_isPackageBlockedForUser = (IBinder.FIRST_CALL_TRANSACTION + 38);

        /**
         * Highest code in use: FIRST_CALL_TRANSACTION + 39 = 40. A new method needs the next free
         * offset; reusing an existing one would make peers built against the current table read
         * the old meaning.
         */
        static final int TRANSACTION_getAfexCallingUserHandlePreferredApp = (IBinder.FIRST_CALL_TRANSACTION + 39);

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {

            // Registers this object under DESCRIPTOR so that queryLocalInterface on this binder
            // returns it. asInterface depends on this to hand in-process callers the object itself
            // and skip parceling altogether.
            this.attachInterface(this, IAppControlService.DESCRIPTOR);

        }

        /**
         * Cast into an IAppControlService interface, generating a
         * proxy if needed.
         */
        public static IAppControlService asInterface(IBinder obj) {
            // A null binder yields null, not a Proxy wrapping null.
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface returns the object attached in the Stub constructor only when
            // the binder lives in this process and was attached with this exact descriptor. For a
            // binder from another process it returns null.
            IInterface iin = obj.queryLocalInterface(IAppControlService.DESCRIPTOR);
            // The instanceof test covers an object attached under the same descriptor that does
            // not implement this interface. Such a binder falls through to a Proxy instead of
            // failing on the cast.
            if (((iin != null) && (iin instanceof IAppControlService))) {
                return ((IAppControlService) iin);
            }
            // Remote case: each call on the returned object becomes one transact on obj, with its
            // arguments copied into Parcels.
            return new Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the Binder, so it is the object handed to other processes and
            // later wrapped there by asInterface.
            return this;
        }

        /**
         * Runs on the service side for each incoming call. For a known code it reads the arguments
         * from data in the order the matching Proxy method wrote them and calls the abstract
         * method. It then writes a zero exception header and the result into reply and returns
         * true. Codes it does not list go to Binder.onTransact.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            String descriptor = IAppControlService.DESCRIPTOR;
            // Only codes in the user call range carry an interface token; system codes such as
            // INTERFACE_TRANSACTION arrive without one, and checking them would fail.
            // enforceInterface reads the token and throws SecurityException if it differs from
            // DESCRIPTOR. The read also moves data past the token, so the argument reads below
            // start at the first argument.
            if (code >= IBinder.FIRST_CALL_TRANSACTION
                    && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }

            switch (code) {
                // Answers a descriptor query with the interface name and no exception header,
                // because this system transaction is not a user call and its caller reads the
                // string directly.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                // No arguments. The boolean goes back as int 1 or 0 after the zero exception
                // header, the reply layout every boolean case below shares.
                case TRANSACTION_interrogateService: {
                    boolean _result = this.interrogateService();
                    // The header must come before the result because the Proxy calls readException
                    // first and only then reads the value. Reversed, the Proxy would take the
                    // result int as the header.
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // Reads the presence flag and, if it is nonzero, an AppControlItem built by its
                // CREATOR. A flag of 0 passes null to addAppControlItem, so an implementation must
                // accept a null item.
                case TRANSACTION_addAppControlItem: {
                    AppControlItem _arg0;
                    _arg0 = _Parcel.readTypedObject(data, AppControlItem.CREATOR);
                    boolean _result = this.addAppControlItem(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // Same layout as the add case, presence flag then item. A null item reaches
                // removeAppControlItem when the Proxy was given null.
                case TRANSACTION_removeAppControlItem: {
                    AppControlItem _arg0;
                    _arg0 = _Parcel.readTypedObject(data, AppControlItem.CREATOR);
                    boolean _result = this.removeAppControlItem(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // The request is one string, and a string written as null reads back as null. The
                // result item is written with flag 1, Parcelable.PARCELABLE_WRITE_RETURN_VALUE,
                // which marks it as a return value. A null result is sent as a single int 0, and
                // the Proxy then returns null.
                case TRANSACTION_getAppControlItem: {
                    String _arg0;
                    _arg0 = data.readString();
                    AppControlItem _result = this.getAppControlItem(_arg0);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _result, 1);
                    return true;
                }
                // The reply is a count followed by each item behind its own presence flag. A null
                // list goes as count -1 and an empty list as count 0. Example: a list of two items
                // whose second entry is null is written as 2, 1, first item, 0.
                case TRANSACTION_getAppControlItemList: {
                    List<AppControlItem> _result = this.getAppControlItemList();
                    reply.writeNoException();
                    _Parcel.writeTypedList(reply, _result, 1);
                    return true;
                }
                // A single package string in, int flag out; the Proxy turns the int back into a
                // boolean.
                case TRANSACTION_hasAppControlItem: {
                    String _arg0;
                    _arg0 = data.readString();
                    boolean _result = this.hasAppControlItem(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // Request is the package string then an int. Both must be read in this order
                // because neither carries a type tag.
                case TRANSACTION_setPackageBlocked: {
                    String _arg0;
                    _arg0 = data.readString();
                    boolean _arg1;
                    // Any nonzero int counts as true, so a peer that sends 2 still means blocked;
                    // only 0 means false.
                    _arg1 = (0 != data.readInt());
                    boolean _result = this.setPackageBlocked(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // Query half of the package pair: one string, no flag, and an int reply.
                case TRANSACTION_isPackageBlocked: {
                    String _arg0;
                    _arg0 = data.readString();
                    boolean _result = this.isPackageBlocked(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // Same string-then-int layout as setPackageBlocked, dispatched to
                // setNetworkBlocked by its own code.
                case TRANSACTION_setNetworkBlocked: {
                    String _arg0;
                    _arg0 = data.readString();
                    boolean _arg1;
                    _arg1 = (0 != data.readInt());
                    boolean _result = this.setNetworkBlocked(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // One string read; the reply int carries whatever isNetworkBlocked returns.
                case TRANSACTION_isNetworkBlocked: {
                    String _arg0;
                    _arg0 = data.readString();
                    boolean _result = this.isNetworkBlocked(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // Package string then int flag, handed on to setForceStopBlocked.
                case TRANSACTION_setForceStopBlocked: {
                    String _arg0;
                    _arg0 = data.readString();
                    boolean _arg1;
                    _arg1 = (0 != data.readInt());
                    boolean _result = this.setForceStopBlocked(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // Package string only, answered by isForceStopBlocked.
                case TRANSACTION_isForceStopBlocked: {
                    String _arg0;
                    _arg0 = data.readString();
                    boolean _result = this.isForceStopBlocked(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // Package string then int flag, handed on to setUninstallBlocked.
                case TRANSACTION_setUninstallBlocked: {
                    String _arg0;
                    _arg0 = data.readString();
                    boolean _arg1;
                    _arg1 = (0 != data.readInt());
                    boolean _result = this.setUninstallBlocked(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // Package string only, answered by isUninstallBlocked.
                case TRANSACTION_isUninstallBlocked: {
                    String _arg0;
                    _arg0 = data.readString();
                    boolean _result = this.isUninstallBlocked(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // Package string then int flag, handed on to setClearDataBlocked.
                case TRANSACTION_setClearDataBlocked: {
                    String _arg0;
                    _arg0 = data.readString();
                    boolean _arg1;
                    _arg1 = (0 != data.readInt());
                    boolean _result = this.setClearDataBlocked(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // Package string only, answered by isClearDataBlocked.
                case TRANSACTION_isClearDataBlocked: {
                    String _arg0;
                    _arg0 = data.readString();
                    boolean _result = this.isClearDataBlocked(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // Two strings read in order, package then permission. Swapping the reads would
                // pass the permission as the package name without any error, since both are plain
                // strings.
                case TRANSACTION_addBlockedPermission: {
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    boolean _result = this.addBlockedPermission(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // Same two-string layout and order as addBlockedPermission.
                case TRANSACTION_removeBlockedPermission: {
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    boolean _result = this.removeBlockedPermission(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // Only the package string is read here; no permission follows it in the request.
                case TRANSACTION_clearBlockedPermissions: {
                    String _arg0;
                    _arg0 = data.readString();
                    boolean _result = this.clearBlockedPermissions(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // The reply is a string list: a count, then each string, with a null list sent as
                // count -1. The Proxy reads it back with createStringArrayList, which returns null
                // for -1.
                case TRANSACTION_getBlockedPermissionList: {
                    String _arg0;
                    _arg0 = data.readString();
                    List<String> _result = this.getBlockedPermissionList(_arg0);
                    reply.writeNoException();
                    reply.writeStringList(_result);
                    return true;
                }
                // A single permission string with no package, unlike the per-package permission
                // group above.
                case TRANSACTION_addBlackPermission: {
                    String _arg0;
                    _arg0 = data.readString();
                    boolean _result = this.addBlackPermission(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // Single permission string, matching addBlackPermission.
                case TRANSACTION_removeBlackPermission: {
                    String _arg0;
                    _arg0 = data.readString();
                    boolean _result = this.removeBlackPermission(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // No arguments. The string-list reply uses the same count-then-strings layout as
                // getBlockedPermissionList.
                case TRANSACTION_getBlackPermissionList: {
                    List<String> _result = this.getBlackPermissionList();
                    reply.writeNoException();
                    reply.writeStringList(_result);
                    return true;
                }
                // No arguments and an int reply; nothing is read from data after the token.
                case TRANSACTION_clearBlackPermissions: {
                    boolean _result = this.clearBlackPermissions();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // The boolean argument travels as an int and is parsed with the same nonzero rule
                // as the setters above.
                case TRANSACTION_setSettingsAppBlocked: {
                    boolean _arg0;
                    _arg0 = (0 != data.readInt());
                    boolean _result = this.setSettingsAppBlocked(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // No arguments; only the result int is written.
                case TRANSACTION_isSettingsAppBlocked: {
                    boolean _result = this.isSettingsAppBlocked();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // Same package-then-permission layout as addBlockedPermission, but dispatched to
                // queryPermissionBlocked.
                case TRANSACTION_queryPermissionBlocked: {
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    boolean _result = this.queryPermissionBlocked(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // The AppInstallItem arrives behind a presence flag and is built by its CREATOR. A
                // 0 flag passes null to queryInstallBlocked.
                case TRANSACTION_queryInstallBlocked: {
                    AppInstallItem _arg0;
                    _arg0 = _Parcel.readTypedObject(data, AppInstallItem.CREATOR);
                    boolean _result = this.queryInstallBlocked(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // Package string only, answered by queryUninstallBlocked.
                case TRANSACTION_queryUninstallBlocked: {
                    String _arg0;
                    _arg0 = data.readString();
                    boolean _result = this.queryUninstallBlocked(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // No arguments; the reply is a string list that is null on the Proxy side when the
                // implementation returns null.
                case TRANSACTION_getControllableBuiltinAppList: {
                    List<String> _result = this.getControllableBuiltinAppList();
                    reply.writeNoException();
                    reply.writeStringList(_result);
                    return true;
                }
                // Same reply layout as getControllableBuiltinAppList, under its own code.
                case TRANSACTION_getControllableExternalAppList: {
                    List<String> _result = this.getControllableExternalAppList();
                    reply.writeNoException();
                    reply.writeStringList(_result);
                    return true;
                }
                // Reads the package string, then the UserHandle behind its presence flag. A 0 flag
                // hands a null handle to the implementation.
                case TRANSACTION_isNetworkBlockedForUser: {
                    String _arg0;
                    _arg0 = data.readString();
                    UserHandle _arg1;
                    _arg1 = _Parcel.readTypedObject(data, UserHandle.CREATOR);
                    boolean _result = this.isNetworkBlockedForUser(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // Package then flagged UserHandle, the layout shared by every per-user query with
                // a package argument.
                case TRANSACTION_isForceStopBlockedForUser: {
                    String _arg0;
                    _arg0 = data.readString();
                    UserHandle _arg1;
                    _arg1 = _Parcel.readTypedObject(data, UserHandle.CREATOR);
                    boolean _result = this.isForceStopBlockedForUser(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // Package then flagged UserHandle, dispatched to isUninstallBlockedForUser.
                case TRANSACTION_isUninstallBlockedForUser: {
                    String _arg0;
                    _arg0 = data.readString();
                    UserHandle _arg1;
                    _arg1 = _Parcel.readTypedObject(data, UserHandle.CREATOR);
                    boolean _result = this.isUninstallBlockedForUser(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // Package then flagged UserHandle, dispatched to isClearDataBlockedForUser.
                case TRANSACTION_isClearDataBlockedForUser: {
                    String _arg0;
                    _arg0 = data.readString();
                    UserHandle _arg1;
                    _arg1 = _Parcel.readTypedObject(data, UserHandle.CREATOR);
                    boolean _result = this.isClearDataBlockedForUser(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // Three reads: package, permission, then the flagged UserHandle. This is the
                // queryPermissionBlocked layout with the handle appended.
                case TRANSACTION_queryPermissionBlockedForUser: {
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    UserHandle _arg2;
                    _arg2 = _Parcel.readTypedObject(data, UserHandle.CREATOR);
                    boolean _result = this.queryPermissionBlockedForUser(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // Two flagged objects in a row. Each has its own flag, so either or both may be
                // null on their own. Example: a present item with a null handle reads as 1, item
                // fields, 0.
                case TRANSACTION_queryInstallBlockedForUser: {
                    AppInstallItem _arg0;
                    _arg0 = _Parcel.readTypedObject(data, AppInstallItem.CREATOR);
                    UserHandle _arg1;
                    _arg1 = _Parcel.readTypedObject(data, UserHandle.CREATOR);
                    boolean _result = this.queryInstallBlockedForUser(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // Package then flagged UserHandle, dispatched to queryUninstallBlockedForUser.
                case TRANSACTION_queryUninstallBlockedForUser: {
                    String _arg0;
                    _arg0 = data.readString();
                    UserHandle _arg1;
                    _arg1 = _Parcel.readTypedObject(data, UserHandle.CREATOR);
                    boolean _result = this.queryUninstallBlockedForUser(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // Package then flagged UserHandle, dispatched to isPackageBlockedForUser.
                case TRANSACTION_isPackageBlockedForUser: {
                    String _arg0;
                    _arg0 = data.readString();
                    UserHandle _arg1;
                    _arg1 = _Parcel.readTypedObject(data, UserHandle.CREATOR);
                    boolean _result = this.isPackageBlockedForUser(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // No arguments. The UserHandle result is written with the return-value flag, and a
                // null result becomes a single 0 that the Proxy reads back as null.
                case TRANSACTION_getAfexCallingUserHandlePreferredApp: {
                    UserHandle _result = this.getAfexCallingUserHandlePreferredApp();
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _result, 1);
                    return true;
                }
                // Codes not listed above, including system codes other than INTERFACE_TRANSACTION,
                // go to Binder.onTransact, which returns false for any code it does not handle.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IAppControlService {

            /**
             * The binder passed to asInterface. Every call goes through its transact, and asBinder
             * returns it so the proxy can be passed on or compared.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Returns the token that every request carries; it does not ask the remote side.
             */
            public String getInterfaceDescriptor() {
                return IAppControlService.DESCRIPTOR;
            }

            /**
             * Pattern for every Proxy method below. It obtains two pooled Parcels and writes
             * DESCRIPTOR first, because onTransact checks it before reading arguments. It then
             * calls transact, lets readException rethrow any exception the service wrote, and
             * reads the result. The finally block recycles both Parcels even when transact or
             * readException throws.
             */
            @Override
            public boolean interrogateService() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(IAppControlService.DESCRIPTOR);
                    // Flags 0 requests a two-way call, so reply is filled before transact returns
                    // and can be read at once.
                    mRemote.transact(Stub.TRANSACTION_interrogateService, data, reply, 0);
                    // Reads the exception header. A zero header is consumed and the result
                    // follows; a nonzero header makes readException throw the exception the
                    // service wrote.
                    reply.readException();
                    // Only the int 0 maps to false, the reverse of the Stub writing 1 or 0.
                    _result = (0 != reply.readInt());
                } finally {
                    // Both Parcels go back to the pool here, so the result must already be copied
                    // into a local, as done above, before the method returns.
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            /**
             * The item is written with flag 0, not the return-value flag, because it is an
             * argument. A null item goes as a lone int 0 and reaches the service as null.
             */
            @Override
            public boolean addAppControlItem(AppControlItem _appControlItem) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(IAppControlService.DESCRIPTOR);
                    _Parcel.writeTypedObject(data, _appControlItem, 0);
                    mRemote.transact(Stub.TRANSACTION_addAppControlItem, data, reply, 0);
                    reply.readException();
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            /**
             * Same encoding as addAppControlItem; on the Stub side both are read with
             * AppControlItem.CREATOR.
             */
            @Override
            public boolean removeAppControlItem(AppControlItem _appControlItem) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(IAppControlService.DESCRIPTOR);
                    _Parcel.writeTypedObject(data, _appControlItem, 0);
                    mRemote.transact(Stub.TRANSACTION_removeAppControlItem, data, reply, 0);
                    reply.readException();
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            /**
             * The package name is sent as a plain string, and the reply is decoded with the shared
             * presence-flag reader, so a 0 flag returns null to the caller.
             */
            @Override
            public AppControlItem getAppControlItem(String _pkgName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                AppControlItem _result;
                try {
                    data.writeInterfaceToken(IAppControlService.DESCRIPTOR);
                    data.writeString(_pkgName);
                    mRemote.transact(Stub.TRANSACTION_getAppControlItem, data, reply, 0);
                    reply.readException();
                    _result = _Parcel.readTypedObject(reply, AppControlItem.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            /**
             * createTypedArrayList reads the count written by writeTypedList. A count of -1 gives
             * null, so callers must handle a null list as well as an empty one.
             */
            @Override
            public List<AppControlItem> getAppControlItemList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                List<AppControlItem> _result;
                try {
                    data.writeInterfaceToken(IAppControlService.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAppControlItemList, data, reply, 0);
                    reply.readException();
                    _result = reply.createTypedArrayList(AppControlItem.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            /**
             * One string out and a nonzero-is-true int back, the same shape as the other
             * single-package queries below.
             */
            @Override
            public boolean hasAppControlItem(String _pkgName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(IAppControlService.DESCRIPTOR);
                    data.writeString(_pkgName);
                    mRemote.transact(Stub.TRANSACTION_hasAppControlItem, data, reply, 0);
                    reply.readException();
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            /**
             * The boolean goes as int 1 or 0 after the package name, the order the Stub reads them
             * in.
             */
            @Override
            public boolean setPackageBlocked(String _pkgName, boolean _isBlocked) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(IAppControlService.DESCRIPTOR);
                    data.writeString(_pkgName);
                    data.writeInt(((_isBlocked) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_setPackageBlocked, data, reply, 0);
                    reply.readException();
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            /**
             * Sends only the package name; compare isPackageBlockedForUser, which adds a flagged
             * UserHandle.
             */
            @Override
            public boolean isPackageBlocked(String _pkgName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(IAppControlService.DESCRIPTOR);
                    data.writeString(_pkgName);
                    mRemote.transact(Stub.TRANSACTION_isPackageBlocked, data, reply, 0);
                    reply.readException();
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            /**
             * String then int flag, read back in that order by the setNetworkBlocked case.
             */
            @Override
            public boolean setNetworkBlocked(String _pkgName, boolean _isBlocked) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(IAppControlService.DESCRIPTOR);
                    data.writeString(_pkgName);
                    data.writeInt(((_isBlocked) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_setNetworkBlocked, data, reply, 0);
                    reply.readException();
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isNetworkBlocked(String _pkgName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(IAppControlService.DESCRIPTOR);
                    data.writeString(_pkgName);
                    mRemote.transact(Stub.TRANSACTION_isNetworkBlocked, data, reply, 0);
                    reply.readException();
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            /**
             * String then int flag, read back in that order by the setForceStopBlocked case.
             */
            @Override
            public boolean setForceStopBlocked(String _pkgName, boolean _isBlocked) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(IAppControlService.DESCRIPTOR);
                    data.writeString(_pkgName);
                    data.writeInt(((_isBlocked) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_setForceStopBlocked, data, reply, 0);
                    reply.readException();
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isForceStopBlocked(String _pkgName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(IAppControlService.DESCRIPTOR);
                    data.writeString(_pkgName);
                    mRemote.transact(Stub.TRANSACTION_isForceStopBlocked, data, reply, 0);
                    reply.readException();
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            /**
             * String then int flag, read back in that order by the setUninstallBlocked case.
             */
            @Override
            public boolean setUninstallBlocked(String _pkgName, boolean _isBlocked) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(IAppControlService.DESCRIPTOR);
                    data.writeString(_pkgName);
                    data.writeInt(((_isBlocked) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_setUninstallBlocked, data, reply, 0);
                    reply.readException();
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isUninstallBlocked(String _pkgName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(IAppControlService.DESCRIPTOR);
                    data.writeString(_pkgName);
                    mRemote.transact(Stub.TRANSACTION_isUninstallBlocked, data, reply, 0);
                    reply.readException();
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            /**
             * String then int flag, read back in that order by the setClearDataBlocked case.
             */
            @Override
            public boolean setClearDataBlocked(String _pkgName, boolean _isBlocked) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(IAppControlService.DESCRIPTOR);
                    data.writeString(_pkgName);
                    data.writeInt(((_isBlocked) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_setClearDataBlocked, data, reply, 0);
                    reply.readException();
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isClearDataBlocked(String _pkgName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(IAppControlService.DESCRIPTOR);
                    data.writeString(_pkgName);
                    mRemote.transact(Stub.TRANSACTION_isClearDataBlocked, data, reply, 0);
                    reply.readException();
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            /**
             * Package first, then permission; the Stub reads them positionally, so this order is
             * part of the contract.
             */
            @Override
            public boolean addBlockedPermission(String _pkgName, String _permission) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(IAppControlService.DESCRIPTOR);
                    data.writeString(_pkgName);
                    data.writeString(_permission);
                    mRemote.transact(Stub.TRANSACTION_addBlockedPermission, data, reply, 0);
                    reply.readException();
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public boolean removeBlockedPermission(String _pkgName, String _permission) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(IAppControlService.DESCRIPTOR);
                    data.writeString(_pkgName);
                    data.writeString(_permission);
                    mRemote.transact(Stub.TRANSACTION_removeBlockedPermission, data, reply, 0);
                    reply.readException();
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            /**
             * Sends only the package name; no permission string follows.
             */
            @Override
            public boolean clearBlockedPermissions(String _pkgName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(IAppControlService.DESCRIPTOR);
                    data.writeString(_pkgName);
                    mRemote.transact(Stub.TRANSACTION_clearBlockedPermissions, data, reply, 0);
                    reply.readException();
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            /**
             * createStringArrayList reads the count and strings written by writeStringList. A
             * count of -1 gives null, so the caller may get null as well as an empty list.
             */
            @Override
            public List<String> getBlockedPermissionList(String _pkgName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                List<String> _result;
                try {
                    data.writeInterfaceToken(IAppControlService.DESCRIPTOR);
                    data.writeString(_pkgName);
                    mRemote.transact(Stub.TRANSACTION_getBlockedPermissionList, data, reply, 0);
                    reply.readException();
                    _result = reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            /**
             * A single permission string with no package in front of it.
             */
            @Override
            public boolean addBlackPermission(String _permission) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(IAppControlService.DESCRIPTOR);
                    data.writeString(_permission);
                    mRemote.transact(Stub.TRANSACTION_addBlackPermission, data, reply, 0);
                    reply.readException();
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public boolean removeBlackPermission(String _permission) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(IAppControlService.DESCRIPTOR);
                    data.writeString(_permission);
                    mRemote.transact(Stub.TRANSACTION_removeBlackPermission, data, reply, 0);
                    reply.readException();
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            /**
             * No arguments; the string list comes back with the same null rule as
             * getBlockedPermissionList.
             */
            @Override
            public List<String> getBlackPermissionList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                List<String> _result;
                try {
                    data.writeInterfaceToken(IAppControlService.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getBlackPermissionList, data, reply, 0);
                    reply.readException();
                    _result = reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public boolean clearBlackPermissions() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(IAppControlService.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_clearBlackPermissions, data, reply, 0);
                    reply.readException();
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            /**
             * The only argument is the boolean, encoded as int 1 or 0 right after the token.
             */
            @Override
            public boolean setSettingsAppBlocked(boolean _isBlocked) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(IAppControlService.DESCRIPTOR);
                    data.writeInt(((_isBlocked) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_setSettingsAppBlocked, data, reply, 0);
                    reply.readException();
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isSettingsAppBlocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(IAppControlService.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isSettingsAppBlocked, data, reply, 0);
                    reply.readException();
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            /**
             * Package then permission, the same order as addBlockedPermission, under its own code.
             */
            @Override
            public boolean queryPermissionBlocked(String _pkgName, String _permission) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(IAppControlService.DESCRIPTOR);
                    data.writeString(_pkgName);
                    data.writeString(_permission);
                    mRemote.transact(Stub.TRANSACTION_queryPermissionBlocked, data, reply, 0);
                    reply.readException();
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            /**
             * The install item is written behind a presence flag with flag 0, so null is allowed
             * and reaches the service as null.
             */
            @Override
            public boolean queryInstallBlocked(AppInstallItem _appInstallItem) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(IAppControlService.DESCRIPTOR);
                    _Parcel.writeTypedObject(data, _appInstallItem, 0);
                    mRemote.transact(Stub.TRANSACTION_queryInstallBlocked, data, reply, 0);
                    reply.readException();
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public boolean queryUninstallBlocked(String _pkgName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(IAppControlService.DESCRIPTOR);
                    data.writeString(_pkgName);
                    mRemote.transact(Stub.TRANSACTION_queryUninstallBlocked, data, reply, 0);
                    reply.readException();
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            /**
             * No arguments; the caller gets null if the service returned a null list.
             */
            @Override
            public List<String> getControllableBuiltinAppList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                List<String> _result;
                try {
                    data.writeInterfaceToken(IAppControlService.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getControllableBuiltinAppList, data, reply, 0);
                    reply.readException();
                    _result = reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public List<String> getControllableExternalAppList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                List<String> _result;
                try {
                    data.writeInterfaceToken(IAppControlService.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getControllableExternalAppList, data, reply, 0);
                    reply.readException();
                    _result = reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            /**
             * The handle follows the package name behind its own flag, and the Stub reads it with
             * UserHandle.CREATOR in that position.
             */
            @Override
            public boolean isNetworkBlockedForUser(String _pkgName, UserHandle _userHandle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(IAppControlService.DESCRIPTOR);
                    data.writeString(_pkgName);
                    _Parcel.writeTypedObject(data, _userHandle, 0);
                    mRemote.transact(Stub.TRANSACTION_isNetworkBlockedForUser, data, reply, 0);
                    reply.readException();
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isForceStopBlockedForUser(String _pkgName, UserHandle _userHandle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(IAppControlService.DESCRIPTOR);
                    data.writeString(_pkgName);
                    _Parcel.writeTypedObject(data, _userHandle, 0);
                    mRemote.transact(Stub.TRANSACTION_isForceStopBlockedForUser, data, reply, 0);
                    reply.readException();
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isUninstallBlockedForUser(String _pkgName, UserHandle _userHandle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(IAppControlService.DESCRIPTOR);
                    data.writeString(_pkgName);
                    _Parcel.writeTypedObject(data, _userHandle, 0);
                    mRemote.transact(Stub.TRANSACTION_isUninstallBlockedForUser, data, reply, 0);
                    reply.readException();
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isClearDataBlockedForUser(String _pkgName, UserHandle _userHandle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(IAppControlService.DESCRIPTOR);
                    data.writeString(_pkgName);
                    _Parcel.writeTypedObject(data, _userHandle, 0);
                    mRemote.transact(Stub.TRANSACTION_isClearDataBlockedForUser, data, reply, 0);
                    reply.readException();
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            /**
             * Writes three arguments in order, package, permission, flagged handle, matching the
             * three reads in the Stub case.
             */
            @Override
            public boolean queryPermissionBlockedForUser(String _pkgName, String _permission,
                                                         UserHandle _userHandle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(IAppControlService.DESCRIPTOR);
                    data.writeString(_pkgName);
                    data.writeString(_permission);
                    _Parcel.writeTypedObject(data, _userHandle, 0);
                    mRemote.transact(Stub.TRANSACTION_queryPermissionBlockedForUser, data, reply, 0);
                    reply.readException();
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            /**
             * Both objects go behind separate presence flags, item first, so either may be null
             * without shifting the other.
             */
            @Override
            public boolean queryInstallBlockedForUser(AppInstallItem _appInstallItem, UserHandle _userHandle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(IAppControlService.DESCRIPTOR);
                    _Parcel.writeTypedObject(data, _appInstallItem, 0);
                    _Parcel.writeTypedObject(data, _userHandle, 0);
                    mRemote.transact(Stub.TRANSACTION_queryInstallBlockedForUser, data, reply, 0);
                    reply.readException();
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public boolean queryUninstallBlockedForUser(String _pkgName, UserHandle _userHandle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(IAppControlService.DESCRIPTOR);
                    data.writeString(_pkgName);
                    _Parcel.writeTypedObject(data, _userHandle, 0);
                    mRemote.transact(Stub.TRANSACTION_queryUninstallBlockedForUser, data, reply, 0);
                    reply.readException();
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isPackageBlockedForUser(String _pkgName, UserHandle _userHandle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(IAppControlService.DESCRIPTOR);
                    data.writeString(_pkgName);
                    _Parcel.writeTypedObject(data, _userHandle, 0);
                    mRemote.transact(Stub.TRANSACTION_isPackageBlockedForUser, data, reply, 0);
                    reply.readException();
                    _result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            /**
             * No arguments; the returned UserHandle is null when the reply carries a 0 flag.
             */
            @Override
            public UserHandle getAfexCallingUserHandlePreferredApp() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                UserHandle _result;
                try {
                    data.writeInterfaceToken(IAppControlService.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAfexCallingUserHandlePreferredApp, data, reply, 0);
                    reply.readException();
                    _result = _Parcel.readTypedObject(reply, UserHandle.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
        }
    }

    /**
     * Each declaration below maps to the transaction code of the same name in Stub. The Stub
     * dispatches to it, Proxy implements it with one transact, and each may throw RemoteException
     * when the call to the other process fails.
     */
    boolean interrogateService() throws RemoteException;

    boolean addAppControlItem(AppControlItem _appControlItem) throws RemoteException;

    boolean removeAppControlItem(AppControlItem _appControlItem) throws RemoteException;

    /**
     * Returns null when the service wrote a 0 flag for the item.
     */
    AppControlItem getAppControlItem(String _pkgName) throws RemoteException;

    /**
     * May return null as well as an empty list, depending on the count the service wrote.
     */
    List<AppControlItem> getAppControlItemList() throws RemoteException;

    boolean hasAppControlItem(String _pkgName) throws RemoteException;

    boolean setPackageBlocked(String _pkgName, boolean _isBlocked) throws RemoteException;

    /**
     * The parameter is named pkgName here and _pkgName in the implementations; only the order of
     * arguments affects the wire layout, not their names.
     */
    boolean isPackageBlocked(String pkgName) throws RemoteException;

    boolean setNetworkBlocked(String _pkgName, boolean _isBlocked) throws RemoteException;

    boolean isNetworkBlocked(String pkgName) throws RemoteException;

    boolean setForceStopBlocked(String _pkgName, boolean _isBlocked) throws RemoteException;

    boolean isForceStopBlocked(String pkgName) throws RemoteException;

    boolean setUninstallBlocked(String _pkgName, boolean _isBlocked) throws RemoteException;

    boolean isUninstallBlocked(String pkgName) throws RemoteException;

    boolean setClearDataBlocked(String _pkgName, boolean _isBlocked) throws RemoteException;

    boolean isClearDataBlocked(String pkgName) throws RemoteException;

    boolean addBlockedPermission(String _pkgName, String _permission) throws RemoteException;

    boolean removeBlockedPermission(String _pkgName, String _permission) throws RemoteException;

    boolean clearBlockedPermissions(String _pkgName) throws RemoteException;

    List<String> getBlockedPermissionList(String _pkgName) throws RemoteException;

    boolean addBlackPermission(String _permission) throws RemoteException;

    boolean removeBlackPermission(String _permission) throws RemoteException;

    List<String> getBlackPermissionList() throws RemoteException;

    boolean clearBlackPermissions() throws RemoteException;

    boolean setSettingsAppBlocked(boolean _isBlocked) throws RemoteException;

    boolean isSettingsAppBlocked() throws RemoteException;

    boolean queryPermissionBlocked(String _pkgName, String _permission) throws RemoteException;

    boolean queryInstallBlocked(AppInstallItem _appInstallItem) throws RemoteException;

    boolean queryUninstallBlocked(String _pkgName) throws RemoteException;

    List<String> getControllableBuiltinAppList() throws RemoteException;

    List<String> getControllableExternalAppList() throws RemoteException;

    /**
     * The handle travels after the package name behind a presence flag, so a null handle reaches
     * the service as null.
     */
    boolean isNetworkBlockedForUser(String _pkgName, UserHandle _userHandle) throws RemoteException;

    boolean isForceStopBlockedForUser(String _pkgName, UserHandle _userHandle) throws RemoteException;

    boolean isUninstallBlockedForUser(String _pkgName, UserHandle _userHandle) throws RemoteException;

    boolean isClearDataBlockedForUser(String _pkgName, UserHandle _userHandle) throws RemoteException;

    boolean queryPermissionBlockedForUser(String _pkgName, String _permission,
                                          UserHandle _userHandle) throws RemoteException;

    boolean queryInstallBlockedForUser(AppInstallItem _appInstallItem,
                                       UserHandle _userHandle) throws RemoteException;

    boolean queryUninstallBlockedForUser(String _pkgName, UserHandle _userHandle) throws RemoteException;

    boolean isPackageBlockedForUser(String _pkgName, UserHandle _userHandle) throws RemoteException;


    /**
     * Takes no arguments; the UserHandle comes back flagged and may be null.
     */
    UserHandle getAfexCallingUserHandlePreferredApp() throws RemoteException;

    /**
     * Presence-flag helpers shared by Stub and Proxy. Private members of a nested class can be
     * reached from anywhere inside the enclosing interface, which is how both use them.
     */
    class _Parcel {
        /**
         * Writes 1 and then the object's own fields, or just 0 for null; readTypedObject mirrors
         * this. Example: a null UserHandle costs one int, while a present one costs the int 1 plus
         * whatever its writeToParcel writes.
         */
        private static <T extends Parcelable> void writeTypedObject(
                Parcel parcel, T value, int parcelableFlags) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }

        /**
         * Writes the element count, or -1 for a null list, then each element through
         * writeTypedObject so null elements survive as a 0 flag. Example: three non-null items are
         * written as 3, then 1 and fields three times.
         */
        private static <T extends Parcelable> void writeTypedList(
                Parcel parcel, List<T> value, int parcelableFlags) {
            if (value == null) {
                parcel.writeInt(-1);
            } else {
                // The size is read once, so the list must not change while it is being written or
                // the count would not match the elements that follow.
                int n = value.size();
                parcel.writeInt(n);
                for (int i = 0; i < n; i++) {
                    writeTypedObject(parcel, value.get(i), parcelableFlags);
                }
            }
        }

        /**
         * Reads the flag written by writeTypedObject; any nonzero value means fields follow and
         * are handed to the creator. The creator must consume exactly the fields writeToParcel
         * wrote, or every later read in the same parcel is misaligned.
         */
        private static <T> T readTypedObject(
                Parcel parcel, Parcelable.Creator<T> c) {
            if (parcel.readInt() != 0) {
                return c.createFromParcel(parcel);
            } else {
                return null;
            }
        }
    }

/**
 * Default implementation for IAppControlService.
 */
class Default implements IAppControlService {

    /**
     * Default's methods all return false or null, including asBinder; none of them touches a
     * binder or throws, so they answer calls without any service behind them.
     */
    @Override
    public boolean interrogateService() throws RemoteException {
        return false;
    }

    @Override
    public boolean addAppControlItem(AppControlItem _appControlItem) throws RemoteException {
        return false;
    }

    @Override
    public boolean removeAppControlItem(AppControlItem _appControlItem) throws RemoteException {
        return false;
    }

    /**
     * Returns null for the item, the same value a caller gets through a Proxy when the service
     * sends a 0 presence flag.
     */
    @Override
    public AppControlItem getAppControlItem(String _pkgName) throws RemoteException {
        return null;
    }

    @Override
    public List<AppControlItem> getAppControlItemList() throws RemoteException {
        // List queries here return null, not an empty list, so callers using Default need the same
        // null check as with a proxy reply of count -1.
        return null;
    }

    @Override
    public boolean hasAppControlItem(String _pkgName) throws RemoteException {
        return false;
    }

    /**
     * Setters here report false and store nothing.
     */
    @Override
    public boolean setPackageBlocked(String _pkgName, boolean _isBlocked) throws RemoteException {
        return false;
    }

    @Override
    public boolean isPackageBlocked(String pkgName) throws RemoteException {
        // Queries answer false, so through Default no package is reported as blocked in any
        // respect.
        return false;
    }

    @Override
    public boolean setNetworkBlocked(String _pkgName, boolean _isBlocked) throws RemoteException {
        return false;
    }

    @Override
    public boolean isNetworkBlocked(String pkgName) throws RemoteException {
        return false;
    }

    @Override
    public boolean setForceStopBlocked(String _pkgName, boolean _isBlocked) throws RemoteException {
        return false;
    }

    @Override
    public boolean isForceStopBlocked(String pkgName) throws RemoteException {
        return false;
    }

    @Override
    public boolean setUninstallBlocked(String _pkgName, boolean _isBlocked) throws RemoteException {
        return false;
    }

    @Override
    public boolean isUninstallBlocked(String pkgName) throws RemoteException {
        return false;
    }

    @Override
    public boolean setClearDataBlocked(String _pkgName, boolean _isBlocked) throws RemoteException {
        return false;
    }

    @Override
    public boolean isClearDataBlocked(String pkgName) throws RemoteException {
        return false;
    }

    @Override
    public boolean addBlockedPermission(String _pkgName, String _permission) throws RemoteException {
        return false;
    }

    @Override
    public boolean removeBlockedPermission(String _pkgName, String _permission) throws RemoteException {
        return false;
    }

    @Override
    public boolean clearBlockedPermissions(String _pkgName) throws RemoteException {
        return false;
    }

    @Override
    public List<String> getBlockedPermissionList(String _pkgName) throws RemoteException {
        // Null again rather than an empty list for the per-package permission query.
        return null;
    }

    @Override
    public boolean addBlackPermission(String _permission) throws RemoteException {
        return false;
    }

    @Override
    public boolean removeBlackPermission(String _permission) throws RemoteException {
        return false;
    }

    @Override
    public List<String> getBlackPermissionList() throws RemoteException {
        return null;
    }

    @Override
    public boolean clearBlackPermissions() throws RemoteException {
        return false;
    }

    @Override
    public boolean setSettingsAppBlocked(boolean _isBlocked) throws RemoteException {
        return false;
    }

    @Override
    public boolean isSettingsAppBlocked() throws RemoteException {
        return false;
    }

    @Override
    public boolean queryPermissionBlocked(String _pkgName, String _permission) throws RemoteException {
        return false;
    }

    @Override
    public boolean queryInstallBlocked(AppInstallItem _appInstallItem) throws RemoteException {
        return false;
    }

    @Override
    public boolean queryUninstallBlocked(String _pkgName) throws RemoteException {
        return false;
    }

    @Override
    public List<String> getControllableBuiltinAppList() throws RemoteException {
        return null;
    }

    @Override
    public List<String> getControllableExternalAppList() throws RemoteException {
        return null;
    }

    /**
     * The per-user queries also answer false whatever package and handle they get, including null
     * ones.
     */
    @Override
    public boolean isNetworkBlockedForUser(String _pkgName, UserHandle _userHandle) throws RemoteException {
        return false;
    }

    @Override
    public boolean isForceStopBlockedForUser(String _pkgName, UserHandle _userHandle) throws RemoteException {
        return false;
    }

    @Override
    public boolean isUninstallBlockedForUser(String _pkgName, UserHandle _userHandle) throws RemoteException {
        return false;
    }

    @Override
    public boolean isClearDataBlockedForUser(String _pkgName, UserHandle _userHandle) throws RemoteException {
        return false;
    }

    @Override
    public boolean queryPermissionBlockedForUser(String _pkgName, String _permission,
                                                 UserHandle _userHandle) throws RemoteException {
        return false;
    }

    @Override
    public boolean queryInstallBlockedForUser(AppInstallItem _appInstallItem,
                                              UserHandle _userHandle) throws RemoteException {
        return false;
    }

    @Override
    public boolean queryUninstallBlockedForUser(String _pkgName, UserHandle _userHandle) throws RemoteException {
        return false;
    }

    @Override
    public boolean isPackageBlockedForUser(String _pkgName, UserHandle _userHandle) throws RemoteException {
        return false;
    }

    @Override
    public UserHandle getAfexCallingUserHandlePreferredApp() throws RemoteException {
        // Returns a null handle, the same value a Proxy returns when the reply carries a 0 flag.
        return null;
    }

    @Override
    public android.os.IBinder asBinder() {
        // With a null binder this object cannot be passed to another process, and asInterface
        // would map that null binder to null.
        return null;
    }
}
}

package com.torlezo.android.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.UserHandle;
import com.torlezo.android.parcelables.NetworkStatsItem;
import com.torlezo.android.parcelables.PackageStatsItem;
import com.torlezo.android.parcelables.ProcessStatsItem;
import com.torlezo.android.parcelables.UsageStatsItem;
import java.util.List;

/**
 * AppGeneralService: the calls of the Afex ROM service "afex_appgeneral".
 * <p>
 * Binder contract of the Afex ROM service, written as the other service interfaces of this
 * package are: the Stub is the service side, the Proxy the client side, and each call writes
 * the interface token first, then its arguments in declaration order; the reply holds the
 * exception marker, then the result.
 */
public interface IAppGeneralService extends IInterface {

    String DESCRIPTOR = "com.torlezo.android.interfaces.IAppGeneralService";

    boolean interrogateService() throws RemoteException;

    boolean addAppShortcut(String applicationPackageName, String direction) throws RemoteException;

    boolean addPackageToBatteryOptimizationWhiteList(String packageName, String reason) throws RemoteException;

    boolean clearAppCache(String packageName) throws RemoteException;

    boolean clearAppData(String packageName) throws RemoteException;

    boolean clearAppDefaults(String packageName) throws RemoteException;

    boolean clearRecentTasks(int action, int userId) throws RemoteException;

    UserHandle getAfexCallingUserPackageOps() throws RemoteException;

    String getAppName(String packageName) throws RemoteException;

    List<String> getAppShortcutList() throws RemoteException;

    int getAppUid(String packageName) throws RemoteException;

    List<UsageStatsItem> getAppUsageStats(int uid) throws RemoteException;

    int getAppVersionCode(String packageName) throws RemoteException;

    String getAppVersionName(String packageName) throws RemoteException;

    String getPackagePublicCertificate(String packageName) throws RemoteException;

    PackageStatsItem getPackageStats(String packageName) throws RemoteException;

    List<String> getPackagesFromBatteryOptimizationWhiteList() throws RemoteException;

    ProcessStatsItem getProcessStats(String packageName) throws RemoteException;

    List<String> getRecentTasks(int maxNum, int flags) throws RemoteException;

    List<String> getRecentTasksForUser(int maxNum, int flags, UserHandle userId) throws RemoteException;

    boolean isAppOpsSetModeBlocked(int code, int uid, String packageName, int mode) throws RemoteException;

    boolean isAppRunning(String packageName) throws RemoteException;

    boolean isAppUsageAccessEnabled() throws RemoteException;

    boolean isAppUsageAccessLocked() throws RemoteException;

    boolean isDrawOverOtherAppsEnabled() throws RemoteException;

    boolean isUnknownSourcesEnabled() throws RemoteException;

    void moveTaskToFront(int taskId, int flags) throws RemoteException;

    boolean removeAppShortcut(String applicationPackageName, String direction) throws RemoteException;

    boolean removePackageFromBatteryOptimizationWhiteList(String packageName, String reason) throws RemoteException;

    boolean removeRecentTask(String packageName, int taskId, int flags) throws RemoteException;

    boolean setAppUsageAccessEnabled(boolean enabled) throws RemoteException;

    boolean setAppUsageAccessLocked(boolean locked) throws RemoteException;

    boolean setDrawOverOtherAppsEnabled(boolean enabled) throws RemoteException;

    boolean setPackageStoppedState(String packageName, boolean stopped) throws RemoteException;

    boolean setUnknownSourcesEnabled(boolean enable) throws RemoteException;

    boolean startApp(String packageName) throws RemoteException;

    boolean stopApp(String packageName) throws RemoteException;

    abstract class Stub extends Binder implements IAppGeneralService {

        static final int TRANSACTION_interrogateService = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_addAppShortcut = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_addPackageToBatteryOptimizationWhiteList = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_clearAppCache = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_clearAppData = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_clearAppDefaults = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_clearRecentTasks = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getAfexCallingUserPackageOps = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getAppName = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getAppShortcutList = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getAppUid = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getAppUsageStats = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_getAppVersionCode = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_getAppVersionName = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_getPackagePublicCertificate = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_getPackageStats = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_getPackagesFromBatteryOptimizationWhiteList = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_getProcessStats = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_getRecentTasks = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_getRecentTasksForUser = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_isAppOpsSetModeBlocked = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_isAppRunning = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_isAppUsageAccessEnabled = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_isAppUsageAccessLocked = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_isDrawOverOtherAppsEnabled = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_moveTaskToFront = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_removeAppShortcut = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_removePackageFromBatteryOptimizationWhiteList = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_removeRecentTask = IBinder.FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_setAppUsageAccessEnabled = IBinder.FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_setAppUsageAccessLocked = IBinder.FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION_setDrawOverOtherAppsEnabled = IBinder.FIRST_CALL_TRANSACTION + 31;
        static final int TRANSACTION_setPackageStoppedState = IBinder.FIRST_CALL_TRANSACTION + 32;
        static final int TRANSACTION_setUnknownSourcesEnabled = IBinder.FIRST_CALL_TRANSACTION + 33;
        static final int TRANSACTION_startApp = IBinder.FIRST_CALL_TRANSACTION + 34;
        static final int TRANSACTION_stopApp = IBinder.FIRST_CALL_TRANSACTION + 35;
        static final int TRANSACTION_isUnknownSourcesEnabled = IBinder.FIRST_CALL_TRANSACTION + 36;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAppGeneralService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IAppGeneralService) {
                return (IAppGeneralService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < IBinder.FIRST_CALL_TRANSACTION || code > IBinder.LAST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_interrogateService: {
                    boolean result = interrogateService();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_addAppShortcut: {
                    String _applicationPackageName = data.readString();
                    String _direction = data.readString();
                    boolean result = addAppShortcut(_applicationPackageName, _direction);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_addPackageToBatteryOptimizationWhiteList: {
                    String _packageName = data.readString();
                    String _reason = data.readString();
                    boolean result = addPackageToBatteryOptimizationWhiteList(_packageName, _reason);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_clearAppCache: {
                    String _packageName = data.readString();
                    boolean result = clearAppCache(_packageName);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_clearAppData: {
                    String _packageName = data.readString();
                    boolean result = clearAppData(_packageName);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_clearAppDefaults: {
                    String _packageName = data.readString();
                    boolean result = clearAppDefaults(_packageName);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_clearRecentTasks: {
                    int _action = data.readInt();
                    int _userId = data.readInt();
                    boolean result = clearRecentTasks(_action, _userId);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getAfexCallingUserPackageOps: {
                    UserHandle result = getAfexCallingUserPackageOps();
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getAppName: {
                    String _packageName = data.readString();
                    String result = getAppName(_packageName);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getAppShortcutList: {
                    List<String> result = getAppShortcutList();
                    reply.writeNoException();
                    reply.writeStringList(result);
                    return true;
                }
                case TRANSACTION_getAppUid: {
                    String _packageName = data.readString();
                    int result = getAppUid(_packageName);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getAppUsageStats: {
                    int _uid = data.readInt();
                    List<UsageStatsItem> result = getAppUsageStats(_uid);
                    reply.writeNoException();
                    _Parcel.writeTypedList(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getAppVersionCode: {
                    String _packageName = data.readString();
                    int result = getAppVersionCode(_packageName);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getAppVersionName: {
                    String _packageName = data.readString();
                    String result = getAppVersionName(_packageName);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getPackagePublicCertificate: {
                    String _packageName = data.readString();
                    String result = getPackagePublicCertificate(_packageName);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getPackageStats: {
                    String _packageName = data.readString();
                    PackageStatsItem result = getPackageStats(_packageName);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getPackagesFromBatteryOptimizationWhiteList: {
                    List<String> result = getPackagesFromBatteryOptimizationWhiteList();
                    reply.writeNoException();
                    reply.writeStringList(result);
                    return true;
                }
                case TRANSACTION_getProcessStats: {
                    String _packageName = data.readString();
                    ProcessStatsItem result = getProcessStats(_packageName);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getRecentTasks: {
                    int _maxNum = data.readInt();
                    int _flags = data.readInt();
                    List<String> result = getRecentTasks(_maxNum, _flags);
                    reply.writeNoException();
                    reply.writeStringList(result);
                    return true;
                }
                case TRANSACTION_getRecentTasksForUser: {
                    int _maxNum = data.readInt();
                    int _flags = data.readInt();
                    UserHandle _userId = _Parcel.readTypedObject(data, UserHandle.CREATOR);
                    List<String> result = getRecentTasksForUser(_maxNum, _flags, _userId);
                    reply.writeNoException();
                    reply.writeStringList(result);
                    return true;
                }
                case TRANSACTION_isAppOpsSetModeBlocked: {
                    int _code = data.readInt();
                    int _uid = data.readInt();
                    String _packageName = data.readString();
                    int _mode = data.readInt();
                    boolean result = isAppOpsSetModeBlocked(_code, _uid, _packageName, _mode);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isAppRunning: {
                    String _packageName = data.readString();
                    boolean result = isAppRunning(_packageName);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isAppUsageAccessEnabled: {
                    boolean result = isAppUsageAccessEnabled();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isAppUsageAccessLocked: {
                    boolean result = isAppUsageAccessLocked();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isDrawOverOtherAppsEnabled: {
                    boolean result = isDrawOverOtherAppsEnabled();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_moveTaskToFront: {
                    int _taskId = data.readInt();
                    int _flags = data.readInt();
                    moveTaskToFront(_taskId, _flags);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeAppShortcut: {
                    String _applicationPackageName = data.readString();
                    String _direction = data.readString();
                    boolean result = removeAppShortcut(_applicationPackageName, _direction);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_removePackageFromBatteryOptimizationWhiteList: {
                    String _packageName = data.readString();
                    String _reason = data.readString();
                    boolean result = removePackageFromBatteryOptimizationWhiteList(_packageName, _reason);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_removeRecentTask: {
                    String _packageName = data.readString();
                    int _taskId = data.readInt();
                    int _flags = data.readInt();
                    boolean result = removeRecentTask(_packageName, _taskId, _flags);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setAppUsageAccessEnabled: {
                    boolean _enabled = data.readInt() != 0;
                    boolean result = setAppUsageAccessEnabled(_enabled);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setAppUsageAccessLocked: {
                    boolean _locked = data.readInt() != 0;
                    boolean result = setAppUsageAccessLocked(_locked);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setDrawOverOtherAppsEnabled: {
                    boolean _enabled = data.readInt() != 0;
                    boolean result = setDrawOverOtherAppsEnabled(_enabled);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setPackageStoppedState: {
                    String _packageName = data.readString();
                    boolean _stopped = data.readInt() != 0;
                    boolean result = setPackageStoppedState(_packageName, _stopped);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setUnknownSourcesEnabled: {
                    boolean _enable = data.readInt() != 0;
                    boolean result = setUnknownSourcesEnabled(_enable);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_startApp: {
                    String _packageName = data.readString();
                    boolean result = startApp(_packageName);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_stopApp: {
                    String _packageName = data.readString();
                    boolean result = stopApp(_packageName);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isUnknownSourcesEnabled: {
                    boolean result = isUnknownSourcesEnabled();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAppGeneralService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean interrogateService() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_interrogateService, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean addAppShortcut(String applicationPackageName, String direction) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(applicationPackageName);
                    data.writeString(direction);
                    mRemote.transact(Stub.TRANSACTION_addAppShortcut, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean addPackageToBatteryOptimizationWhiteList(String packageName, String reason) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeString(reason);
                    mRemote.transact(Stub.TRANSACTION_addPackageToBatteryOptimizationWhiteList, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean clearAppCache(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_clearAppCache, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean clearAppData(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_clearAppData, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean clearAppDefaults(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_clearAppDefaults, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean clearRecentTasks(int action, int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(action);
                    data.writeInt(userId);
                    mRemote.transact(Stub.TRANSACTION_clearRecentTasks, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public UserHandle getAfexCallingUserPackageOps() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAfexCallingUserPackageOps, data, reply, 0);
                    reply.readException();
                    return _Parcel.readTypedObject(reply, UserHandle.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getAppName(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_getAppName, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<String> getAppShortcutList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAppShortcutList, data, reply, 0);
                    reply.readException();
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getAppUid(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_getAppUid, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<UsageStatsItem> getAppUsageStats(int uid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(uid);
                    mRemote.transact(Stub.TRANSACTION_getAppUsageStats, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(UsageStatsItem.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getAppVersionCode(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_getAppVersionCode, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getAppVersionName(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_getAppVersionName, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getPackagePublicCertificate(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_getPackagePublicCertificate, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public PackageStatsItem getPackageStats(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_getPackageStats, data, reply, 0);
                    reply.readException();
                    return _Parcel.readTypedObject(reply, PackageStatsItem.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<String> getPackagesFromBatteryOptimizationWhiteList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getPackagesFromBatteryOptimizationWhiteList, data, reply, 0);
                    reply.readException();
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ProcessStatsItem getProcessStats(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_getProcessStats, data, reply, 0);
                    reply.readException();
                    return _Parcel.readTypedObject(reply, ProcessStatsItem.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<String> getRecentTasks(int maxNum, int flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(maxNum);
                    data.writeInt(flags);
                    mRemote.transact(Stub.TRANSACTION_getRecentTasks, data, reply, 0);
                    reply.readException();
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<String> getRecentTasksForUser(int maxNum, int flags, UserHandle userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(maxNum);
                    data.writeInt(flags);
                    _Parcel.writeTypedObject(data, userId, 0);
                    mRemote.transact(Stub.TRANSACTION_getRecentTasksForUser, data, reply, 0);
                    reply.readException();
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isAppOpsSetModeBlocked(int code, int uid, String packageName, int mode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(code);
                    data.writeInt(uid);
                    data.writeString(packageName);
                    data.writeInt(mode);
                    mRemote.transact(Stub.TRANSACTION_isAppOpsSetModeBlocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isAppRunning(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_isAppRunning, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isAppUsageAccessEnabled() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isAppUsageAccessEnabled, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isAppUsageAccessLocked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isAppUsageAccessLocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isDrawOverOtherAppsEnabled() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isDrawOverOtherAppsEnabled, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void moveTaskToFront(int taskId, int flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(taskId);
                    data.writeInt(flags);
                    mRemote.transact(Stub.TRANSACTION_moveTaskToFront, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean removeAppShortcut(String applicationPackageName, String direction) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(applicationPackageName);
                    data.writeString(direction);
                    mRemote.transact(Stub.TRANSACTION_removeAppShortcut, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean removePackageFromBatteryOptimizationWhiteList(String packageName, String reason) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeString(reason);
                    mRemote.transact(Stub.TRANSACTION_removePackageFromBatteryOptimizationWhiteList, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean removeRecentTask(String packageName, int taskId, int flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeInt(taskId);
                    data.writeInt(flags);
                    mRemote.transact(Stub.TRANSACTION_removeRecentTask, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setAppUsageAccessEnabled(boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(enabled ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setAppUsageAccessEnabled, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setAppUsageAccessLocked(boolean locked) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(locked ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setAppUsageAccessLocked, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setDrawOverOtherAppsEnabled(boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(enabled ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setDrawOverOtherAppsEnabled, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setPackageStoppedState(String packageName, boolean stopped) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeInt(stopped ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setPackageStoppedState, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean setUnknownSourcesEnabled(boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(enable ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setUnknownSourcesEnabled, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean startApp(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_startApp, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean stopApp(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_stopApp, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isUnknownSourcesEnabled() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isUnknownSourcesEnabled, data, reply, 0);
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
        static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
            return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
        }

        static <T extends Parcelable> void writeTypedObject(Parcel parcel, T value, int flags) {
            if (value == null) {
                parcel.writeInt(0);
                return;
            }
            parcel.writeInt(1);
            value.writeToParcel(parcel, flags);
        }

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

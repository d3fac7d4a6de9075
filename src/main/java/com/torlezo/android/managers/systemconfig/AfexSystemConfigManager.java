/*
 * Forwards a large set of system-configuration calls, covering date and time, locale, input
 * methods, launcher, airplane mode, location, status bar and several blocking switches, to a
 * remote ISystemConfigService over Binder. The only shared state is mService, the proxy, which
 * starts null and is set by reconnectService through a BaseManager hook. Nearly every public
 * method runs the same sequence: interrogateService pings the proxy and rebinds on any failure,
 * then the matching service method runs and its result is returned unchanged. A RemoteException
 * from that call is logged under TAG and rethrown as an AfexException whose message is the REMOTE
 * type string and whose cause is the original exception. Six location methods throw instead of
 * calling out on API level 17 or lower, and two deprecated copy-paste methods delegate to their
 * clipboard counterparts.
 */
package com.torlezo.android.managers.systemconfig;

import android.content.Context;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.UserHandle;

import app.log.Logger;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.torlezo.android.interfaces.ISystemConfigService;
import com.torlezo.android.managers.BaseManager;

import java.util.List;

/**
 * Package-private and final, so only code in this package can create instances and no subclass can
 * change the forwarding. BaseManager supplies onServiceReconnected and onServiceDisconnected,
 * whose results are the only values ever stored in mService.
 */
final class AfexSystemConfigManager extends BaseManager implements ISystemConfigManager {

	/**
	 * Log tag for every error line written here. Each message also names the failing method and
	 * appends the exception's toString(), which is its class name followed by its message.
	 */
	private static final String TAG = "AfexSystemConfigManager";
	/**
	 * Proxy read by every forwarding method. The explicit null initializer runs after the
	 * BaseManager constructor returns, so the field is null when construction finishes whatever
	 * super(...) did. The first interrogateService call therefore fails on the null reference, and
	 * that failure triggers the first bind.
	 */
	private ISystemConfigService mService = null;

	/**
	 * Passes the context, the stub's class name and the string "afex_systemconfig" to BaseManager.
	 * This constructor never assigns mService itself.
	 */
	AfexSystemConfigManager(Context context) {
		super(context, ISystemConfigService.Stub.class.getName(),
				"afex_systemconfig");
	}

	/**
	 * Sets the pattern that almost every method below follows: ping, forward, return the service's
	 * value, and translate RemoteException.
	 */
	@Override
	public boolean clearDefaultLauncher() throws AfexException {
		// The ping must come before any use of mService. It guarantees the proxy has been set at
		// least once and swaps out a proxy that no longer answers. Without it, the first call on a
		// new instance would dereference null.
		interrogateService();
		// Only RemoteException is translated below. Any unchecked exception thrown while making
		// the call passes through to the caller unchanged.
		try {
			// The boolean comes straight from the service. This class gives it no meaning of its
			// own and does not check it.
			return mService.clearDefaultLauncher();
		} catch (RemoteException e) {
			Logger.error(TAG, "clearDefaultLauncher() Exception=" + e.toString());
			// Callers see only AfexException. Its message is the REMOTE type string and the
			// original RemoteException is kept as the cause, so the remote failure can still be
			// inspected.
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * The path goes out exactly as given. There is no local check for null, emptiness or format,
	 * so all rules about which paths are allowed live in the service.
	 */
	@Override
	public boolean deleteFilePermanent(String path) throws AfexException {
		interrogateService();
		try {
			return mService.deleteFilePermanent(path);
		} catch (RemoteException e) {
			Logger.error(TAG, "deleteFilePermanent() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * Returns nothing, so success shows only as the absence of an exception. The mask is forwarded
	 * unchanged, with no local check of which bits are set.
	 */
	@Override
	public void disableStatusBar(int mask) throws AfexException {
		interrogateService();
		try {
			mService.disableStatusBar(mask);
		} catch (RemoteException e) {
			Logger.error(TAG, "disableStatusBar() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * Stores whatever onServiceDisconnected returns, cast to the service interface. If later calls
	 * find that value unable to answer the ping, interrogateService replaces it through
	 * reconnectService.
	 */
	@Override
	protected void disconnectService() throws AfexException {
		mService = (ISystemConfigService) onServiceDisconnected();
	}

	/**
	 * Takes no arguments, so the service alone decides which user handle is returned.
	 */
	@Override
	public UserHandle getAfexCallingUserHandleWallpaper() throws AfexException {
		interrogateService();
		try {
			return mService.getAfexCallingUserHandleWallpaper();
		} catch (RemoteException e) {
			Logger.error(TAG, "getAfexCallingUserHandleWallpaper() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * The string is returned as received. No default is substituted here when the service has none
	 * configured.
	 */
	@Override
	public String getCustomNtpServer() throws AfexException {
		interrogateService();
		try {
			return mService.getCustomNtpServer();
		} catch (RemoteException e) {
			Logger.error(TAG, "getCustomNtpServer() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public String getDateFormat() throws AfexException {
		interrogateService();
		try {
			return mService.getDateFormat();
		} catch (RemoteException e) {
			Logger.error(TAG, "getDateFormat() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * Reports one input method. The enabled set is queried separately through
	 * getEnabledInputMethodList, and the two results come from separate service calls.
	 */
	@Override
	public String getDefaultInputMethod() throws AfexException {
		interrogateService();
		try {
			return mService.getDefaultInputMethod();
		} catch (RemoteException e) {
			Logger.error(TAG, "getDefaultInputMethod() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public String getDefaultLauncher() throws AfexException {
		interrogateService();
		try {
			return mService.getDefaultLauncher();
		} catch (RemoteException e) {
			Logger.error(TAG, "getDefaultLauncher() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * The list reference comes from the Binder reply. This method neither filters nor sorts it.
	 */
	@Override
	public List<String> getEnabledInputMethodList() throws AfexException {
		interrogateService();
		try {
			return mService.getEnabledInputMethodList();
		} catch (RemoteException e) {
			Logger.error(TAG, "getEnabledInputMethodList() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * Returns a ParcelFileDescriptor that holds an open file descriptor. The caller must close it
	 * when finished, or the descriptor stays open. Which access it grants is set by the service.
	 */
	@Override
	public ParcelFileDescriptor getFilePermanent(String path) throws AfexException {
		interrogateService();
		try {
			return mService.getFilePermanent(path);
		} catch (RemoteException e) {
			Logger.error(TAG, "getFilePermanent() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public List<String> getInputMethodSubtypeList() throws AfexException {
		interrogateService();
		try {
			return mService.getInputMethodSubtypeList();
		} catch (RemoteException e) {
			Logger.error(TAG, "getInputMethodSubtypeList() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public String getLocale() throws AfexException {
		interrogateService();
		try {
			return mService.getLocale();
		} catch (RemoteException e) {
			Logger.error(TAG, "getLocale() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * Unlike the location block methods further down, this getter has no SDK_INT guard and reaches
	 * the service on any API level.
	 */
	@Override
	public int getLocationProviderMode() throws AfexException {
		interrogateService();
		try {
			return mService.getLocationProviderMode();
		} catch (RemoteException e) {
			Logger.error(TAG, "getLocationProviderMode() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * The key is forwarded as given. What comes back for an unknown key is decided entirely by the
	 * service.
	 */
	@Override
	public String getPermanentSettings(String key) throws AfexException {
		interrogateService();
		try {
			return mService.getPermanentSettings(key);
		} catch (RemoteException e) {
			Logger.error(TAG, "getPermanentSettings() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public String getSelectedInputMethodSubtype() throws AfexException {
		interrogateService();
		try {
			return mService.getSelectedInputMethodSubtype();
		} catch (RemoteException e) {
			Logger.error(TAG, "getSelectedInputMethodSubtype() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * The int is returned unchanged from the service, with no masking or decoding here.
	 */
	@Override
	public int getStatusBarDisabledItems() throws AfexException {
		interrogateService();
		try {
			return mService.getStatusBarDisabledItems();
		} catch (RemoteException e) {
			Logger.error(TAG, "getStatusBarDisabledItems() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public String getTimeZone() throws AfexException {
		interrogateService();
		try {
			return mService.getTimeZone();
		} catch (RemoteException e) {
			Logger.error(TAG, "getTimeZone() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * Year, month and day are forwarded without range checks or conversion. The caller must
	 * therefore supply whatever month numbering the service expects.
	 */
	@Override
	public boolean inDaylightTime(int iYear, int iMonth, int iDay) throws AfexException {
		interrogateService();
		try {
			return mService.inDaylightTime(iYear, iMonth, iDay);
		} catch (RemoteException e) {
			Logger.error(TAG, "inDaylightTime() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * Liveness check run before each forwarded call. mService.interrogateService() is itself a
	 * Binder call, so each public method costs one extra round trip. Catching Exception covers
	 * both a NullPointerException while mService is unset and a RemoteException such as
	 * DeadObjectException once the remote process has gone; either case rebinds. An AfexException
	 * from reconnectService escapes to the caller before the real call is tried.
	 */
	@Override
	protected void interrogateService() throws AfexException {
		try {
			mService.interrogateService();
		} catch (Exception e) {
			// Service missing or unreachable: bind to it again
			Logger.error(TAG, "interrogateService() Service not ready!");
			// The ping is not repeated after rebinding. The caller's next step uses the new proxy
			// directly, and a failure there surfaces through that method's own RemoteException
			// handling.
			reconnectService();
		}
	}

	@Override
	public boolean is24HourFormat() throws AfexException {
		interrogateService();
		try {
			return mService.is24HourFormat();
		} catch (RemoteException e) {
			Logger.error(TAG, "is24HourFormat() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * One of three separate airplane-mode queries. Reading all three costs three pings and three
	 * calls, and each value is read at a different moment.
	 */
	@Override
	public boolean isAirplaneModeBlocked() throws AfexException {
		interrogateService();
		try {
			return mService.isAirplaneModeBlocked();
		} catch (RemoteException e) {
			Logger.error(TAG, "isAirplaneModeBlocked() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean isAirplaneModeEnabled() throws AfexException {
		interrogateService();
		try {
			return mService.isAirplaneModeEnabled();
		} catch (RemoteException e) {
			Logger.error(TAG, "isAirplaneModeEnabled() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * Asks whether changing the airplane state is blocked. This is distinct from
	 * isAirplaneModeBlocked even though the signatures match, and each goes to its own service
	 * method.
	 */
	@Override
	public boolean isAirplaneModeStateChangeBlocked() throws AfexException {
		interrogateService();
		try {
			return mService.isAirplaneModeStateChangeBlocked();
		} catch (RemoteException e) {
			Logger.error(TAG, "isAirplaneModeStateChangeBlocked() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean isAutoDateTimeEnabled() throws AfexException {
		interrogateService();
		try {
			return mService.isAutoDateTimeEnabled();
		} catch (RemoteException e) {
			Logger.error(TAG, "isAutoDateTimeEnabled() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean isAutoRestoreBlocked() throws AfexException {
		interrogateService();
		try {
			return mService.isAutoRestoreBlocked();
		} catch (RemoteException e) {
			Logger.error(TAG, "isAutoRestoreBlocked() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * A getter exists here for this switch, and the roaming-specific variant below is a separate
	 * service method with its own result.
	 */
	@Override
	public boolean isAutoSyncBlocked() throws AfexException {
		interrogateService();
		try {
			return mService.isAutoSyncBlocked();
		} catch (RemoteException e) {
			Logger.error(TAG, "isAutoSyncBlocked() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean isAutoSyncWhileRoamingBlocked() throws AfexException {
		interrogateService();
		try {
			return mService.isAutoSyncWhileRoamingBlocked();
		} catch (RemoteException e) {
			Logger.error(TAG, "isAutoSyncWhileRoamingBlocked() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean isAutomaticTimeZoneEnabled() throws AfexException {
		interrogateService();
		try {
			return mService.isAutomaticTimeZoneEnabled();
		} catch (RemoteException e) {
			Logger.error(TAG, "isAutomaticTimeZoneEnabled() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean isBackupBlocked() throws AfexException {
		interrogateService();
		try {
			return mService.isBackupBlocked();
		} catch (RemoteException e) {
			Logger.error(TAG, "isBackupBlocked() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean isClipboardBlocked() throws AfexException {
		interrogateService();
		try {
			return mService.isClipboardBlocked();
		} catch (RemoteException e) {
			Logger.error(TAG, "isClipboardBlocked() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * The UserHandle is sent as given. There is no local substitution of the calling user when it
	 * is null.
	 */
	@Override
	public boolean isClipboardBlockedForUser(UserHandle userHandle) throws AfexException {
		interrogateService();
		try {
			return mService.isClipboardBlockedForUser(userHandle);
		} catch (RemoteException e) {
			Logger.error(TAG, "isClipboardBlockedForUser() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}
	
	/**
	 * Kept for older callers. It delegates to isClipboardBlocked, which does the ping and error
	 * wrapping, so a failure is logged under the isClipboardBlocked name rather than this one.
	 */
	@Override
	@Deprecated
	public boolean isCopyPasteBlocked() throws AfexException {
		return isClipboardBlocked();
	}

	@Override
	public boolean isCrashReportBlocked() throws AfexException {
		interrogateService();
		try {
			return mService.isCrashReportBlocked();
		} catch (RemoteException e) {
			Logger.error(TAG, "isCrashReportBlocked() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}
	
	/**
	 * Per-user form of isCrashReportBlocked. It is routed to a different service method rather
	 * than passing a default handle to one shared call.
	 */
	@Override
	public boolean isCrashReportBlockedForUser(UserHandle userHandle) throws AfexException {
		interrogateService();
		try {
			return mService.isCrashReportBlockedForUser(userHandle);
		} catch (RemoteException e) {
			Logger.error(TAG, "isCrashReportBlockedForUser() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}		
	}
	
	@Override
	public boolean isDateTimeChangeBlocked() throws AfexException {
		interrogateService();
		try {
			return mService.isDateTimeChangeBlocked();
		} catch (RemoteException e) {
			Logger.error(TAG, "isDateTimeChangeBlocked() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}
	
	/**
	 * The handle selects the user on the service side. This method adds nothing beyond the ping
	 * and the error translation.
	 */
	@Override
	public boolean isDateTimeChangeBlockedForUser(UserHandle userHandle) throws AfexException {
		interrogateService();
		try {
			return mService.isDateTimeChangeBlockedForUser(userHandle);
		} catch (RemoteException e) {
			Logger.error(TAG, "isDateTimeChangeBlockedForUser() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}		
	}

	@Override
	public boolean isFactoryResetBlocked() throws AfexException {
		interrogateService();
		try {
			return mService.isFactoryResetBlocked();
		} catch (RemoteException e) {
			Logger.error(TAG, "isFactoryResetBlocked() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * The version check runs before the ping. On API level 17 or lower the method throws an
	 * AfexException that carries the NA type string and has no cause, and the service is never
	 * contacted. For example, SDK_INT 17 throws here, while 18 goes on to interrogateService.
	 */
	@Override
	public boolean isLocationProviderBlocked() throws AfexException {
		if (Build.VERSION.SDK_INT <= 17) {
			throw new AfexException(AfexExceptionType.NA.toString());
		} else {
			interrogateService();
			try {
				return mService.isLocationProviderBlocked();
			} catch (RemoteException e) {
				Logger.error(TAG, "isLocationProviderBlocked() Exception=" + e.toString());
				throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
			}
		}
	}

	/**
	 * Same level-17 cut-off as the variant without a user. When the guard fires, the user handle
	 * is never examined.
	 */
	@Override
	public boolean isLocationProviderBlockedForUser(UserHandle userHandle) throws AfexException {
		if (Build.VERSION.SDK_INT <= 17) {
			throw new AfexException(AfexExceptionType.NA.toString());
		} else {
			interrogateService();
			try {
				return mService.isLocationProviderBlockedForUser(userHandle);
			} catch (RemoteException e) {
				Logger.error(TAG, "isLocationProviderBlockedForUser() Exception=" + e.toString());
				throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
			}
		}
	}
	
	/**
	 * No SDK_INT guard here, unlike the neighbouring blocked-state methods. The mode string
	 * reaches the service on every API level.
	 */
	@Override
	public boolean isLocationProviderEnabled(String mode) throws AfexException {
		interrogateService();
		try {
			return mService.isLocationProviderEnabled(mode);
		} catch (RemoteException e) {
			Logger.error(TAG, "isLocationProviderEnabled() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * Guarded like isLocationProviderBlocked. On SDK_INT 17 or lower it throws NA even if the
	 * service is running.
	 */
	@Override
	public boolean isLocationStateChangeBlocked() throws AfexException {
		if (Build.VERSION.SDK_INT <= 17) {
			throw new AfexException(AfexExceptionType.NA.toString());
		} else {
			interrogateService();
			try {
				return mService.isLocationStateChangeBlocked();
			} catch (RemoteException e) {
				Logger.error(TAG, "isLocationStateChangeBlocked() Exception=" + e.toString());
				throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
			}
		}
	}
	
	/**
	 * Per-user counterpart of the method above, behind the same API-level 17 guard, which takes
	 * effect before any Binder traffic.
	 */
	@Override
	public boolean isLocationStateChangeBlockedForUser(UserHandle userHandle) throws AfexException {
		if (Build.VERSION.SDK_INT <= 17) {
			throw new AfexException(AfexExceptionType.NA.toString());
		} else {
			interrogateService();
			try {
				return mService.isLocationStateChangeBlockedForUser(userHandle);
			} catch (RemoteException e) {
				Logger.error(TAG, "isLocationStateChangeBlockedForUser() Exception=" + e.toString());
				throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
			}
		}
	}

	@Override
	public boolean isLockPatternVisibilityBlocked() throws AfexException {
		interrogateService();
		try {
			return mService.isLockPatternVisibilityBlocked();
		} catch (RemoteException e) {
			Logger.error(TAG, "isLockPatternVisibilityBlocked() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * Distinct from isLockPatternVisibilityBlocked: one reports a visibility setting and the other
	 * reports whether that setting is locked. Each is a separate call.
	 */
	@Override
	public boolean isLockPatternVisible() throws AfexException {
		interrogateService();
		try {
			return mService.isLockPatternVisible();
		} catch (RemoteException e) {
			Logger.error(TAG, "isLockPatternVisible() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean isMultiUserBlocked() throws AfexException {
		interrogateService();
		try {
			return mService.isMultiUserBlocked();
		} catch (RemoteException e) {
			Logger.error(TAG, "isMultiUserBlocked() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean isOtaBlocked() throws AfexException {
		interrogateService();
		try {
			return mService.isOtaBlocked();
		} catch (RemoteException e) {
			Logger.error(TAG, "isOtaBlocked() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean isPasswordVisible() throws AfexException {
		interrogateService();
		try {
			return mService.isPasswordVisible();
		} catch (RemoteException e) {
			Logger.error(TAG, "isPasswordVisible() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * Per-package query. The package name is not checked against installed packages here.
	 */
	@Override
	public boolean isPreferredAppChangeBlocked(String packageName) throws AfexException {
		interrogateService();
		try {
			return mService.isPreferredAppChangeBlocked(packageName);
		} catch (RemoteException e) {
			Logger.error(TAG, "isPreferredAppChangeBlocked() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}
	
	/**
	 * Combines a package and a user in one request. Both values are forwarded untouched.
	 */
	@Override
	public boolean isPreferredAppChangeBlockedForUser(String packageName,
			UserHandle userHandle) throws AfexException {
		interrogateService();
		try {
			return mService.isPreferredAppChangeBlockedForUser(packageName, userHandle);
		} catch (RemoteException e) {
			Logger.error(TAG, "isPreferredAppChangeBlockedForUser() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean isRecentAppsDialogBlocked() throws AfexException {
		interrogateService();
		try {
			return mService.isRecentAppsDialogBlocked();
		} catch (RemoteException e) {
			Logger.error(TAG, "isRecentAppsDialogBlocked() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}
	
	@Override
	public boolean isRecentAppsDialogBlockedForUser(UserHandle userHandle) throws AfexException {
		interrogateService();
		try {
			return mService.isRecentAppsDialogBlockedForUser(userHandle);
		} catch (RemoteException e) {
			Logger.error(TAG, "isRecentAppsDialogBlockedForUser() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean isSafeModeBlocked() throws AfexException {
		interrogateService();
		try {
			return mService.isSafeModeBlocked();
		} catch (RemoteException e) {
			Logger.error(TAG, "isSafeModeBlocked() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean isScreenshotBlocked() throws AfexException {
		interrogateService();
		try {
			return mService.isScreenshotBlocked();
		} catch (RemoteException e) {
			Logger.error(TAG, "isScreenshotBlocked() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * Replaces the shared proxy with the result of onServiceReconnected. Every forwarding method
	 * reads mService only after interrogateService, so the value assigned here is the one they
	 * then call.
	 */
	@Override
	protected void reconnectService() throws AfexException {
		mService = (ISystemConfigService) onServiceReconnected();
	}

	@Override
	public boolean set24HourFormat(boolean value) throws AfexException {
		interrogateService();
		try {
			return mService.set24HourFormat(value);
		} catch (RemoteException e) {
			Logger.error(TAG, "set24HourFormat() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean setAirplaneModeBlocked(boolean value) throws AfexException {
		interrogateService();
		try {
			return mService.setAirplaneModeBlocked(value);
		} catch (RemoteException e) {
			Logger.error(TAG, "setAirplaneModeBlocked() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * Changes the airplane state itself, whereas setAirplaneModeBlocked and
	 * setAirplaneModeStateChangeBlocked are separate switches reached through their own service
	 * methods.
	 */
	@Override
	public boolean setAirplaneModeEnabled(boolean value) throws AfexException {
		interrogateService();
		try {
			return mService.setAirplaneModeEnabled(value);
		} catch (RemoteException e) {
			Logger.error(TAG, "setAirplaneModeEnabled() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean setAirplaneModeStateChangeBlocked(boolean value) throws AfexException {
		interrogateService();
		try {
			return mService.setAirplaneModeStateChangeBlocked(value);
		} catch (RemoteException e) {
			Logger.error(TAG, "setAirplaneModeStateChangeBlocked() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean setAutoDateTime(boolean value) throws AfexException {
		interrogateService();
		try {
			return mService.setAutoDateTime(value);
		} catch (RemoteException e) {
			Logger.error(TAG, "setAutoDateTime() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean setAutoRestoreBlocked(boolean value) throws AfexException {
		interrogateService();
		try {
			return mService.setAutoRestoreBlocked(value);
		} catch (RemoteException e) {
			Logger.error(TAG, "setAutoRestoreBlocked() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * The parameter is forwarded in the same position the other setters use for their value. No
	 * transformation is applied.
	 */
	@Override
	public boolean setAutoSyncWhileRoamingBlocked(boolean autoSync) throws AfexException {
		interrogateService();
		try {
			return mService.setAutoSyncWhileRoamingBlocked(autoSync);
		} catch (RemoteException e) {
			Logger.error(TAG, "setAutoSyncWhileRoamingBlocked() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean setAutomaticTimeZone(boolean value) throws AfexException {
		interrogateService();
		try {
			return mService.setAutomaticTimeZone(value);
		} catch (RemoteException e) {
			Logger.error(TAG, "setAutomaticTimeZone() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean setBackupBlocked(boolean value) throws AfexException {
		interrogateService();
		try {
			return mService.setBackupBlocked(value);
		} catch (RemoteException e) {
			Logger.error(TAG, "setBackupBlocked() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * The path is sent as given. Whether the file exists or is usable is left to the service.
	 */
	@Override
	public boolean setBootanimation(String path) throws AfexException {
		interrogateService();
		try {
			return mService.setBootanimation(path);
		} catch (RemoteException e) {
			Logger.error(TAG, "setBootanimation() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean setClipboardBlocked(boolean value) throws AfexException {
		interrogateService();
		try {
			return mService.setClipboardBlocked(value);
		} catch (RemoteException e) {
			Logger.error(TAG, "setClipboardBlocked() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}
	
	/**
	 * Deprecated alias that returns setClipboardBlocked's result directly. Any error is logged
	 * under the clipboard method's name.
	 */
	@Override
	@Deprecated
	public boolean setCopyPasteBlocked(boolean value) throws AfexException {
		return setClipboardBlocked(value);
	}

	@Override
	public boolean setCrashReportBlocked(boolean value) throws AfexException {
		interrogateService();
		try {
			return mService.setCrashReportBlocked(value);
		} catch (RemoteException e) {
			Logger.error(TAG, "setCrashReportBlocked() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * The server string is forwarded without parsing, so host or format checks happen only on the
	 * service side.
	 */
	@Override
	public boolean setCustomNtpServer(String serverValue) throws AfexException {
		interrogateService();
		try {
			return mService.setCustomNtpServer(serverValue);
		} catch (RemoteException e) {
			Logger.error(TAG, "setCustomNtpServer() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * Three ints are sent without validation. An impossible date such as month 13 is left to the
	 * service to accept or refuse.
	 */
	@Override
	public boolean setDate(int year, int month, int day) throws AfexException {
		interrogateService();
		try {
			return mService.setDate(year, month, day);
		} catch (RemoteException e) {
			Logger.error(TAG, "setDate() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean setDateFormat(String format) throws AfexException {
		interrogateService();
		try {
			return mService.setDateFormat(format);
		} catch (RemoteException e) {
			Logger.error(TAG, "setDateFormat() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}
	
	@Override
	public boolean setDateTimeChangeBlocked(boolean value) throws AfexException {
		interrogateService();
		try {
			return mService.setDateTimeChangeBlocked(value);
		} catch (RemoteException e) {
			Logger.error(TAG, "setDateTimeChangeBlocked() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}		
	}

	/**
	 * Takes one input method identifier. Enabling a set of methods goes through
	 * setEnabledInputMethodList instead.
	 */
	@Override
	public boolean setDefaultInputMethod(String inputMethod) throws AfexException {
		interrogateService();
		try {
			return mService.setDefaultInputMethod(inputMethod);
		} catch (RemoteException e) {
			Logger.error(TAG, "setDefaultInputMethod() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean setDefaultLauncher(String packageName) throws AfexException {
		interrogateService();
		try {
			return mService.setDefaultLauncher(packageName);
		} catch (RemoteException e) {
			Logger.error(TAG, "setDefaultLauncher() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * Both arguments travel in one request, so the service receives the input method and the list
	 * together rather than in two steps.
	 */
	@Override
	public boolean setEnabledInputMethodList(String inputMethod,List<String> enabledInputs) throws AfexException {
		interrogateService();
		try {
			return mService.setEnabledInputMethodList(inputMethod,enabledInputs);
		} catch (RemoteException e) {
			Logger.error(TAG, "setEnabledInputMethodList() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean setFactoryResetBlocked(boolean value) throws AfexException {
		interrogateService();
		try {
			return mService.setFactoryResetBlocked(value);
		} catch (RemoteException e) {
			Logger.error(TAG, "setFactoryResetBlocked() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * Like getFilePermanent, it returns an open descriptor that the caller must close. What may be
	 * done through it is decided remotely.
	 */
	@Override
	public ParcelFileDescriptor setFilePermanent(String path) throws AfexException {
		interrogateService();
		try {
			return mService.setFilePermanent(path);
		} catch (RemoteException e) {
			Logger.error(TAG, "setFilePermanent() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * The three locale parts are forwarded as separate strings rather than as a Locale object.
	 * Empty or null parts are not normalised here.
	 */
	@Override
	public boolean setLocale(String lang, String country, String variant) throws AfexException {
		interrogateService();
		try {
			return mService.setLocale(lang, country, variant);
		} catch (RemoteException e) {
			Logger.error(TAG, "setLocale() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * The API-level 17 guard also covers this setter, so on such devices nothing is sent and NA is
	 * thrown before the ping.
	 */
	@Override
	public boolean setLocationProviderBlocked(boolean value) throws AfexException {
		if (Build.VERSION.SDK_INT <= 17) {
			throw new AfexException(AfexExceptionType.NA.toString());
		} else {
			interrogateService();
			try {
				return mService.setLocationProviderBlocked(value);
			} catch (RemoteException e) {
				Logger.error(TAG, "setLocationProviderBlocked() Exception=" + e.toString());
				throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
			}
		}
	}

	/**
	 * Takes a provider name and a flag. Unlike setLocationProviderBlocked it has no version guard
	 * and always reaches the ping.
	 */
	@Override
	public boolean setLocationProviderEnabled(String providerName, boolean value) throws AfexException {
		interrogateService();
		try {
			return mService.setLocationProviderEnabled(providerName, value);
		} catch (RemoteException e) {
			Logger.error(TAG, "setLocationProviderEnabled() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * The mode int is passed through unchecked. The service is the only place that interprets its
	 * range.
	 */
	@Override
	public boolean setLocationProviderMode(int value) throws AfexException {
		interrogateService();
		try {
			return mService.setLocationProviderMode(value);
		} catch (RemoteException e) {
			Logger.error(TAG, "setLocationProviderMode() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * Last of the six level-17-guarded methods. As with the others, the NA exception carries no
	 * cause.
	 */
	@Override
	public boolean setLocationStateChangeBlocked(boolean value) throws AfexException {
		if (Build.VERSION.SDK_INT <= 17) {
			throw new AfexException(AfexExceptionType.NA.toString());
		} else {
			interrogateService();
			try {
				return mService.setLocationStateChangeBlocked(value);
			} catch (RemoteException e) {
				Logger.error(TAG, "setLocationStateChangeBlocked() Exception=" + e.toString());
				throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
			}
		}
	}

	@Override
	public boolean setLockPatternVisibilityBlocked(boolean value) throws AfexException {
		interrogateService();
		try {
			return mService.setLockPatternVisibilityBlocked(value);
		} catch (RemoteException e) {
			Logger.error(TAG, "setLockPatternVisibilityBlocked() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean setLockPatternVisible(boolean value) throws AfexException {
		interrogateService();
		try {
			return mService.setLockPatternVisible(value);
		} catch (RemoteException e) {
			Logger.error(TAG, "setLockPatternVisible() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean setMultiUserBlocked(boolean value) throws AfexException {
		interrogateService();
		try {
			return mService.setMultiUserBlocked(value);
		} catch (RemoteException e) {
			Logger.error(TAG, "setMultiUserBlocked() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean setOtaBlocked(boolean value) throws AfexException {
		interrogateService();
		try {
			return mService.setOtaBlocked(value);
		} catch (RemoteException e) {
			Logger.error(TAG, "setOtaBlocked() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean setPasswordVisible(boolean value) throws AfexException {
		interrogateService();
		try {
			return mService.setPasswordVisible(value);
		} catch (RemoteException e) {
			Logger.error(TAG, "setPasswordVisible() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * Key and value are forwarded as a pair. Neither is checked for null or emptiness here.
	 */
	@Override
	public boolean setPermanentSettings(String key, String value) throws AfexException {
		interrogateService();
		try {
			return mService.setPermanentSettings(key, value);
		} catch (RemoteException e) {
			Logger.error(TAG, "setPermanentSettings() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}
	
	@Override
	public boolean setRecentAppsDialogBlocked(boolean value) throws AfexException {
		interrogateService();
		try {
			return mService.setRecentAppsDialogBlocked(value);
		} catch (RemoteException e) {
			Logger.error(TAG, "setRecentAppsDialogBlocked() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean setSafeModeBlocked(boolean value) throws AfexException {
		interrogateService();
		try {
			return mService.setSafeModeBlocked(value);
		} catch (RemoteException e) {
			Logger.error(TAG, "setSafeModeBlocked() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean setScreenshotBlocked(boolean value) throws AfexException {
		interrogateService();
		try {
			return mService.setScreenshotBlocked(value);
		} catch (RemoteException e) {
			Logger.error(TAG, "setScreenshotBlocked() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}
	
	/**
	 * The IME id and subtype string are both sent unchanged. Matching them against installed input
	 * methods is the service's job.
	 */
	@Override
	public boolean setSelectedInputMethodSubtype(String imeId, String subtype) throws AfexException {
		interrogateService();
		try {
			return mService.setSelectedInputMethodSubtype(imeId, subtype);
		} catch (RemoteException e) {
			Logger.error(TAG, "setSelectedInputMethodSubtype() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * Only hours and minutes are sent, with no local range check. For example, setTime(25, 0)
	 * reaches the service unchanged.
	 */
	@Override
	public boolean setTime(int hours, int minutes) throws AfexException {
		interrogateService();
		try {
			return mService.setTime(hours, minutes);
		} catch (RemoteException e) {
			Logger.error(TAG, "setTime() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * The time-zone string is forwarded as given. No parsing into a TimeZone happens in this
	 * class.
	 */
	@Override
	public boolean setTimeZone(String value) throws AfexException {
		interrogateService();
		try {
			return mService.setTimeZone(value);
		} catch (RemoteException e) {
			Logger.error(TAG, "setTimeZone() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * The path is forwarded as given. Loading and applying the image happen in the service, and
	 * its boolean reply is returned unchanged.
	 */
	@Override
	public boolean setWallpaper(String path) throws AfexException {
		interrogateService();
		try {
			return mService.setWallpaper(path);
		} catch (RemoteException e) {
			Logger.error(TAG, "setWallpaper() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

}

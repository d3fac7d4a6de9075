/*
 * Forwards each app-install management call to a remote IAppInstallService held in mService. These
 * calls cover the black and white lists, trusted signatures and stores, install policies, blocking
 * flags, package verifier and non-market settings, and the installs and uninstalls themselves.
 * Every method that reaches the service first calls interrogateService(), which pings the service
 * and, on any exception, replaces the proxy through reconnectService(). A RemoteException from the
 * forwarded call is logged and rethrown as an AfexException carrying the REMOTE type text, so
 * callers deal with one checked exception type. The batch install and uninstall forms loop the
 * single remote call, and two local helpers turn result codes into constant names by reflection
 * over IAppInstallManager.
 */
package com.torlezo.android.managers.appinstall;

import android.content.Context;
import android.os.RemoteException;

import app.log.Logger;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.torlezo.android.interfaces.IAppInstallService;
import com.torlezo.android.managers.BaseManager;
import com.torlezo.android.parcelables.AppInstallItem;
import com.torlezo.android.parcelables.PolicyItem;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Package-private and final: only code in this package can construct it, and nothing can subclass
 * it.
 */
final class AfexAppInstallManager extends BaseManager implements IAppInstallManager {

	/**
	 * Tag for every log line written here; it is the bare class name.
	 */
	private static final String TAG = AfexAppInstallManager.class
			.getSimpleName();
	/**
	 * Starts null and is assigned only by reconnectService() and disconnectService(). The first
	 * interrogateService() call therefore always reconnects, because calling a method on null
	 * throws.
	 */
	private IAppInstallService mService = null;

	AfexAppInstallManager(Context context) {
		// Passes the stub's class name and the string afex_appinstall up to BaseManager.
		// reconnectService() later takes the service object from BaseManager through
		// onServiceReconnected().
		super(context, IAppInstallService.Stub.class.getName(),
				"afex_appinstall");
	}

	@Override
	public boolean addAppToBlacklist(String packageName, String certificate)
			throws AfexException {
		// Checks or restores the binder before use. Only a RemoteException from the call below is
		// wrapped, so any other runtime exception passes through unchanged.
		interrogateService();
		try {
			return mService.addAppToBlacklist(packageName, certificate);
		} catch (RemoteException e) {
			Logger.error(TAG, "addAppToBlacklist() Exception=" + e.toString());
			// Uses the REMOTE type's text as the message and the original exception as the cause,
			// the same mapping every remote method below uses.
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean addAppToWhitelist(String packageName, String certificate)
			throws AfexException {
		interrogateService();
		try {
			return mService.addAppToWhitelist(packageName, certificate);
		} catch (RemoteException e) {
			Logger.error(TAG, "addAppToWhitelist() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean addInstallPolicy(PolicyItem.PolicyName policyName, int optionAllowed)
			throws AfexException {
		// A null policy name returns false at once, without pinging or calling the service, so
		// false here does not mean the service refused.
		if (policyName == null) {
			return false;
		}
		interrogateService();
		try {
			// The service takes the policy as a string, so the enum is sent in its toString() form
			// together with the raw optionAllowed value.
			return mService.addInstallPolicy(policyName.toString(),
					optionAllowed);
		} catch (RemoteException e) {
			Logger.error(TAG,
					"addInstallPolicy() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean addTrustedSignature(String certificate)
			throws AfexException {
		interrogateService();
		try {
			return mService.addTrustedSignature(certificate);
		} catch (RemoteException e) {
			Logger.error(TAG,
					"addTrustedSignature() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean addTrustedStore(String certificate) throws AfexException {
		interrogateService();
		try {
			return mService.addTrustedStore(certificate);
		} catch (RemoteException e) {
			Logger.error(TAG, "addTrustedStore() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean clearBlacklist() throws AfexException {
		interrogateService();
		try {
			return mService.clearBlacklist();
		} catch (RemoteException e) {
			Logger.error(TAG, "clearBlacklist() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean clearInstallPolicies() throws AfexException {
		interrogateService();
		try {
			return mService.clearInstallPolicies();
		} catch (RemoteException e) {
			Logger.error(TAG,
					"clearInstallPolicies() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean clearTrustedSignatures() throws AfexException {
		interrogateService();
		try {
			return mService.clearTrustedSignatures();
		} catch (RemoteException e) {
			Logger.error(TAG,
					"clearTrustedSignatures() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean clearTrustedStores() throws AfexException {
		interrogateService();
		try {
			return mService.clearTrustedStores();
		} catch (RemoteException e) {
			Logger.error(TAG, "clearTrustedStores() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean clearWhitelist() throws AfexException {
		interrogateService();
		try {
			return mService.clearWhitelist();
		} catch (RemoteException e) {
			Logger.error(TAG, "clearWhitelist() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	protected void disconnectService() throws AfexException {
		// Stores whatever onServiceDisconnected() returns, cast to the service interface. The next
		// interrogateService() reconnects if calling that value throws.
		mService = (IAppInstallService) onServiceDisconnected();
	}

	@Override
	public List<String> getBlacklist() throws AfexException {
		interrogateService();
		try {
			// The list returned by the binder call is handed back as is; this method neither
			// copies nor filters it.
			return mService.getBlacklist();
		} catch (RemoteException e) {
			Logger.error(TAG, "getBlacklist() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public List<PolicyItem> getInstallPolicyList() throws AfexException {
		interrogateService();
		try {
			return mService.getInstallPolicyList();
		} catch (RemoteException e) {
			Logger.error(TAG,
					"getInstallPolicyList() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public List<String> getInstalledList() throws AfexException {
		interrogateService();
		try {
			return mService.getInstalledList();
		} catch (RemoteException e) {
			Logger.error(TAG, "getInstalledList() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public List<String> getTrustedSignatureList() throws AfexException {
		interrogateService();
		try {
			return mService.getTrustedSignatureList();
		} catch (RemoteException e) {
			Logger.error(TAG,
					"getTrustedSignatureList() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public List<String> getTrustedStoreList() throws AfexException {
		interrogateService();
		try {
			return mService.getTrustedStoreList();
		} catch (RemoteException e) {
			Logger.error(TAG, "getTrustedStoreList() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public List<String> getWhitelist() throws AfexException {
		interrogateService();
		try {
			return mService.getWhitelist();
		} catch (RemoteException e) {
			Logger.error(TAG, "getWhitelist() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public String installResultToString(int code) {
		// Stays empty unless a matching constant is found; the final check turns an empty result
		// into the decimal code.
		String ret = "";

		// A code of 1 maps straight to INSTALL_SUCCEEDED without reflection.
		if (code == 1) {
			return "INSTALL_SUCCEEDED";
		}

		// Any other positive code comes back as its decimal text, for example 7 gives "7", so only
		// zero and negative codes reach the lookup.
		if (code > 0) {
			return Integer.toString(code);
		}

		// Look up the matching public static final INSTALL_* constant
		Field[] fields = IAppInstallManager.class.getFields();
		// getFields() returns public fields, including those of superinterfaces, in no fixed
		// order. If two INSTALL_ constants shared a value, either name could be returned.
		for (Field field : fields) {
			// Only int fields can be compared with code through getInt().
			if (field.getType() != int.class) {
				continue;
			}
			int mod = field.getModifiers();
			// Interface fields are implicitly public, static and final, so for IAppInstallManager
			// this test passes for every int field.
			if (((mod & (Modifier.STATIC)) == 0)
					|| ((mod & (Modifier.PUBLIC)) == 0)
					|| ((mod & (Modifier.FINAL)) == 0)) {
				continue;
			}
			String name = field.getName();
			// The prefix keeps any other int constant, such as one with the DELETE_ prefix used by
			// uninstallResultToString(), from being reported as an install result.
			if (!name.startsWith("INSTALL_")) {
				continue;
			}

			try {
				// getInt(null) is valid because the field is static. The first equal value ends
				// the loop.
				if (code == field.getInt(null)) {
					ret = name;
					break;
				}
			} catch (IllegalAccessException e) {
				// An access failure is logged, and the scan moves on to the next field instead of
				// failing the conversion.
				Logger.error(TAG, "installResultToString() Exception="
						+ e.toString(), e);
			}
		}

		// For example, code -999 with no INSTALL_ constant of that value leaves ret empty, and the
		// method returns "-999". The method never returns an empty string.
		if (ret.equals("")) {
			ret = Integer.toString(code);
		}

		return ret;
	}

	/**
	 * Pings the service and, on any exception, logs and reconnects. It does not ping again after
	 * reconnecting, so the caller's next remote call runs on whatever reconnectService() stored.
	 */
	@Override
	protected void interrogateService() throws AfexException {
		try {
			mService.interrogateService();
		} catch (Exception e) {
			Logger.error(TAG, "interrogateService() Service not ready!");
			// Catching Exception rather than RemoteException also covers the NullPointerException
			// raised while mService is still null.
			reconnectService();
		}
	}

	@Override
	public boolean isInstalled(String packageName) throws AfexException {
		// Same ping-then-forward pattern. The boolean is the service's answer for packageName,
		// returned unchanged.
		interrogateService();
		try {
			return mService.isInstalled(packageName);
		} catch (RemoteException e) {
			Logger.error(TAG, "isInstalled() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean isInstallBlocked() throws AfexException {
		interrogateService();
		try {
			return mService.isInstallBlocked();
		} catch (RemoteException e) {
			Logger.error(TAG, "isInstallBlocked() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean isNonMarketInstallBlocked() throws AfexException {
		interrogateService();
		try {
			return mService.isNonMarketInstallBlocked();
		} catch (RemoteException e) {
			Logger.error(TAG, "isNonMarketInstallBlocked() Exception="
					+ e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean isNonMarketInstallEnabled() throws AfexException {
		interrogateService();
		try {
			return mService.isNonMarketInstallEnabled();
		} catch (RemoteException e) {
			Logger.error(TAG, "isNonMarketInstallEnabled() Exception="
					+ e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean isPackageVerifierBlocked() throws AfexException {
		interrogateService();
		try {
			return mService.isPackageVerifierBlocked();
		} catch (RemoteException e) {
			Logger.error(TAG, "isPackageVerifierBlocked() Exception="
					+ e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean isPackageVerifierEnabled() throws AfexException {
		interrogateService();
		try {
			return mService.isPackageVerifierEnabled();
		} catch (RemoteException e) {
			Logger.error(TAG, "isPackageVerifierEnabled() Exception="
					+ e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean isUninstallBlocked() throws AfexException {
		interrogateService();
		try {
			return mService.isUninstallBlocked();
		} catch (RemoteException e) {
			Logger.error(TAG, "isUninstallBlocked() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	protected void reconnectService() throws AfexException {
		// Takes the service object from BaseManager's onServiceReconnected(). A non-null object
		// that is not an IAppInstallService makes this cast throw ClassCastException.
		mService = (IAppInstallService) onServiceReconnected();
	}

	@Override
	public boolean removeAppFromBlacklist(String packageName)
			throws AfexException {
		interrogateService();
		try {
			return mService.removeAppFromBlacklist(packageName);
		} catch (RemoteException e) {
			Logger.error(TAG,
					"removeAppFromBlacklist() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean removeAppFromWhitelist(String packageName)
			throws AfexException {
		interrogateService();
		try {
			return mService.removeAppFromWhitelist(packageName);
		} catch (RemoteException e) {
			Logger.error(TAG,
					"removeAppFromWhitelist() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean removeInstallPolicy(PolicyItem.PolicyName policyName)
			throws AfexException {
		// Same null shortcut as addInstallPolicy(): false, with no service call.
		if (policyName == null) {
			return false;
		}
		interrogateService();
		try {
			return mService.removeInstallPolicy(policyName.toString());
		} catch (RemoteException e) {
			Logger.error(TAG,
					"removeInstallPolicy() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean removeTrustedSignature(String certificate)
			throws AfexException {
		interrogateService();
		try {
			return mService.removeTrustedSignature(certificate);
		} catch (RemoteException e) {
			Logger.error(TAG,
					"removeTrustedSignature() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean removeTrustedStore(String certificate) throws AfexException {
		interrogateService();
		try {
			return mService.removeTrustedStore(certificate);
		} catch (RemoteException e) {
			Logger.error(TAG, "removeTrustedStore() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean setInstallBlocked(boolean value) throws AfexException {
		interrogateService();
		try {
			return mService.setInstallBlocked(value);
		} catch (RemoteException e) {
			Logger.error(TAG, "setInstallBlocked() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean setNonMarketInstallBlocked(boolean blocked)
			throws AfexException {
		interrogateService();
		try {
			return mService.setNonMarketInstallBlocked(blocked);
		} catch (RemoteException e) {
			Logger.error(TAG, "setNonMarketInstallBlocked() Exception="
					+ e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean setNonMarketInstallEnabled(boolean enabled)
			throws AfexException {
		interrogateService();
		try {
			return mService.setNonMarketInstallEnabled(enabled);
		} catch (RemoteException e) {
			Logger.error(TAG, "setNonMarketInstallEnabled() Exception="
					+ e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean setPackageVerifierBlocked(boolean blocked)
			throws AfexException {
		interrogateService();
		try {
			return mService.setPackageVerifierBlocked(blocked);
		} catch (RemoteException e) {
			Logger.error(TAG, "setPackageVerifierBlocked() Exception="
					+ e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean setPackageVerifierEnabled(boolean enabled)
			throws AfexException {
		interrogateService();
		try {
			return mService.setPackageVerifierEnabled(enabled);
		} catch (RemoteException e) {
			Logger.error(TAG, "setPackageVerifierEnabled() Exception="
					+ e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean setUninstallBlocked(boolean value) throws AfexException {
		interrogateService();
		try {
			return mService.setUninstallBlocked(value);
		} catch (RemoteException e) {
			Logger.error(TAG, "setUninstallBlocked() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public String uninstallResultToString(int code) {
		// Mirrors installResultToString(): 1 gives DELETE_SUCCEEDED, other positive codes such as
		// 3 give "3", and zero or negative codes are looked up among the DELETE_ constants.
		String ret = "";

		if (code == 1) {
			return "DELETE_SUCCEEDED";
		}

		if (code > 0) {
			return Integer.toString(code);
		}

		// Look up the matching public static final DELETE_* constant
		Field[] fields = IAppInstallManager.class.getFields();
		for (Field field : fields) {
			if (field.getType() != int.class) {
				continue;
			}
			int mod = field.getModifiers();
			if (((mod & (Modifier.STATIC)) == 0)
					|| ((mod & (Modifier.PUBLIC)) == 0)
					|| ((mod & (Modifier.FINAL)) == 0)) {
				continue;
			}
			String name = field.getName();
			// Restricts matching to DELETE_ constants, so an INSTALL_ constant with an equal value
			// is never returned here.
			if (!name.startsWith("DELETE_")) {
				continue;
			}

			try {
				if (code == field.getInt(null)) {
					ret = name;
					break;
				}
			} catch (IllegalAccessException e) {
				Logger.error(TAG, "uninstallResultToString() Exception="
						+ e.toString(), e);
			}
		}

		// No matching constant, for example code -50, falls back to the decimal text "-50".
		if (ret.equals("")) {
			ret = Integer.toString(code);
		}

		return ret;
	}

	@Override
	public int install(String apkPath) throws AfexException {
		interrogateService();
		try {
			// The single-path form goes to the service's installSimple, while the overload taking
			// an index calls install. The returned int is a result code that
			// installResultToString() can name.
			return mService.installSimple(apkPath);
		} catch (RemoteException e) {
			Logger.error(TAG, "install() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public int uninstall(String packageName) throws AfexException {
		interrogateService();
		try {
			// Uses the service's uninstallSimple. Its int result can be named with
			// uninstallResultToString().
			return mService.uninstallSimple(packageName);
		} catch (RemoteException e) {
			Logger.error(TAG, "uninstall() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public int install(String apkPath, int installerPackageNameIndex)
			throws AfexException {
		interrogateService();
		try {
			// installerPackageNameIndex is forwarded unchecked; the service decides its meaning
			// and valid range.
			return mService.install(apkPath, installerPackageNameIndex);
		} catch (RemoteException e) {
			Logger.error(TAG, "install() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public boolean isInstallBlocked(AppInstallItem info) throws AfexException {
		interrogateService();
		try {
			// Forwards to the service method named isInstallBlockad, passing the parcelable item
			// across the binder.
			return mService.isInstallBlockad(info);
		} catch (RemoteException e) {
			Logger.error(TAG, "isInstallBlocked() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public int uninstall(String packageName, int installerPackageNameIndex)
			throws AfexException {
		interrogateService();
		try {
			// As with install, the index is forwarded unchanged together with the package name.
			return mService.uninstall(packageName, installerPackageNameIndex);
		} catch (RemoteException e) {
			Logger.error(TAG, "uninstall() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public List<Integer> install(List<String> apkPathList) throws AfexException {
		// The service is pinged once for the whole batch, not before each item.
		interrogateService();
		try {
			List<Integer> ret = new ArrayList<Integer>();
			// A null list gives an empty result list. An empty list does the same with no remote
			// call beyond the ping.
			if (null != apkPathList) {
				for (String apkPath : apkPathList) {
					// Codes keep the input order, one per path. A RemoteException on, say, the
					// third path discards the two codes already collected and throws, although
					// those two installs were already requested.
					ret.add(mService.installSimple(apkPath));
				}
			}
			return ret;
		} catch (RemoteException e) {
			Logger.error(TAG, "install() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public List<Integer> uninstall(List<String> packageNameList)
			throws AfexException {
		interrogateService();
		try {
			List<Integer> ret = new ArrayList<Integer>();
			// A null list yields an empty result; otherwise there is one uninstallSimple code per
			// name, in order.
			if (null != packageNameList) {
				for (String packageName : packageNameList) {
					// A failure part-way through loses the codes of earlier uninstalls that were
					// already sent.
					ret.add(mService.uninstallSimple(packageName));
				}
			}

			return ret;
		} catch (RemoteException e) {
			Logger.error(TAG, "uninstall() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public List<Integer> install(List<String> apkPathList,
			int installerPackageNameIndex) throws AfexException {
		interrogateService();
		try {
			List<Integer> ret = new ArrayList<Integer>();
			if (null != apkPathList) {
				for (String apkPath : apkPathList) {
					// The same installerPackageNameIndex is sent with every path.
					ret.add(mService.install(apkPath, installerPackageNameIndex));
				}
			}
			return ret;
		} catch (RemoteException e) {
			Logger.error(TAG, "install() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public List<Integer> uninstall(List<String> packageNameList,
			int installerPackageNameIndex) throws AfexException {
		interrogateService();
		try {
			List<Integer> ret = new ArrayList<Integer>();
			if (null != packageNameList) {
				for (String packageName : packageNameList) {
					// Each package name is sent with the same index, and the codes are collected
					// in input order.
					ret.add(mService.uninstall(packageName,
							installerPackageNameIndex));
				}
			}
			return ret;
		} catch (RemoteException e) {
			Logger.error(TAG, "uninstall() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}
}

package com.torlezo.android.managers.certificateconfig;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import admin.AdminHelper;
import app.log.Logger;

/**
 * Process-wide singleton that installs certificates through DevicePolicyManager, which lets the
 * device (or profile) owner manage the CA store and the user key pairs. The platform keeps CA
 * certificates without the alias they were installed under, so the handler remembers each alias
 * with its certificate.
 */
final class LiteCertificateConfigHandler {

	private final static String TAG = LiteCertificateConfigHandler.class.getSimpleName();
	private final static String PREFS_NAME = "LiteCertificateConfig";
	private final static String CA_PREFIX = "ca:";
	private final static String USER_PREFIX = "user:";

	private final static class InstanceHolder {
		private final static LiteCertificateConfigHandler INSTANCE = new LiteCertificateConfigHandler();
	}

	private static Context sContext;
	private final DevicePolicyManager mDevicePolicyManager;
	private final SharedPreferences mAliases;

	private LiteCertificateConfigHandler() {
		mDevicePolicyManager = (DevicePolicyManager) sContext
				.getSystemService(Context.DEVICE_POLICY_SERVICE);
		mAliases = sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static LiteCertificateConfigHandler getInstance(Context context) {
		if (sContext == null) {
			sContext = context;
		}
		return InstanceHolder.INSTANCE;
	}

	private byte[] getCaCertificate(String alias) {
		String encoded = mAliases.getString(CA_PREFIX + alias, null);
		return encoded == null ? null : Base64.decode(encoded, Base64.NO_WRAP);
	}

	public boolean installCaCertificate(String alias, byte[] cert) {
		ComponentName admin = AdminHelper.getCallerDeviceAdmin(sContext);
		if (admin == null || alias == null || cert == null) {
			return false;
		}
		try {
			if (!mDevicePolicyManager.installCaCert(admin, cert)) {
				return false;
			}
		} catch (SecurityException e) {
			Logger.error(TAG, "installCaCertificate() Exception=" + e.toString());
			return false;
		}
		mAliases.edit().putString(CA_PREFIX + alias, Base64.encodeToString(cert, Base64.NO_WRAP)).apply();
		return true;
	}

	public boolean hasCaCertificate(String alias) {
		ComponentName admin = AdminHelper.getCallerDeviceAdmin(sContext);
		byte[] cert = getCaCertificate(alias);
		if (admin == null || cert == null) {
			return false;
		}
		try {
			return mDevicePolicyManager.hasCaCertInstalled(admin, cert);
		} catch (SecurityException e) {
			Logger.error(TAG, "hasCaCertificate() Exception=" + e.toString());
			return false;
		}
	}

	public boolean deleteCaCertificate(String alias) {
		ComponentName admin = AdminHelper.getCallerDeviceAdmin(sContext);
		byte[] cert = getCaCertificate(alias);
		if (admin == null || cert == null) {
			return false;
		}
		try {
			mDevicePolicyManager.uninstallCaCert(admin, cert);
			mAliases.edit().remove(CA_PREFIX + alias).apply();
			return !mDevicePolicyManager.hasCaCertInstalled(admin, cert);
		} catch (SecurityException e) {
			Logger.error(TAG, "deleteCaCertificate() Exception=" + e.toString());
			return false;
		}
	}

	/**
	 * The aliases of the CA certificates installed here that are still in the store. There is
	 * one CA store only, so the storage type does not matter.
	 */
	public List<String> getAllCaCertsAlias(int cStorage) {
		List<String> aliases = new ArrayList<String>();
		for (Map.Entry<String, ?> entry : mAliases.getAll().entrySet()) {
			String key = entry.getKey();
			if (key.startsWith(CA_PREFIX) && hasCaCertificate(key.substring(CA_PREFIX.length()))) {
				aliases.add(key.substring(CA_PREFIX.length()));
			}
		}
		return aliases;
	}

	/**
	 * Installs the first key of a PKCS#12 file, with its certificate, as a user key pair.
	 */
	public boolean installUserCertificate(String alias, byte[] cert, String certPassword) {
		ComponentName admin = AdminHelper.getCallerDeviceAdmin(sContext);
		if (admin == null || alias == null || cert == null) {
			return false;
		}
		try {
			char[] password = certPassword == null ? new char[0] : certPassword.toCharArray();
			KeyStore pkcs12 = KeyStore.getInstance("PKCS12");
			pkcs12.load(new ByteArrayInputStream(cert), password);
			Enumeration<String> entries = pkcs12.aliases();
			while (entries.hasMoreElements()) {
				String entry = entries.nextElement();
				if (pkcs12.isKeyEntry(entry)) {
					PrivateKey key = (PrivateKey) pkcs12.getKey(entry, password);
					Certificate certificate = pkcs12.getCertificate(entry);
					if (mDevicePolicyManager.installKeyPair(admin, key, certificate, alias)) {
						mAliases.edit().putBoolean(USER_PREFIX + alias, true).apply();
						return true;
					}
					return false;
				}
			}
			Logger.error(TAG, "installUserCertificate() no key in " + alias);
		} catch (Exception e) {
			Logger.error(TAG, "installUserCertificate() Exception=" + e.toString());
		}
		return false;
	}

	/**
	 * 0 unlocked, 1 locked, 2 uninitialized: the device has no lock credential, without which
	 * the credential store cannot hold keys.
	 */
	public int getKeystoreState() {
		KeyguardManager keyguardManager = (KeyguardManager) sContext
				.getSystemService(Context.KEYGUARD_SERVICE);
		if (keyguardManager == null) {
			return 9;
		}
		if (!keyguardManager.isKeyguardSecure()) {
			return 2;
		}
		return keyguardManager.isKeyguardLocked() ? 1 : 0;
	}

	/**
	 * Removes every user CA certificate and the user key pairs installed here.
	 */
	public boolean resetAllCertificates() {
		ComponentName admin = AdminHelper.getCallerDeviceAdmin(sContext);
		if (admin == null) {
			return false;
		}
		try {
			mDevicePolicyManager.uninstallAllUserCaCerts(admin);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				for (String key : mAliases.getAll().keySet()) {
					if (key.startsWith(USER_PREFIX)) {
						mDevicePolicyManager.removeKeyPair(admin, key.substring(USER_PREFIX.length()));
					}
				}
			}
		} catch (SecurityException e) {
			Logger.error(TAG, "resetAllCertificates() Exception=" + e.toString());
			return false;
		}
		mAliases.edit().clear().apply();
		return true;
	}
}

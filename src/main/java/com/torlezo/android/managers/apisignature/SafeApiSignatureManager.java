/*
 * Backs the ApiSignature operations with the enterprise device manager and its license managers.
 * An item is read as a license: its cert is the license key, and a name containing "Backwards"
 * selects the older license manager. addApiSignature activates a license and removeApiSignature
 * deactivates one, for the package AdminHelper reports as the caller, each after checking the
 * enterprise API level. hasApiSignature only checks a permission chosen by that level. The other
 * operations log and throw NA, and SecurityException from the platform becomes an AfexException of
 * type SECURITY.
 */
package com.torlezo.android.managers.apisignature;

import android.content.Context;
import android.content.pm.PackageManager;

import admin.AdminHelper;
import app.log.Logger;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.torlezo.android.parcelables.ApiSignatureItem;
import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.license.EnterpriseLicenseManager;
import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager;

import java.util.List;

/**
 * Manager to handle ApiSignature operations through Samsung Knox licensing.
 */
final class SafeApiSignatureManager implements IApiSignatureManager {

  private static final String TAG = "SafeApiSignatureManager";

  /**
   * Permission checked by hasApiSignature for enterprise API levels 11 to 23.
   */
  private static final String KNOX_IDENTIFER_PERMISSION = "android.permission.sec.MDM_MULTI_USER_MGMT";
  /**
   * Checked instead for enterprise API level 24 and above.
   */
  private static final String KNOX3_IDENTIFER_PERMISSION = "com.samsung.android.knox.permission.KNOX_MULTI_USER_MGMT";
  private final Context mContext;
  private final EnterpriseDeviceManager edm;
  /**
   * Matched as a case-sensitive substring of the signature name to pick the older license path in
   * addApiSignature.
   */
  private static final String BACKWARDS_LICENSE_IDENTIFER = "Backwards";

  /**
   * Constructor.
   */
  SafeApiSignatureManager(Context context) {
    this.mContext = context;
    // Obtained eagerly, so construction calls into the enterprise library at once;
    // ApiSignatureManager builds this class only after confirming that those classes load.
    this.edm = EnterpriseDeviceManager.getInstance(context);
  }

  /**
   * Activates through KnoxEnterpriseLicenseManager for the caller package; when AdminHelper
   * reports no caller, activation is skipped and true is still returned, so true means no
   * SecurityException was raised, not that activation was confirmed.
   */
  private boolean activateKnoxLicense(String licenseKey) throws AfexException {
    try {
      String callerPackageName = AdminHelper.getCallerPackageName(this.mContext);
      if (callerPackageName != null)
        KnoxEnterpriseLicenseManager.getInstance(this.mContext).activateLicense(licenseKey, callerPackageName);
    } catch (SecurityException e) {
      Logger.error(TAG, "addApiSignature() Exception=" + e.toString());
      throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
    }
    return true;

  }

  /**
   * Follows the same flow through EnterpriseLicenseManager, reached only for "Backwards" names on
   * levels 11 to 21.
   */
  private boolean activateLicense(String licenseKey) throws AfexException {
    try {
      String callerPackageName = AdminHelper.getCallerPackageName(this.mContext);
      if (callerPackageName != null)
        EnterpriseLicenseManager.getInstance(this.mContext).activateLicense(licenseKey, callerPackageName);
    } catch (SecurityException e) {
      Logger.error(TAG, "addApiSignature() -Backwards Compatible- Exception=" + e.toString());
      throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
    }
    return true;
  }

  /**
   * Deactivation always goes through KnoxEnterpriseLicenseManager whatever the item's name; as
   * with the activators, a null caller skips the call and still yields true.
   */
  private boolean deActivateLicense(String licenseKey) throws AfexException {
    try {
      String callerPackageName = AdminHelper.getCallerPackageName(this.mContext);
      if (callerPackageName != null) {
        Logger.info(TAG, "deActivateLicense() " + callerPackageName);
        KnoxEnterpriseLicenseManager.getInstance(this.mContext).deActivateLicense(licenseKey, callerPackageName);
      }
    } catch (SecurityException e) {
      Logger.error(TAG, "deActivateLicense() Exception=" + e.toString());
      throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
    }
    return true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean addApiSignature(ApiSignatureItem apiSignature) throws AfexException {
    // Null items, and items whose cert or name is blank after trimming, return false without
    // consulting the platform.
    if (apiSignature == null)
      return false;
    if (apiSignature.getSignatureCert().trim().isEmpty() || apiSignature.getSignatureName().trim().isEmpty())
      return false;
    Logger.error(TAG, "API Level=" + EnterpriseDeviceManager.getAPILevel());
    // Levels below 11 are unsupported and throw NA here, so the switch only ever sees level 11 and
    // above.
    if (EnterpriseDeviceManager.getAPILevel() < 11) {
      Logger.error(TAG, "addApiSignature() Exception");
      throw new AfexException(AfexExceptionType.NA.toString());
    }
    // For example, the name "Backwards-A" at level 15 goes to activateLicense with the cert as
    // key; the same item at level 22 or 30 returns true with no platform call; a name without the
    // marker activates through the newer manager at any level from 11 up.
    switch (EnterpriseDeviceManager.getAPILevel()) {
    case 11:
    case 12:
    case 13:
    case 14:
    case 15:
    case 16:
    case 17:
    case 18:
    case 19:
    case 20:
    case 21:
      if (apiSignature.getSignatureName().contains(BACKWARDS_LICENSE_IDENTIFER))
        return activateLicense(apiSignature.getSignatureCert());
      return activateKnoxLicense(apiSignature.getSignatureCert());
    case 22:
      if (apiSignature.getSignatureName().contains(BACKWARDS_LICENSE_IDENTIFER))
        return true;
      return activateKnoxLicense(apiSignature.getSignatureCert());
    default:
      if (apiSignature.getSignatureName().contains(BACKWARDS_LICENSE_IDENTIFER))
        return true;
      return activateKnoxLicense(apiSignature.getSignatureCert());
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean changeApiPassphrase(String oldPassphrase, String newPassphrase) throws AfexException {
    // This and every operation below except hasApiSignature and removeApiSignature log and throw
    // NA, just as the lite backend does.
    Logger.error(TAG, "changeApiPassphrase() Exception");
    throw new AfexException(AfexExceptionType.NA.toString());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean clearApiSignatures() throws AfexException {
    Logger.error(TAG, "clearApiSignatures() Exception");
    throw new AfexException(AfexExceptionType.NA.toString());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getApiPassphrase() throws AfexException {
    Logger.error(TAG, "getApiPassphrase() Exception");
    throw new AfexException(AfexExceptionType.NA.toString());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ApiSignatureItem getApiSignature(String signatureName) throws AfexException {
    Logger.error(TAG, "getApiSignature() Exception");
    throw new AfexException(AfexExceptionType.NA.toString());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<ApiSignatureItem> getApiSignatureList() throws AfexException {
    Logger.error(TAG, "getApiSignatureList() Exception");
    throw new AfexException(AfexExceptionType.NA.toString());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getPackageSignatureType(String packageName) throws AfexException {
    Logger.error(TAG, "getPackageSignatureType() Exception");
    throw new AfexException(AfexExceptionType.NA.toString());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean hasApiAccessForCallerPackage() throws AfexException {
    Logger.error(TAG, "hasApiAccessForCallerPackage() Exception");
    throw new AfexException(AfexExceptionType.NA.toString());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean hasApiSignature(ApiSignatureItem apiSignature) throws AfexException {
    // The answer depends only on the enterprise level and the caller's permission, not on the item
    // passed in.
    try {
      if (EnterpriseDeviceManager.getAPILevel() < 11) {
        Logger.error(TAG, "hasApiSignature() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
      }
      // For example, level 20 requires KNOX_IDENTIFER_PERMISSION, while levels 24 and 31 require
      // KNOX3_IDENTIFER_PERMISSION; a missing grant returns false, and a granted one leaves the
      // switch and returns true.
      switch (EnterpriseDeviceManager.getAPILevel()) {
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 17:
      case 18:
      case 19:
      case 20:
      case 21:
      case 22:
      case 23:
        // checkCallingOrSelfPermission passes if either the current IPC caller or this app itself
        // holds the permission.
        if (this.mContext.checkCallingOrSelfPermission(KNOX_IDENTIFER_PERMISSION) != PackageManager.PERMISSION_GRANTED)
          return false;
        break;
      case 24:
        if (this.mContext.checkCallingOrSelfPermission(KNOX3_IDENTIFER_PERMISSION) != PackageManager.PERMISSION_GRANTED)
          return false;
        break;
      default:
        if (this.mContext.checkCallingOrSelfPermission(KNOX3_IDENTIFER_PERMISSION) != PackageManager.PERMISSION_GRANTED)
          return false;
        break;
      }
    } catch (SecurityException e) {
      // The NA thrown above for low levels is not a SecurityException, so it passes this catch
      // unchanged.
      Logger.error(TAG, "hasApiSignature() Exception=" + e.toString());
      throw new AfexException(AfexExceptionType.SECURITY.toString(), e);
    }
    return true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean removeApiSignature(ApiSignatureItem apiSignature) throws AfexException {
    // Applies the same null and blank checks as addApiSignature, returning false without touching
    // the platform.
    if (apiSignature == null)
      return false;
    if (apiSignature.getSignatureCert().trim().isEmpty() || apiSignature.getSignatureName().trim().isEmpty())
      return false;
    Logger.error(TAG, "API Level=" + EnterpriseDeviceManager.getAPILevel());
    if (EnterpriseDeviceManager.getAPILevel() < 11) {
      Logger.error(TAG, "removeApiSignature() Exception");
      throw new AfexException(AfexExceptionType.NA.toString());
    }
    // Every level from 11 up reaches the same deactivation, so the listed cases change nothing,
    // and "Backwards" names are deactivated through the newer manager too.
    switch (EnterpriseDeviceManager.getAPILevel()) {
    case 11:
    case 12:
    case 13:
    case 14:
    case 15:
    case 16:
    case 17:
    case 18:
    case 19:
    case 20:
    case 21:
    case 22:
    case 23:
    default:
      return deActivateLicense(apiSignature.getSignatureCert());
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean resetApiPassphrase() throws AfexException {
    Logger.error(TAG, "resetApiPassphrase() Exception");
    throw new AfexException(AfexExceptionType.NA.toString());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean setApiPassphrase(String passphrase) throws AfexException {
    Logger.error(TAG, "setApiPassphrase() Exception");
    throw new AfexException(AfexExceptionType.NA.toString());
  }
}

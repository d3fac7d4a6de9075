/*
 * Acts as a stateless forwarder: each method calls the same method on the static instanceHolder
 * and returns its result or lets its AfexException through untouched. Because the target is read
 * on every call, replacing instanceHolder redirects all callers at once, including those that
 * stored the proxy earlier.
 */
package com.torlezo.android.managers.apisignature;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.parcelables.ApiSignatureItem;

import java.util.List;

/**
 * Proxy that forwards every call to the currently selected IApiSignatureManager.
 */
class ProxyApiSignatureManager implements IApiSignatureManager {
  /**
   * Shared by every proxy instance and written only by ApiSignatureManager; it must be set through
   * getInterface before any forwarded call.
   */
  static IApiSignatureManager instanceHolder;

  /**
   * Holds nothing itself, since all state lives in the static field.
   */
  public ProxyApiSignatureManager() {

  }

  @Override
  public boolean addApiSignature(ApiSignatureItem apiSignature) throws AfexException {
    // The field is read fresh here without a lock, so a call racing a broadcast swap may land on
    // either the old or the new backend.
    return instanceHolder.addApiSignature(apiSignature);
  }

  @Override
  public boolean changeApiPassphrase(String oldPassphrase, String newPassphrase) throws AfexException {
    return instanceHolder.changeApiPassphrase(oldPassphrase, newPassphrase);
  }

  @Override
  public boolean clearApiSignatures() throws AfexException {
    return instanceHolder.clearApiSignatures();
  }

  @Override
  public String getApiPassphrase() throws AfexException {
    return instanceHolder.getApiPassphrase();
  }

  @Override
  public ApiSignatureItem getApiSignature(String signatureName) throws AfexException {
    return instanceHolder.getApiSignature(signatureName);
  }

  @Override
  public List<ApiSignatureItem> getApiSignatureList() throws AfexException {
    return instanceHolder.getApiSignatureList();
  }

  @Override
  public String getPackageSignatureType(String packageName) throws AfexException {
    return instanceHolder.getPackageSignatureType(packageName);
  }

  @Override
  public boolean hasApiAccessForCallerPackage() throws AfexException {
    return instanceHolder.hasApiAccessForCallerPackage();
  }

  @Override
  public boolean hasApiSignature(ApiSignatureItem apiSignature) throws AfexException {
    return instanceHolder.hasApiSignature(apiSignature);
  }

  @Override
  public boolean removeApiSignature(ApiSignatureItem apiSignature) throws AfexException {
    return instanceHolder.removeApiSignature(apiSignature);
  }

  @Override
  public boolean resetApiPassphrase() throws AfexException {
    return instanceHolder.resetApiPassphrase();
  }

  @Override
  public boolean setApiPassphrase(String passphrase) throws AfexException {
    return instanceHolder.setApiPassphrase(passphrase);
  }

}

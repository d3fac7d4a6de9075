/*
 * Declares the twelve ApiSignature operations shared by the proxy, Afex, enterprise and lite
 * implementations; each may throw AfexException, which the implementations use for remote
 * failures, unsupported operations and security errors.
 */
package com.torlezo.android.managers.apisignature;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.parcelables.ApiSignatureItem;

import java.util.List;

/**
 * Interface to handle ApiSignature operations.
 */
public interface IApiSignatureManager {

  /**
   * The enterprise backend returns false for a null item, or for a blank name or cert, rather than
   * throwing.
   */
  public boolean addApiSignature(ApiSignatureItem apiSignature) throws AfexException;

  public boolean changeApiPassphrase(String oldPassphrase, String newPassphrase) throws AfexException;

  public boolean clearApiSignatures() throws AfexException;

  public String getApiPassphrase() throws AfexException;

  public ApiSignatureItem getApiSignature(String signatureName) throws AfexException;

  public List<ApiSignatureItem> getApiSignatureList() throws AfexException;

  public String getPackageSignatureType(String packageName) throws AfexException;

  public boolean hasApiAccessForCallerPackage() throws AfexException;

  public boolean hasApiSignature(ApiSignatureItem apiSignature) throws AfexException;

  public boolean removeApiSignature(ApiSignatureItem apiSignature) throws AfexException;

  public boolean resetApiPassphrase() throws AfexException;

  public boolean setApiPassphrase(String passphrase) throws AfexException;

}

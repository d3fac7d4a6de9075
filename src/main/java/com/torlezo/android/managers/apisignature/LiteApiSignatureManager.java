/*
 * Serves as the fallback backend, picked when neither the Afex helper nor the full set of
 * enterprise classes can be loaded, or when a removal broadcast arrives. It holds no state and
 * ignores the context it is given. Every one of its twelve operations throws an AfexException of
 * type NA without reading its arguments, so callers can tell an unsupported device apart from a
 * failed call, which the other backends report as REMOTE or SECURITY.
 */
package com.torlezo.android.managers.apisignature;

import android.content.Context;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.torlezo.android.parcelables.ApiSignatureItem;

import java.util.List;

/**
 * Fallback ApiSignature manager; every operation is reported as not available.
 */
class LiteApiSignatureManager implements IApiSignatureManager {

  /**
   * Constructor.
   */
  LiteApiSignatureManager(Context context) {
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean addApiSignature(ApiSignatureItem apiSignature) throws AfexException {
    // Throwing rather than returning false keeps "not available" distinct from a backend that ran
    // and answered no.
    throw new AfexException(AfexExceptionType.NA.toString());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean changeApiPassphrase(String oldPassphrase, String newPassphrase) throws AfexException {
    throw new AfexException(AfexExceptionType.NA.toString());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean clearApiSignatures() throws AfexException {
    throw new AfexException(AfexExceptionType.NA.toString());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getApiPassphrase() throws AfexException {
    // Even read-only queries throw, so a caller probing availability must catch AfexException
    // rather than test for a null or empty result.
    throw new AfexException(AfexExceptionType.NA.toString());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ApiSignatureItem getApiSignature(String signatureName) throws AfexException {
    throw new AfexException(AfexExceptionType.NA.toString());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<ApiSignatureItem> getApiSignatureList() throws AfexException {
    throw new AfexException(AfexExceptionType.NA.toString());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getPackageSignatureType(String packageName) throws AfexException {
    throw new AfexException(AfexExceptionType.NA.toString());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean hasApiAccessForCallerPackage() throws AfexException {
    // A caller checking access through this backend gets an exception, not false, so that caller
    // cannot treat the check as a plain yes or no.
    throw new AfexException(AfexExceptionType.NA.toString());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean hasApiSignature(ApiSignatureItem apiSignature) throws AfexException {
    throw new AfexException(AfexExceptionType.NA.toString());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean removeApiSignature(ApiSignatureItem apiSignature) throws AfexException {
    throw new AfexException(AfexExceptionType.NA.toString());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean resetApiPassphrase() throws AfexException {
    throw new AfexException(AfexExceptionType.NA.toString());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean setApiPassphrase(String passphrase) throws AfexException {
    throw new AfexException(AfexExceptionType.NA.toString());
  }
}

/*
 * Forwards each ApiSignature operation to a bound remote service and turns transport failures into
 * AfexException. Every public operation first calls interrogateService, which probes the cached
 * handle and, when the probe throws, asks the base manager for a fresh handle through
 * reconnectService; only then is the remote method invoked. The handle in mService is the only
 * state shared between calls, and it is replaced whole on reconnect or disconnect. A
 * RemoteException from any remote call is logged under TAG and rethrown as an AfexException of
 * type REMOTE, with the original as its cause.
 */
package com.torlezo.android.managers.apisignature;

import android.content.Context;
import android.os.RemoteException;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.torlezo.android.interfaces.IApiSignatureService;
import com.torlezo.android.managers.BaseManager;
import com.torlezo.android.parcelables.ApiSignatureItem;

import java.util.List;

import app.log.Logger;

/**
 * Manager to handle ApiSignature operations through the Afex service.
 */
final class AfexApiSignatureManager extends BaseManager implements IApiSignatureManager {

  private static final String TAG = "AfexApiSignatureManager";
  /**
   * Starts null, so the first interrogateService call gets a NullPointerException from its probe,
   * falls into its catch, and fills this field through reconnectService before any remote method
   * runs.
   */
  private IApiSignatureService mService = null;

  /**
   * Constructor.
   */
  AfexApiSignatureManager(Context context) {
    // Passes the Stub class name and the "afex_apisignature" key to BaseManager; after
    // construction mService is still null, and the handle is fetched lazily on the first
    // operation.
    super(context, IApiSignatureService.Stub.class.getName(), "afex_apisignature");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean addApiSignature(ApiSignatureItem apiSignature) throws AfexException {
    // Must run before the remote call so mService is probed and, if needed, replaced; skipping it
    // would leave the first call working on a null handle.
    interrogateService();
    try {
      return this.mService.addApiSignature(apiSignature);
    } catch (RemoteException e) {
      Logger.error(TAG, "addApiSignature() Exception=" + e.toString());
      // Only RemoteException is converted here; unchecked exceptions from the service call
      // propagate unchanged, and the boolean result is passed straight through from the service.
      throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean changeApiPassphrase(String oldPassphrase, String newPassphrase) throws AfexException {
    interrogateService();
    try {
      // Both passphrases go to the service as given, with no null or equality checks on this side,
      // so any validation rests with the service.
      return this.mService.changeApiPassphrase(oldPassphrase, newPassphrase);
    } catch (RemoteException e) {
      Logger.error(TAG, "changeApiPassphrase() Exception=" + e.toString());
      throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean clearApiSignatures() throws AfexException {
    interrogateService();
    try {
      return this.mService.clearApiSignatures();
    } catch (RemoteException e) {
      Logger.error(TAG, "clearApiSignatures() Exception=" + e.toString());
      throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void disconnectService() throws AfexException {
    // Stores whatever handle the base class returns after disconnecting; the next
    // interrogateService probe decides whether a reconnect is needed.
    this.mService = (IApiSignatureService) onServiceDisconnected();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getApiPassphrase() throws AfexException {
    interrogateService();
    try {
      return this.mService.getApiPassphrase();
    } catch (RemoteException e) {
      Logger.error(TAG, "getApiPassphrase() Exception=" + e.toString());
      throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ApiSignatureItem getApiSignature(String signatureName) throws AfexException {
    interrogateService();
    try {
      // The name is passed through unchecked, and the item the service returns is handed back as
      // is.
      return this.mService.getApiSignature(signatureName);
    } catch (RemoteException e) {
      Logger.error(TAG, "getApiSignature() Exception=" + e.toString());
      throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<ApiSignatureItem> getApiSignatureList() throws AfexException {
    interrogateService();
    try {
      // The list from the service call is returned without any further wrapping or filtering.
      return this.mService.getApiSignatureList();
    } catch (RemoteException e) {
      Logger.error(TAG, "getApiSignatureList() Exception=" + e.toString());
      throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getPackageSignatureType(String packageName) throws AfexException {
    interrogateService();
    try {
      return this.mService.getPackageSignatureType(packageName);
    } catch (RemoteException e) {
      Logger.error(TAG, "getPackageSignatureType() Exception=" + e.toString());
      throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean hasApiAccessForCallerPackage() throws AfexException {
    interrogateService();
    try {
      return this.mService.hasApiAccessForCallerPackage();
    } catch (RemoteException e) {
      Logger.error(TAG, "hasApiAccessForCallerPackage() Exception=" + e.toString());
      throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean hasApiSignature(ApiSignatureItem apiSignature) throws AfexException {
    interrogateService();
    try {
      return this.mService.hasApiSignature(apiSignature);
    } catch (RemoteException e) {
      Logger.error(TAG, "hasApiSignature() Exception=" + e.toString());
      throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void interrogateService() throws AfexException {
    try {
      // This is the probe call, and any exception from it counts as the service not being ready,
      // including the NullPointerException raised while the handle is still null.
      this.mService.interrogateService();
    } catch (Exception e) {
      Logger.error(TAG, "interrogateService() Service not ready!");
      // Recovery is one reconnect attempt with no second probe; the caller's remote call then runs
      // against whatever handle reconnectService stored.
      reconnectService();
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void reconnectService() throws AfexException {
    // Replaces the cached handle with the one the base class returns, cast to
    // IApiSignatureService; apart from disconnectService, this is the only place that assigns
    // mService.
    this.mService = (IApiSignatureService) onServiceReconnected();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean removeApiSignature(ApiSignatureItem apiSignature) throws AfexException {
    interrogateService();
    try {
      return this.mService.removeApiSignature(apiSignature);
    } catch (RemoteException e) {
      Logger.error(TAG, "removeApiSignature() Exception=" + e.toString());
      throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean resetApiPassphrase() throws AfexException {
    interrogateService();
    try {
      return this.mService.resetApiPassphrase();
    } catch (RemoteException e) {
      Logger.error(TAG, "resetApiPassphrase() Exception=" + e.toString());
      throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean setApiPassphrase(String passphrase) throws AfexException {
    interrogateService();
    try {
      return this.mService.setApiPassphrase(passphrase);
    } catch (RemoteException e) {
      Logger.error(TAG, "setApiPassphrase() Exception=" + e.toString());
      throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
    }
  }
}

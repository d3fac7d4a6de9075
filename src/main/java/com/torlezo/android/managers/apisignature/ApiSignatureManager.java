/*
 * Hands callers one shared IApiSignatureManager and decides, on first use, which backend sits
 * behind it. getInterface always returns the same proxy object. The static
 * ProxyApiSignatureManager.instanceHolder that the proxy forwards to is chosen once by probing
 * which classes can be loaded: the Afex helper wins, then the three enterprise classes together,
 * and otherwise the lite fallback. A result broadcast handled by the nested receiver swaps the
 * backend by rewriting instanceHolder, so callers that hold the proxy see the change without
 * fetching it again.
 */
package com.torlezo.android.managers.apisignature;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.torlezo.android.exceptions.AfexException;

/**
 * Manager to handle ApiSignature operations. Benefits from
 * {@link com.torlezo.android.exceptions.AfexException} mechanism. Suggested usage is to
 * pass application context.
 *
 * <pre>
 * Context context = this.getApplicationContext();
 * IApiSignatureManager mgr = ApiSignatureManager.getInterface(context);
 * try {
 *   mgr.addApiSignature(apiSignature);
 * } catch(AfexException e) {
 * // handle exception
 * }
 * </pre>
 **/
public final class ApiSignatureManager {
  /**
   * Kept from the first getInterface call only; later calls with other contexts do not replace it,
   * and every backend is built with this one.
   */
  private static Context sContext;
  private static final String AFEX_IDENTIFER_CLASS = "com.android.internal.afex.helper.AfexHelper";
  private static final String SAFE_IDENTIFER_CLASS = "com.samsung.android.knox.EnterpriseDeviceManager";
  private static final String SAFE_LICENSE_IDENTIFER_CLASS = "com.samsung.android.knox.license.EnterpriseLicenseManager";
  private static final String SAFE_SUPPORT_LIBRARY_IDENTIFER_CLASS = "android.app.enterprise.EnterpriseDeviceManager";
  private static final String ACTION_APISIGNATURE_RESULT = "afex.intent.action.apisignature.result";
  private static final boolean DIRECT_AFEX = true;
  private static Object mutex = new Object();
  /**
   * Created eagerly and never reassigned here; what changes over time is the backend the proxy
   * delegates to.
   */
  private volatile static IApiSignatureManager INSTANCE = new ProxyApiSignatureManager();

  private ApiSignatureManager() {
  }

  /**
   * Get manager instance helper.
   */
  private static IApiSignatureManager getIManager() {
    // Checked first, so a device that exposes the Afex helper uses the Afex backend even when the
    // enterprise classes are present too.
    if (hasClass(AFEX_IDENTIFER_CLASS)) {
      return new AfexApiSignatureManager(sContext);
    } else if (hasClass(SAFE_SUPPORT_LIBRARY_IDENTIFER_CLASS) && hasClass(SAFE_IDENTIFER_CLASS)
        && hasClass(SAFE_LICENSE_IDENTIFER_CLASS)) {
      // Requires all three enterprise classes; if any one is missing, the lite backend is used,
      // and all of its operations throw NA.
      return new SafeApiSignatureManager(sContext);
    } else {
      return new LiteApiSignatureManager(sContext);
    }
  }

  /**
   * Get manager instance. Factory design pattern.
   *
   * @return the shared IApiSignatureManager proxy
   */
  public static IApiSignatureManager getInterface(Context context) {
    if (sContext == null)
      sContext = context;
    // Double-checked under mutex so that concurrent first calls build only one backend; once
    // instanceHolder is set, the outer check skips the lock.
    if (ProxyApiSignatureManager.instanceHolder == null) {
      synchronized (mutex) {
        if (ProxyApiSignatureManager.instanceHolder == null) {
          ProxyApiSignatureManager.instanceHolder = getIManager();
        }
      }
    }
    return INSTANCE;
  }

  private static boolean hasClass(String classname) {
    try {
      // Class.forName also initializes the class; only ClassNotFoundException maps to false, so
      // other linkage errors propagate to the caller.
      Class.forName(classname);
      return true;
    } catch (ClassNotFoundException e) {
      return false;
    }
  }

  private static boolean isAfexAccessible() {
    try {
      AfexApiSignatureManager m = new AfexApiSignatureManager(sContext);
      return m.hasApiAccessForCallerPackage();
    } catch (AfexException e) {
      return true;// suppose afex
    }
  }

  private static void registerAfexApiSignatureReceiver() {
    BroadcastReceiver receiver = new AfexApiSignatureReceiver();
    sContext.getApplicationContext().registerReceiver(receiver, new IntentFilter(ACTION_APISIGNATURE_RESULT));
  }

  private static void setAfexManager() {
    ProxyApiSignatureManager.instanceHolder = new AfexApiSignatureManager(sContext);
  }

  private static void setLiteManager() {
    ProxyApiSignatureManager.instanceHolder = new LiteApiSignatureManager(sContext);
  }

  private static class AfexApiSignatureReceiver extends BroadcastReceiver {

    private static final String EXTRA_APISIGNATURE_RESULT = "afex.intent.extra.apisignature.result";
    private static final String RESULT_ADDED = "added";
    private static final String RESULT_REMOVED = "removed";

    @Override
    public void onReceive(Context context, Intent intent) {
      // Other actions are ignored; getAction and the result extra are dereferenced directly, so
      // the intent must carry both.
      if (intent.getAction().equals(ACTION_APISIGNATURE_RESULT)) {
        String state = intent.getStringExtra(EXTRA_APISIGNATURE_RESULT);
        // The value "added" switches every proxy user to a fresh Afex backend and "removed"
        // switches them to the lite one; any other value leaves the current backend in place.
        if (state.equals(RESULT_ADDED)) {
          setAfexManager();
        } else if (state.equals(RESULT_REMOVED)) {
          setLiteManager();
        }
      }
    }
  }
}

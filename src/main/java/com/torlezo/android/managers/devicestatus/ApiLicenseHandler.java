/*
 * Turns license-status broadcasts into callbacks on registered listeners. One shared instance
 * keeps a map from each listener to an optional Handler. The first registration registers a
 * broadcast receiver on the application context, and removing the last listener unregisters it. On
 * each broadcast, the receiver picks a license type from the action and maps the status and
 * error-code extras to one of three outcomes. It then posts that outcome to every listener on that
 * listener's Handler, or on the main looper when none was given.
 */
package com.torlezo.android.managers.devicestatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import com.torlezo.android.exceptions.AfexException;
import com.google.android.collect.Maps;

import app.log.Logger;

import java.util.Map;

final class ApiLicenseHandler {
    private final static String TAG = "ApiLicenseHandler";
    /**
     * Set only by the first getInstance call, and later contexts are ignored. It supplies the
     * application context used for receiver registration and the main looper used for fallback
     * handlers.
     */
    private static Context sContext = null;

    /**
     * The receiver listens for both actions; the first is reported to listeners as TYPE_DEFAULT
     * and the second as TYPE_BACKWARDS.
     */
    private static final String SAFE_ACTION_KNOX_LICENSE_STATUS = "com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS";
    private static final String SAFE_ACTION_BACKWARDS_LICENSE_STATUS = "com.samsung.android.knox.intent.action.LICENSE_STATUS";

    /**
     * Outcome codes passed from the receiver to postToHandler, which uses them to choose which
     * listener callback to run.
     */
    private static final int POST_LICENSE_ADD = 1;
    private static final int POST_LICENSE_ADD_ERROR = 2;
    private static final int POST_LICENSE_TERMINATED = 3;

    /**
     * Maps each listener to the Handler its callbacks run on, and that Handler may be null. The
     * map is also the lock for registration and dispatch, so a broadcast never iterates while the
     * map is being changed.
     */
    private final Map<ApiLicenseListener, Handler> mApiLicenseListener = Maps
	    .newHashMap();

    // The receiver instance that was registered, kept so it can be unregistered.
    private SafeLicenseReceiver mLicenseReceiver;

    /**
     * The instance is created lazily by the holder class on first access, so every caller gets the
     * same object.
     */
    public static ApiLicenseHandler getInstance(Context context) {
	if (sContext == null) {
	    sContext = context;
	}
	return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
	// Handler will be created when it is referenced.
	private final static ApiLicenseHandler INSTANCE = new ApiLicenseHandler();
    }

    private ApiLicenseHandler() {
    }

    private class SafeLicenseReceiver extends BroadcastReceiver {

	/**
	 * Codes read from the broadcast's error-code extra; any code without its own case below goes
	 * to the default branch.
	 */
	private static final int SAFE_ERROR_NONE = 0x00;
	private static final int SAFE_ERROR_NULL_PARAMS = 0x65;
	private static final int SAFE_ERROR_UNKNOWN = 0x66;
	private static final int SAFE_ERROR_INVALID_LICENSE = 0xc9;
	private static final int SAFE_ERROR_LICENSE_TERMINATED = 0xcb;
	private static final int SAFE_ERROR_INVALID_PACKAGE_NAME = 0xcc;
	private static final int SAFE_ERROR_NOT_CURRENT_DATE = 0xcd;
	private static final int SAFE_ERROR_SIGNATURE_MISMATCH = 0xce;
	private static final int SAFE_ERROR_VERSION_CODE_MISMATCH = 0xcf;
	private static final int SAFE_ERROR_INTERNAL = 0x12d;
	private static final int SAFE_ERROR_INTERNAL_SERVER = 0x191;
	private static final int SAFE_ERROR_NETWORK_DISCONNECTED = 0x1f5;
	private static final int SAFE_ERROR_NETWORK_GENERAL = 0x1f6;
	private static final int SAFE_ERROR_USER_DISAGREES_LICENSE_AGREEMENT = 0x259;
	private static final int SAFE_ERROR_LICENSE_DEACTIVATED = 0x2bc;
	private static final int SAFE_ERROR_LICENSE_EXPIRED = 0x2bd;
	private static final int SAFE_ERROR_LICENSE_QUANTITY_EXHAUSTED = 0x2be;
	private static final int SAFE_ERROR_LICENSE_ACTIVATION_NOT_FOUND = 0x2bf;

	private static final int SAFE_LICENSE_RESULT_TYPE_ACTIVATION = 0x320;
	private static final int SAFE_LICENSE_RESULT_TYPE_VALIDATION = 0x321;
	private static final int SAFE_LICENSE_RESULT_TYPE_DEACTIVATION = 0x322;

	private static final String SAFE_STATUS_SUCCESS = "success";

	private static final String SAFE_EXTRA_LICENSE_STATUS = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS";
	private static final String SAFE_EXTRA_LICENSE_ERROR_CODE = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_ERROR_CODE";

	private static final String SAFE_EXTRA_BACKWARDS_LICENSE_STATUS = "com.samsung.android.knox.intent.extra.LICENSE_STATUS";
	private static final String SAFE_EXTRA_BACKWARDS_LICENSE_ERROR_CODE = "com.samsung.android.knox.intent.extra.LICENSE_ERROR_CODE";

	@Override
	public void onReceive(Context context, Intent intent) {
	    // A missing status extra produces no callback at all. "success" reports an added license,
	    // and any other status reads the error code, which defaults to SAFE_ERROR_UNKNOWN when the
	    // extra is absent.
	    if (intent.getAction().equals(SAFE_ACTION_KNOX_LICENSE_STATUS)) {
		String status = intent.getStringExtra(SAFE_EXTRA_LICENSE_STATUS);
		if (status != null) {
		    if (status.equals(SAFE_STATUS_SUCCESS)) {
			postToListeners(
				ApiLicenseListener.TYPE_DEFAULT,
				POST_LICENSE_ADD);
		    } else {
			int errorCode = intent.getIntExtra(
				SAFE_EXTRA_LICENSE_ERROR_CODE,
				SAFE_ERROR_UNKNOWN);

			// Maps broadcast codes onto the listener's smaller set: for example,
			// SAFE_ERROR_NETWORK_GENERAL becomes onLicenseAdditionFailed with ERROR_NETWORK.
			// SAFE_ERROR_LICENSE_TERMINATED instead goes to onLicenseTerminated with no error
			// code.
			switch (errorCode) {
			case SAFE_ERROR_NULL_PARAMS:
			case SAFE_ERROR_UNKNOWN:
			    postToListeners(ApiLicenseListener.TYPE_DEFAULT,
				    POST_LICENSE_ADD_ERROR,
				    ApiLicenseListener.ERROR_UNKNOWN);
			    break;

			case SAFE_ERROR_INTERNAL:
			case SAFE_ERROR_INTERNAL_SERVER:
			    postToListeners(ApiLicenseListener.TYPE_DEFAULT,
				    POST_LICENSE_ADD_ERROR,
				    ApiLicenseListener.ERROR_INTERNAL);
			    break;

			case SAFE_ERROR_INVALID_LICENSE:
			    postToListeners(ApiLicenseListener.TYPE_DEFAULT,
				    POST_LICENSE_ADD_ERROR,
				    ApiLicenseListener.ERROR_INVALID);
			    break;

			case SAFE_ERROR_LICENSE_TERMINATED:
			    postToListeners(ApiLicenseListener.TYPE_DEFAULT,
				    POST_LICENSE_TERMINATED);
			    break;

			case SAFE_ERROR_USER_DISAGREES_LICENSE_AGREEMENT:
			    postToListeners(ApiLicenseListener.TYPE_DEFAULT,
				    POST_LICENSE_ADD_ERROR,
				    ApiLicenseListener.ERROR_ABORTED);
			    break;

			case SAFE_ERROR_NETWORK_DISCONNECTED:
			case SAFE_ERROR_NETWORK_GENERAL:
			    postToListeners(ApiLicenseListener.TYPE_DEFAULT,
				    POST_LICENSE_ADD_ERROR,
				    ApiLicenseListener.ERROR_NETWORK);
			    break;
			// Unmatched codes such as SAFE_ERROR_LICENSE_EXPIRED or
			// SAFE_ERROR_INVALID_PACKAGE_NAME are reported as ERROR_UNKNOWN.
			default:
			    postToListeners(ApiLicenseListener.TYPE_DEFAULT,
				    POST_LICENSE_ADD_ERROR,
				    ApiLicenseListener.ERROR_UNKNOWN);
			    break;
			}

		    }
		}
	    } else if (intent.getAction().equals(
		    SAFE_ACTION_BACKWARDS_LICENSE_STATUS)) {
		// Same mapping as the branch above, but it reads the backwards extras and reports
		// TYPE_BACKWARDS.
		String status = intent
			.getStringExtra(SAFE_EXTRA_BACKWARDS_LICENSE_STATUS);
		if (status != null) {
		    if (status.equals(SAFE_STATUS_SUCCESS)) {
			postToListeners(
				ApiLicenseListener.TYPE_BACKWARDS,
				POST_LICENSE_ADD);
		    } else {
			int errorCode = intent.getIntExtra(
				SAFE_EXTRA_BACKWARDS_LICENSE_ERROR_CODE,
				SAFE_ERROR_UNKNOWN);

			switch (errorCode) {
			case SAFE_ERROR_NULL_PARAMS:
			case SAFE_ERROR_UNKNOWN:
			    postToListeners(ApiLicenseListener.TYPE_BACKWARDS,
				    POST_LICENSE_ADD_ERROR,
				    ApiLicenseListener.ERROR_UNKNOWN);
			    break;

			case SAFE_ERROR_INTERNAL:
			case SAFE_ERROR_INTERNAL_SERVER:
			    postToListeners(ApiLicenseListener.TYPE_BACKWARDS,
				    POST_LICENSE_ADD_ERROR,
				    ApiLicenseListener.ERROR_INTERNAL);
			    break;

			case SAFE_ERROR_INVALID_LICENSE:
			    postToListeners(ApiLicenseListener.TYPE_BACKWARDS,
				    POST_LICENSE_ADD_ERROR,
				    ApiLicenseListener.ERROR_INVALID);
			    break;

			case SAFE_ERROR_LICENSE_TERMINATED:
			    postToListeners(ApiLicenseListener.TYPE_BACKWARDS,
				    POST_LICENSE_TERMINATED);
			    break;

			case SAFE_ERROR_USER_DISAGREES_LICENSE_AGREEMENT:
			    postToListeners(ApiLicenseListener.TYPE_BACKWARDS,
				    POST_LICENSE_ADD_ERROR,
				    ApiLicenseListener.ERROR_ABORTED);
			    break;

			case SAFE_ERROR_NETWORK_DISCONNECTED:
			case SAFE_ERROR_NETWORK_GENERAL:
			    postToListeners(ApiLicenseListener.TYPE_BACKWARDS,
				    POST_LICENSE_ADD_ERROR,
				    ApiLicenseListener.ERROR_NETWORK);
			    break;
			default:
			    postToListeners(ApiLicenseListener.TYPE_BACKWARDS,
				    POST_LICENSE_ADD_ERROR,
				    ApiLicenseListener.ERROR_UNKNOWN);
			    break;
			}
		    }
		}
	    }
	}
    }

    /**
     * Schedules one callback for one listener, which then runs later on the handler's thread
     * rather than inside onReceive. Without a Handler, a new one is built on the stored context's
     * main looper, so that call needs getInstance to have stored a non-null context.
     */
    private void postToHandler(final int type, Handler handler,
	    final ApiLicenseListener listener, final int result,
	    final int errorCode) {
	Handler mHandler = handler;

	if (mHandler == null) {
	    mHandler = new Handler(sContext.getMainLooper());
	}

	mHandler.post(new Runnable() {

	    @Override
	    public void run() {
		// An unrecognised result posts a runnable that calls nothing.
		switch (result) {
		case POST_LICENSE_ADD:
		    listener.onLicenseAdded(type);
		    break;
		case POST_LICENSE_ADD_ERROR:
		    listener.onLicenseAdditionFailed(type, errorCode);
		    break;
		case POST_LICENSE_TERMINATED:
		    listener.onLicenseTerminated(type);
		    break;
		}
	    }

	});
    }

    /**
     * Used for success and termination, whose callbacks take no error code, so the 0 never reaches
     * a listener.
     */
    private void postToListeners(int type, int result) {
	postToListeners(type, result, 0);
    }

    /**
     * Only posts happen under the lock, so a listener removed after this returns can still receive
     * a callback that was already queued.
     */
    private void postToListeners(int type, int result, int errorCode) {
	synchronized (mApiLicenseListener) {
	    for (Map.Entry<ApiLicenseListener, Handler> entry : mApiLicenseListener
		    .entrySet()) {
		postToHandler(type, entry.getValue(), entry.getKey(), result,
			errorCode);
	    }
	}
    }

    /**
     * Called with the map lock held, and only when the map goes from empty to one entry, so a
     * single receiver is active at a time.
     */
    private void registerLicenseReceiver() {
	IntentFilter licenseFilter = new IntentFilter();
	licenseFilter.addAction(SAFE_ACTION_KNOX_LICENSE_STATUS);
	licenseFilter.addAction(SAFE_ACTION_BACKWARDS_LICENSE_STATUS);
	mLicenseReceiver = new SafeLicenseReceiver();
	sContext.getApplicationContext().registerReceiver(
		mLicenseReceiver, licenseFilter);
    }

    /**
     * The null check makes a repeated call do nothing, and clearing the field lets the next
     * registration create a fresh receiver.
     */
    private void unregisterLicenseReceiver() {
	if (mLicenseReceiver != null) {
	    sContext.getApplicationContext().unregisterReceiver(mLicenseReceiver);
	    mLicenseReceiver = null;
	}
    }

    /**
     * Returns false for a null or already-registered listener and changes nothing in that case. A
     * null handler is accepted and means callbacks run on the main looper. Emptiness is read
     * before put so that the receiver is registered only when the first listener arrives.
     */
    public boolean registerApiLicenseListener(
	    final ApiLicenseListener apiLicenseListener, Handler handler)
	    throws AfexException {

	if (apiLicenseListener == null) {
	    return false;
	}

	synchronized (mApiLicenseListener) {
	    if (mApiLicenseListener.containsKey(apiLicenseListener)) {
		Logger.debug(TAG, "the listener already registered");
		return false;
	    }

	    boolean isEntryEmpty = mApiLicenseListener.isEmpty();
	    mApiLicenseListener.put(apiLicenseListener, handler);

	    if (isEntryEmpty) {
		registerLicenseReceiver();
	    }
	}

	return true;
    }

    /**
     * Returns false for a null or unknown listener. Removing the last listener unregisters the
     * receiver, and a later registration registers a new one.
     */
    public boolean unregisterApiLicenseListener(
	    final ApiLicenseListener apiLicenseListener) throws AfexException {

	if (apiLicenseListener == null) {
	    return false;
	}

	synchronized (mApiLicenseListener) {
	    if (!mApiLicenseListener.containsKey(apiLicenseListener)) {
		Log.e(TAG, "Listener was not previously added");
		return false;
	    }

	    mApiLicenseListener.remove(apiLicenseListener);

	    if (mApiLicenseListener.isEmpty()) {
		unregisterLicenseReceiver();
	    }
	}

	return true;
    }
}

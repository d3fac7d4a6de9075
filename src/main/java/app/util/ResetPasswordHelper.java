package app.util;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.deviceadmin.DeviceAdminManager;
import com.torlezo.android.managers.deviceadmin.IDeviceAdminManager;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;

public abstract class ResetPasswordHelper
{
  private static final String logTag = "e0";

  private static byte[] generateToken(Context context) {
    SecureRandom sr = null;
    try {
      sr = SecureRandom.getInstance("SHA1PRNG");
      // 32 bytes are drawn and stored before they are handed to the policy manager, so the saved
      // copy and the registered token stay the same.
      byte[] tokenBytes = sr.generateSeed(32);
      storeToken(context, tokenBytes);
      return tokenBytes;
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    return null;
  }

  private static byte[] loadToken(Context context) {
    // Device-protected storage can be read before the user first unlocks, and that is when a
    // stored token is needed.
    SharedPreferences prefs = context.createDeviceProtectedStorageContext().getSharedPreferences(
        "CredsSharedPreferences", Context.MODE_PRIVATE);

    byte[] decoded = null;
    String encoded = prefs.getString("token", null);
    if (encoded != null) {
      decoded = Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8));
    }
    return decoded;
  }

  private static void storeToken(Context context, byte[] tokenBytes) {
    SharedPreferences.Editor editor = context.createDeviceProtectedStorageContext().getSharedPreferences(
        "CredsSharedPreferences", Context.MODE_PRIVATE).edit();
    if (tokenBytes != null) {
      editor.putString("token", Base64.getEncoder().encodeToString(tokenBytes));
    } else {
      editor.remove("token");
    }
    editor.commit();
  }

  /**
   * Returns true only when the password was reset. forceLock locks the screen only after a
   * successful reset.
   */
  public static boolean resetPassword(Context context, String newPassword, boolean forceLock, int flags) {
    boolean result;

    try {
      DevicePolicyManager policyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
      IDeviceAdminManager adminManager = DeviceAdminManager.getInterface(context);
      ComponentName admin = adminManager.getActiveAdmin();

      byte[] tokenBytes = loadToken(context);
      // A token is created again when none is stored or the system no longer holds it active. The
      // old token is cleared first so the two cannot differ.
      if (tokenBytes == null || !policyManager.isResetPasswordTokenActive(admin)) {
        policyManager.clearResetPasswordToken(admin);
        tokenBytes = generateToken(context); // generate and store token
        policyManager.setResetPasswordToken(admin, tokenBytes);
      }

      // A token that is still inactive after being set cannot be used, so the stored copy is
      // deleted and the next call starts over.
      if (!policyManager.isResetPasswordTokenActive(admin)) {
        Log.e(logTag, "setResetPasswordToken isResetPasswordTokenActive: false");
        storeToken(context, null);
        policyManager.clearResetPasswordToken(admin);
        result = false;
      } else {
        result = policyManager.resetPasswordWithToken(admin, newPassword, tokenBytes, flags);
        if (!result) {
          Log.e(logTag, "resetPassword result: false");
        } else if (forceLock) {
          policyManager.lockNow();
        }
      }
    } catch (AfexException afex) {
      afex.printStackTrace();
      result = false;
    }
    return result;
  }
}

/*
 * Sets a device PIN through a reset password token registered with BasePasswordPolicy, keeping the
 * raw token in private SharedPreferences so later calls can reuse it. setPinCode loads the stored
 * token, creates and registers a fresh random one when none is stored or the policy reports it
 * inactive, then resets the password with it and can lock the device. If the token is still
 * inactive, both the stored copy and the registered token are cleared so the next call starts
 * over.
 */
package com.torlezo.android.managers.lockscreen;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.samsung.android.knox.container.BasePasswordPolicy;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;

public final class CredentialsUtil {

    private static final String TAG = CredentialsUtil.class.getSimpleName();
    private static final String SHARED_PREFERENCES_NAME = "CredsSharedPreferences";
    private static final String KEY_TOKEN = "token";

    /**
     * Produces 32 random bytes and saves them before returning them; returns null if the SHA1PRNG
     * algorithm is unavailable.
     */
    private static byte[] generateRandomPasswordToken(Context context) {
        SecureRandom secureRandom = null;
        try {
            secureRandom = SecureRandom.getInstance("SHA1PRNG");
            byte[] random = secureRandom.generateSeed(32);
            savePasswordResetTokenToPreference(context, random);
            return random;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static byte[] loadPasswordResetTokenFromPreference(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        String token = sharedPreferences.getString(KEY_TOKEN, null);
        if (token != null) {
            // The preference holds Base64 text, for example a 32-byte token is stored as 44
            // characters, so it is decoded back to the raw bytes here.
            byte[] resultByte = token.getBytes(StandardCharsets.UTF_8);
            byte[] decoder = java.util.Base64.getDecoder().decode(resultByte);
            return decoder;
        } else {
            return null;
        }
    }

    private static void savePasswordResetTokenToPreference(Context context, byte[] token) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // A null token deletes the key, which is how setPinCode discards a token that did not
        // become active.
        if (token != null) {
            edit.putString(KEY_TOKEN, Base64.getEncoder().encodeToString(token));
        } else {
            edit.remove(KEY_TOKEN);
        }
        // commit writes synchronously, so the token is persisted before the policy is asked to use
        // it.
        edit.commit();
    }


    public static boolean setPinCode(ComponentName componentName, BasePasswordPolicy basePasswordPolicy, Context context, String password, boolean shouldLockDevice, int quality) {
        DevicePolicyManager mainDPM = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);

        byte[] token = loadPasswordResetTokenFromPreference(context);
        // Clear and recreate the reset password token when it is missing or inactive.
        if (token == null || !basePasswordPolicy.isResetPasswordTokenActive(componentName)) {
            // Clears any existing token before registering the new one, so the policy and the
            // preference refer to the same bytes.
            boolean result = basePasswordPolicy.clearResetPasswordToken(componentName);
            Log.i(TAG, "clearResetPasswordToken: " + result);
            token = generateRandomPasswordToken(context);
            boolean setResetPasswordToken = basePasswordPolicy.setResetPasswordToken(componentName, token);
            Log.i(TAG, "setResetPasswordToken: " + setResetPasswordToken);
        }

        // Rechecked after a possible regeneration; only an active token is passed to
        // resetPasswordWithToken, with quality forwarded unchanged.
        if (basePasswordPolicy.isResetPasswordTokenActive(componentName)) {
            boolean result = basePasswordPolicy.resetPasswordWithToken(componentName, password, token, quality);
            if (result) {
                // The device is locked only after a successful reset, and true is returned whether
                // or not it was locked.
                if (shouldLockDevice) {
                    mainDPM.lockNow();
                }
                return true;
            } else {
                Log.e(TAG, "resetPassword result: false");
            }
        } else {
            Log.e(TAG, "setResetPasswordToken isResetPasswordTokenActive: false");
            savePasswordResetTokenToPreference(context, null);
            basePasswordPolicy.clearResetPasswordToken(componentName);
        }

        return false;
    }


}

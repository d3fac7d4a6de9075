/*
 * Applies a few system settings through Android's DevicePolicyManager and WallpaperManager from
 * one lazily created singleton that shares a static Context. The Context stored by getInstance is
 * used by every later call, so getInstance must run before any other method. The screenshot and
 * factory-reset methods return false unless the app is the owner app and a caller device admin
 * component is found. setWallpaper streams an existing file into WallpaperManager.
 */
package com.torlezo.android.managers.systemconfig;

import android.app.WallpaperManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.UserManager;

import admin.AdminHelper;
import app.log.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

final class LiteSystemConfigHandler {
    private static final String TAG = "LiteSystemConfigHandler";

    private static Context sContext;

    /**
     * The holder class is loaded only on first access, so the JVM creates INSTANCE lazily and
     * once, without explicit locking.
     */
    private static final class InstanceHolder {
        private static final LiteSystemConfigHandler INSTANCE = new LiteSystemConfigHandler();
    }

    private DevicePolicyManager getDpm(){
        return (DevicePolicyManager) sContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    /**
     * Only the first non-null context is kept; if the first call passes null, a later call can
     * still set it.
     */
    public static LiteSystemConfigHandler getInstance(Context sContext) {
        if (LiteSystemConfigHandler.sContext == null) {
            LiteSystemConfigHandler.sContext = sContext;
        }
        return LiteSystemConfigHandler.InstanceHolder.INSTANCE;
    }

    public boolean isScreenshotBlocked() {
        // Not being the owner app yields false, the same value as "not blocked".
        if(!AdminHelper.isOwnerApp(sContext)){
            return false;
        }

        ComponentName dpmAdmin = AdminHelper.getCallerDeviceAdmin(sContext);
        if(dpmAdmin == null){
            return false;
        }

        return getDpm().getScreenCaptureDisabled(dpmAdmin);
    }

    public boolean setFactoryResetBlocked(boolean state) {
        if(!AdminHelper.isOwnerApp(sContext)){
            return false;
        }

        ComponentName dpmAdmin = AdminHelper.getCallerDeviceAdmin(sContext);
        if(dpmAdmin == null){
            return false;
        }

        DevicePolicyManager dpm = getDpm();
        // true adds the DISALLOW_FACTORY_RESET user restriction and false clears it.
        if(state) {
            dpm.addUserRestriction(dpmAdmin, UserManager.DISALLOW_FACTORY_RESET);
        }else{
            dpm.clearUserRestriction(dpmAdmin, UserManager.DISALLOW_FACTORY_RESET);
        }

        // Once both checks pass this returns true; nothing from the policy call is inspected.
        return true;
    }

    public boolean setScreenshotBlocked(boolean state) {
        if(!AdminHelper.isOwnerApp(sContext)){
            return false;
        }

        ComponentName dpmAdmin = AdminHelper.getCallerDeviceAdmin(sContext);
        if(dpmAdmin == null){
            return false;
        }

        getDpm().setScreenCaptureDisabled(dpmAdmin, state);

        return true;
    }

    public boolean setWallpaper(String absoluteFilePath) {
        boolean result = false;

        // A null, empty or whitespace-only path returns false without logging.
        if (absoluteFilePath == null || absoluteFilePath.trim().isEmpty()) {
            return result;
        }

        File wallpaperFile = new File(absoluteFilePath);
        if (!wallpaperFile.exists()) {
            Logger.error(TAG, "setWallpaper() Wallpaper file does not exist under " + absoluteFilePath
                    + " path");
            return result;
        }

        try {
            FileInputStream wallpaperFileStream = new FileInputStream(wallpaperFile);
            InputStream inputStream = new BufferedInputStream(wallpaperFileStream);
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(sContext);

            // The finally block closes both streams even when setStream throws.
            try {
                wallpaperManager.setStream(inputStream);
            } finally {
                inputStream.close();
                wallpaperFileStream.close();
            }

            result = true;
        } catch (IOException e) {
            Logger.error(TAG, "setWallpaper() Exception=" + e.toString(), e);
        }

        return result;
    }
}

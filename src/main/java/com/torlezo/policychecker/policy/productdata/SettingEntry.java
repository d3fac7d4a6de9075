/*
 * Holds a named setting with a string value whose identity is its name alone. equals and hashCode
 * both read only name, so entries with the same name but different values compare equal and hash
 * alike. A fixed table of setting name strings is built from PolicySetting constants when the
 * class is initialized. toString renders both parts in one line.
 */
package com.torlezo.policychecker.policy.productdata;

import device.policy.PolicySetting;

public class SettingEntry {

    /**
     * Built once, during class initialization, by calling toString on each listed PolicySetting
     * constant in the order written, so loading this class also initializes PolicySetting, and an
     * exception thrown while building the array makes the class load fail. Each element is
     * whatever that constant's toString returns. The array is static, and Gson skips static fields
     * by default, so it is never read from or written to JSON.
     */
    private static final String[] NAME_SET = {PolicySetting.ADB_BLOCKED.toString(),
                                              PolicySetting.ADB_ENABLED.toString(),
                                              PolicySetting.ADD_USER_BLOCKED.toString(),
                                              PolicySetting.ADJUST_VOLUME_BLOCKED.toString(),
                                              PolicySetting.ALL_BROWSERS_BLOCKED.toString(),
                                              PolicySetting.ALL_TETHERING_BLOCKED.toString(),
                                              PolicySetting.APPS_CONTROL_BLOCKED.toString(),
                                              PolicySetting.AUTO_DATE_TIME.toString(),
                                              PolicySetting.AUTOMATIC_TIME_ZONE.toString(),
                                              PolicySetting.AUTO_RESTORE_BLOCKED.toString(),
                                              PolicySetting.AUTO_SYNC_WHILE_ROAMING_BLOCKED
                                                  .toString(),
                                              PolicySetting.BACKUP_BLOCKED.toString(),
                                              PolicySetting.BLUETOOTH_BLOCKLED.toString(),
                                              PolicySetting.BLUETOOTH_ON.toString(),
                                              PolicySetting.BOOT_ANIMATION.toString(),
                                              PolicySetting.CAMERA_BLOCKED.toString(),
                                              PolicySetting.CAMERA_PICTURE_BLOCKED.toString(),
                                              PolicySetting.CAMERA_VIDEO_BLOCKED.toString(),
                                              PolicySetting.CONFIG_BLUETOOTH_BLOCKED.toString(),
                                              PolicySetting.CONFIG_CELL_BROADCASTS_BLOCKED
                                                  .toString(),
                                              PolicySetting.CONFIG_CREDENTIALS_BLOCKED.toString(),
                                              PolicySetting.CONFIG_MOBILE_NETWORKS_BLOCKED
                                                  .toString(),
                                              PolicySetting.CONFIG_TETHERING_BLOCKED.toString(),
                                              PolicySetting.CONFIG_VPN_BLOCKED.toString(),
                                              PolicySetting.CONFIG_WIFI_BLOCKED.toString(),
                                              PolicySetting.COPY_PASTE_BLOCKED.toString(),
                                              PolicySetting.CRASH_REPORT_BLOCKED.toString(),
                                              PolicySetting.CUSTOM_NTP_SERVER.toString(),
                                              PolicySetting.CREATE_WINDOWS_BLOCKED.toString(),
                                              PolicySetting.CROSS_PROFILE_COPY_PASTE_BLOCKED
                                                  .toString(),
                                              PolicySetting.DATA_ROAMING.toString(),
                                              PolicySetting.DATE_FORMAT.toString(),
                                              PolicySetting.DATE_TIME_CHANGE_BLOCKED.toString(),
                                              PolicySetting.DEBUGGING_FEATURES_BLOCKED.toString(),
                                              PolicySetting.DEFAULT_BROWSER.toString(),
                                              PolicySetting.DEFAULT_LAUNCHER.toString(),
                                              PolicySetting.DEFAULT_INPUT_METHOD.toString(),
                                              PolicySetting.DEVICE_ADMIN_BLOCKED.toString(),
                                              PolicySetting.DISABLE_STATUSBAR.toString(),
                                              PolicySetting.DISABLE_CONTROLLABLE_APPS.toString(),
                                              PolicySetting.DOWNLOAD_OVER_MOBILE_BLOCKED.toString(),
                                              PolicySetting.HOTSPOT_CONFIG_CHANGE_BLOCKED
                                                  .toString(),
                                              PolicySetting.INSTALL_BLOCKED.toString(),
                                              PolicySetting.INSTALL_NON_MARKET_APPS.toString(),
                                              PolicySetting.INSTALL_UNKNOWN_SOURCES_BLOCKED
                                                  .toString(),
                                              PolicySetting.KIOSK_LAUNCHER.toString(),
                                              PolicySetting.LOCALE.toString(),
                                              PolicySetting.LOCATION_PROVIDERS_BLOCKED.toString(),
                                              PolicySetting.LOCATION_PROVIDERS_ENABLE.toString(),
                                              PolicySetting.MASTER_CLEAR_BLOCKED.toString(),
                                              PolicySetting.MOBILE_DATA_BLOCKED.toString(),
                                              PolicySetting.MOBILE_DATA_ENABLE.toString(),
                                              PolicySetting.MOBILE_DATA_STATE_CHANGE_BLOCKED
                                                  .toString(),
                                              PolicySetting.MODIFY_ACCOUNTS_BLOCKED.toString(),
                                              PolicySetting.MOUNT_PHYSICAL_MEDIA_BLOCKED.toString(),
                                              PolicySetting.NON_MARKET_INSTALL_BLOCKED.toString(),
                                              PolicySetting.OTA_BLOCKED.toString(),
                                              PolicySetting.OUTGOING_CALLS_BLOCKED.toString(),
                                              PolicySetting.PACKAGE_VERIFIER_BLOCKED.toString(),
                                              PolicySetting.PACKAGE_VERIFIER_ENABLE.toString(),
                                              PolicySetting.PROXY_GLOBAL.toString(),
                                              PolicySetting.RECENT_APPS_DIALOG_BLOCKED.toString(),
                                              PolicySetting.REMOVE_USER_BLOCKED.toString(),
                                              PolicySetting.SCREENSHOT_BLOCKED.toString(),
                                              PolicySetting.SCREEN_PASSWORD.toString(),
                                              PolicySetting.SDCARD_BLOCKED.toString(),
                                              PolicySetting.SHARE_LOCATION_BLOCKED.toString(),
                                              PolicySetting.SMS_BLOCKED.toString(),
                                              PolicySetting.TEXT_SELECTION_BLOCKED.toString(),
                                              PolicySetting.TEXT_SHOW_PASSWORD.toString(),
                                              PolicySetting.TIME_12_24.toString(),
                                              PolicySetting.TIME_ZONE.toString(),
                                              PolicySetting.UNINSTALL_BLOCKED.toString(),
                                              PolicySetting.UNMUTE_MICROPHONE_BLOCKED.toString(),
                                              PolicySetting.USB_FILE_TRANSFER_BLOCKED.toString(),
                                              PolicySetting.USB_STORAGE_BLOCKED.toString(),
                                              PolicySetting.USB_TETHERING_BLOCKED.toString(),
                                              PolicySetting.USB_HOST_BLOCKED.toString(),
                                              PolicySetting.VOLUME_ALARM.toString(),
                                              PolicySetting.VOLUME_MUSIC.toString(),
                                              PolicySetting.VOLUME_NOTIFICATION.toString(),
                                              PolicySetting.VOLUME_RING.toString(),
                                              PolicySetting.VOLUME_SYSTEM.toString(),
                                              PolicySetting.VPN_BLOCKED.toString(),
                                              PolicySetting.WALLPAPER.toString(),
                                              PolicySetting.WIFI_BLOCKED.toString(),
                                              PolicySetting.WIFI_ON.toString(),
                                              PolicySetting.WIFI_PROFILE_ADD_BLOCKED.toString(),
                                              PolicySetting.WIFI_PASSWD_SHOW_BLOCKED.toString(),
                                              PolicySetting.WIFI_STATE_CHANGE_BLOCKED.toString(),
                                              PolicySetting.WIFI_TETHERING_BLOCKED.toString(),
                                              PolicySetting.DISABLE_TOUCH_SCREEN.toString(),
                                              PolicySetting.DISABLE_SLEEP_WAKE_BUTTON.toString(),
                                              PolicySetting.MODIFY_NOTIFICATION_BLOCKED.toString(),
                                              PolicySetting.GLOBAL_BACKGROUD_CHECK_ALLOWED.toString(),
                                              PolicySetting.TOUCH_ID_BLOCKED.toString(),
                                              PolicySetting.ALLOW_VOICE_DIALING.toString(),
                                              PolicySetting.ALLOW_SIRI_WHILE_LOCKED.toString(),
                                              PolicySetting.ALLOW_CONTROL_CENTER_WHILE_LOCKED
                                                  .toString(),
                                              PolicySetting.ALLOW_TODAY_WHILE_LOCKED.toString(),
                                              PolicySetting.ALLOW_VIDEO_CONFERENCING.toString()};
    /**
     * Gives the entry its identity for equals and hashCode. It must be non-null before either is
     * called, because both call methods on it directly.
     */
    private String name;
    /**
     * Kept as a string whatever kind of setting it is; a JSON boolean or number arrives as its
     * text, so true becomes "true" and 5 becomes "5". It plays no part in equality.
     */
    private String value;

    /**
     * Compares names only and ignores value, so {WIFI_ON, "true"} equals {WIFI_ON, "false"}.
     * Adding both to a HashSet keeps just the first, and List.contains finds either. It assumes o
     * is a SettingEntry and that this entry's name is set, since the cast and the call on name
     * rely on both. A null name on the other entry gives false, because String.equals(null) is
     * false.
     */
    @Override
    public boolean equals(Object o) {
        SettingEntry other = (SettingEntry) o;
        return name.equals(other.getName());
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /**
     * Matches equals by hashing name alone, so two entries with the same name land in the same
     * hash bucket whatever their values.
     */
    @Override
    public int hashCode() {
        return name.hashCode();
    }

    /**
     * Changing the name of an entry already held in a HashSet, or used as a HashMap key, changes
     * its hash, so later lookups for it miss; set the name before storing the entry.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * For name WIFI_ON and value true it yields Setting [name=WIFI_ON, value=true]; a null part
     * prints as null, since string concatenation turns null into that text.
     */
    @Override
    public String toString() {
        return "Setting [name=" + name + ", value=" + value + "]";
    }

}

/*
 * Copies layout resource ids from the generated R class into static fields when the class is first
 * used, for inflating the update dialogs and screens.
 */
package ota;

public abstract class LayoutResIds {

    public static int selectOtaUpdatesDialog;
    public static int selectOtaUpdatesDialogAb;
    public static int otaInfo;
    public static int otaSettings;

    public LayoutResIds() {
    }

    static {
        selectOtaUpdatesDialog = R.layout.activity_select_otaupdates_alert_dialog;
        selectOtaUpdatesDialogAb = R.layout.activity_select_otaupdates_alert_dialog_ab;
        otaInfo = R.layout.ota_info;
        otaSettings = R.layout.ota_settings;
    }
}

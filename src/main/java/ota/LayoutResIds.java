package ota;

/**
 * Static copies of the two dialog layout ids, plain and A/B, filled when the class loads.
 */
public abstract class LayoutResIds {

    public static int selectOtaUpdatesDialog;
    public static int selectOtaUpdatesDialogAb;

    public LayoutResIds() {
    }

    static {
        selectOtaUpdatesDialog = R.layout.activity_select_otaupdates_alert_dialog;
        selectOtaUpdatesDialogAb = R.layout.activity_select_otaupdates_alert_dialog_ab;
    }
}

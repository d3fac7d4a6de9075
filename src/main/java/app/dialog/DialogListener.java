package app.dialog;

/**
 * Told which button of a confirm or message dialog the user pressed.
 */
public interface DialogListener {

    void onConfirm();

    /**
     * Neither callback takes an argument, so one listener cannot tell dialogs apart.
     */
    void onCancel();
}

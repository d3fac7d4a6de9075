/*
 * Copies string resource ids from the generated R class into public static fields, so code can
 * refer to them by these names. The values are set once, in the static initialiser, when the class
 * is first used.
 */
package ota;

public abstract class StringResIds {

    public static int fileDoesNotExist;
    public static int cancel;
    public static int memCardError;
    public static int monkey;
    public static int applyUpdate;
    public static int versionInPackage;
    public static int versionPrevious;
    public static int errorCurrentPostBuild;
    public static int errorCurrentSystemVersion;
    public static int iniError;
    public static int progressApply;
    public static int progressRebooting;
    public static int progressVerifying;
    public static int verifyUpdate;
    public static int invalidCertificate;
    public static int signatureMismatch;
    public static int deltaNewVersionSame;
    public static int deltaNewVersionSmaller;
    public static int deltaPreviousVersion;
    public static int fullNewVersionSameOrSmaller;
    public static int fullNewVersionSmaller;
    public static int fullPreviousVersion;
    public static int applyActionLabel;
    public static int autoOtaCheckKey;
    public static int buttonApplyUpdate;
    public static int buttonDownload;
    public static int buttonInactive;
    public static int downloadActionLabel;
    public static int downloadDescription;
    public static int downloadTitle;
    public static int errorDownloadFailed;
    public static int errorUpdateMismatch;
    public static int keyCheckUpdate;
    public static int messageActionUnavailable;
    public static int messageCheckTimeout;
    public static int messageCheckingUpdate;
    public static int messageNoUpdate;
    public static int statusApplyingUpdate;
    public static int statusBatteryLow;
    public static int statusDownloadPaused;
    public static int statusDownloading;
    public static int updateAvailableText;
    public static int updateAvailableTitle;
    public static int updateReadyText;
    public static int updateReadyTitle;
    public static int wifiOnlyKey;

    /**
     * The class is abstract, so this constructor runs only for subclasses; every field is static
     * and needs no instance.
     */
    public StringResIds() {

    }

    static {
        // Each assignment copies the id of the named string. The fields are not final, so any code
        // can overwrite them after this block runs.
        fileDoesNotExist = R.string.file_does_not_exist;
        cancel = R.string.cancel;
        memCardError = R.string.mem_card_error;
        monkey = R.string.monkey;
        applyUpdate = R.string.software_update_apply_update;
        versionInPackage = R.string.software_update_descrtiption_version_in_package;
        versionPrevious = R.string.software_update_descrtiption_version_previous;
        errorCurrentPostBuild = R.string.software_update_error_current_post_build;
        errorCurrentSystemVersion = R.string.software_update_error_current_system_version;
        iniError = R.string.software_update_ini_error;
        progressApply = R.string.software_update_progress_message_apply;
        progressRebooting = R.string.software_update_progress_message_rebooting;
        progressVerifying = R.string.software_update_progress_message_verifying;
        verifyUpdate = R.string.software_update_verify_update;
        // The verification, version-error and later labels follow the same pattern. A renamed or
        // deleted string resource breaks the build here rather than at run time.
        invalidCertificate = R.string.verification_error_invalid_certificate;
        signatureMismatch = R.string.verification_error_signature_mismatch;
        deltaNewVersionSame = R.string.version_error_delta_new_version_same;
        deltaNewVersionSmaller = R.string.version_error_delta_new_version_smaller;
        deltaPreviousVersion = R.string.version_error_delta_previous_version;
        fullNewVersionSameOrSmaller = R.string.version_error_full_new_version_same_or_smaller;
        fullNewVersionSmaller = R.string.version_error_full_new_version_smaller;
        fullPreviousVersion = R.string.version_error_full_previous_version;
        applyActionLabel = R.string.applyActionLabel;
        autoOtaCheckKey = R.string.autoOtaCheckKey;
        buttonApplyUpdate = R.string.buttonApplyUpdate;
        buttonDownload = R.string.buttonDownload;
        buttonInactive = R.string.buttonInactive;
        downloadActionLabel = R.string.downloadActionLabel;
        downloadDescription = R.string.downloadDescription;
        downloadTitle = R.string.downloadTitle;
        errorDownloadFailed = R.string.errorDownloadFailed;
        errorUpdateMismatch = R.string.errorUpdateMismatch;
        keyCheckUpdate = R.string.keyCheckUpdate;
        messageActionUnavailable = R.string.messageActionUnavailable;
        messageCheckTimeout = R.string.messageCheckTimeout;
        messageCheckingUpdate = R.string.messageCheckingUpdate;
        messageNoUpdate = R.string.messageNoUpdate;
        statusApplyingUpdate = R.string.statusApplyingUpdate;
        statusBatteryLow = R.string.statusBatteryLow;
        statusDownloadPaused = R.string.statusDownloadPaused;
        statusDownloading = R.string.statusDownloading;
        updateAvailableText = R.string.updateAvailableText;
        updateAvailableTitle = R.string.updateAvailableTitle;
        updateReadyText = R.string.updateReadyText;
        updateReadyTitle = R.string.updateReadyTitle;
        wifiOnlyKey = R.string.wifiOnlyKey;
    }
}

/*
 * Publishes string ids as public static ints: thirty-one integer literals written in the source,
 * and twenty-one values read from R.string when StringIds is first initialized. None of the fields
 * is final, so readers see run-time values. The literal group keeps its numbers whatever R holds.
 */
package app.state;

public abstract class StringIds
{
    /**
     * The literal fields are listed in ascending numeric order.
     */
    public static int textOk = 2131820587;
    public static int textCancel = 2131820588;
    public static int textYes = 2131820589;
    public static int textNo = 2131820590;
    public static int textNa = 2131820591;
    public static int textAdd = 2131820760;
    public static int pageGuideIottransfer = 2131820761;
    public static int pageConfigDalrerelConfig = 2131820762;
    public static int appName = 2131820954;
    public static int webserverName = 2131820955;
    public static int cpuMismatchErrorMessage = 2131820956;
    public static int unsuccessfulDownloadErrorMessage = 2131820957;
    public static int titleActivityMain = 2131820988;
    public static int actionSettings = 2131820990;
    public static int companyName = 2131820991;
    public static int dialogRegisterConfirmationText = 2131821005;
    public static int dialogRegisterConfirmationNegativeButtonText = 2131821006;
    public static int dialogRegisterConfirmationPositiveButtonText = 2131821007;
    public static int dialogRegisterResultDeviceName = 2131821008;
    public static int dialogRegisterResultAppKey = 2131821012;
    public static int dialogRegisterResultSecretKey = 2131821013;
    public static int debugWebpageLoadedText = 2131821015;
    public static int debugAuthRequestReceived = 2131821016;
    public static int fragmentConfigDownstreamButton = 2131821019;
    public static int fragmentConfigUpstreamButton = 2131821020;
    public static int aboutPageLocalContent = 2131821022;
    public static int dialogCancel = 2131821024;
    public static int dialogRegisterResultTitle = 2131821027;
    public static int dialogDalrerelSaveErrorTitle = 2131821030;
    public static int dialogYes = 2131821032;
    public static int noNetworkConnectionErrorMessage = 2131821290;

    /**
     * Ids that the callers read by these names, taken from R.
     */
    public static int busyMessage;
    public static int cancelLabel;
    public static int confirmLabel;
    public static int contentOpenError;
    public static int contentStoreLabel;
    /**
     * deleteColor, downloadingColor, installedColor and notInstalledColor come from R.string, not
     * R.color, so they hold string resource ids.
     */
    public static int deleteColor;
    public static int deleteConfirmMessage;
    public static int deletedMessage;
    public static int dialogTitle;
    public static int download;
    public static int downloading;
    public static int downloadingColor;
    public static int downloadingMessage;
    public static int error_title;
    public static int info_format;
    public static int installedColor;
    public static int network_error;
    public static int no_comments;
    public static int notInstalledColor;
    public static int open;
    public static int update;

    static {
        // Runs once, on the first use of StringIds, and each field takes the R.string entry of
        // exactly the same name. A field added without a line here stays 0.
        busyMessage = R.string.busyMessage;
        cancelLabel = R.string.cancelLabel;
        confirmLabel = R.string.confirmLabel;
        contentOpenError = R.string.contentOpenError;
        contentStoreLabel = R.string.contentStoreLabel;
        deleteColor = R.string.deleteColor;
        deleteConfirmMessage = R.string.deleteConfirmMessage;
        deletedMessage = R.string.deletedMessage;
        dialogTitle = R.string.dialogTitle;
        download = R.string.download;
        downloading = R.string.downloading;
        downloadingColor = R.string.downloadingColor;
        downloadingMessage = R.string.downloadingMessage;
        error_title = R.string.error_title;
        info_format = R.string.info_format;
        installedColor = R.string.installedColor;
        network_error = R.string.network_error;
        no_comments = R.string.no_comments;
        notInstalledColor = R.string.notInstalledColor;
        open = R.string.open;
        update = R.string.update;
    }
}

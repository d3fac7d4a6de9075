package app.state;

public abstract class StringIds
{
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
}

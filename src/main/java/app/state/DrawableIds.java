package app.state;

public abstract class DrawableIds
{
    public static int icLogo = 2131230819;
    public static int icSearchWhite24dp = 2131230957;
    public static int icArrowBack = 2131231269;
    public static int icArrowDownward = 2131231270;
    public static int icArrowUpward = 2131231271;
    public static int icBack = 2131231272;
    public static int icError = 2131231279;
    public static int icAdd = 2131231288;
    public static int icRemove = 2131231289;
    public static int icWarning = 2131231306;
    public static int icWarningIgnite = 2131231309;
    public static int btnConnectIcon = 2131231498;
    public static int btnDisconnectIcon = 2131231499;
    public static int btnStatusIcon = 2131231500;
    public static int icLogImage = 2131231559;
    public static int icDoneWhite24dp = 2131231664;
    public static int icSla = 2131231725;
    public static int icWifiConfigExport = 2131231729;
    public static int icWifiConfigImport = 2131231730;
    public static int icWifiConfigLocal = 2131231732;
    public static int icWifiConfigScan = 2131231733;
}

/*
 * Exposes drawable ids as public static ints in two groups: integer literals written in the
 * source, and values copied from the generated R.drawable class when DrawableIds is first
 * initialized. The fields are not final, so callers read the current value at run time instead of
 * an inlined constant.
 */
package app.state;

public abstract class DrawableIds
{
    /**
     * These literals, listed in ascending numeric order, are not linked to R and keep their
     * numbers whatever R holds.
     */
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

    /**
     * Ids that the callers read by these names, taken from R.
     */
    public static int APPLICATION;
    public static int AUDIO;
    public static int GENERIC;
    public static int IMAGE;
    public static int INSTALLED;
    public static int PDF;
    public static int VIDEO;
    public static int bg_downloading;
    public static int bg_installed;
    public static int bg_not_installed;
    public static int bg_update;
    public static int contentStoreIcon;
    public static int deleteIcon;
    public static int dialogIcon;
    public static int downloadIcon;
    /**
     * ic_application, ic_audio, ic_video and ic_download read R entries separate from those behind
     * APPLICATION, AUDIO, VIDEO and downloadIcon, so the two name families are not
     * interchangeable.
     */
    public static int ic_application;
    public static int ic_audio;
    public static int ic_download;
    public static int ic_open;
    public static int ic_update;
    public static int ic_video;
    public static int installIcon;
    public static int openIcon;

    static {
        // Each field takes the R.drawable entry named on the right, which can differ from the
        // field name; e.g. contentStoreIcon reads content_store_icon. A field added without an
        // assignment here stays 0.
        APPLICATION = R.drawable.application;
        AUDIO = R.drawable.audio;
        GENERIC = R.drawable.generic;
        IMAGE = R.drawable.image;
        INSTALLED = R.drawable.installed;
        PDF = R.drawable.pdf;
        VIDEO = R.drawable.video;
        bg_downloading = R.drawable.bg_downloading;
        bg_installed = R.drawable.bg_installed;
        bg_not_installed = R.drawable.bg_not_installed;
        bg_update = R.drawable.bg_update;
        contentStoreIcon = R.drawable.content_store_icon;
        deleteIcon = R.drawable.delete_icon;
        dialogIcon = R.drawable.dialog_icon;
        downloadIcon = R.drawable.download_icon;
        ic_application = R.drawable.ic_application;
        ic_audio = R.drawable.ic_audio;
        ic_download = R.drawable.ic_download;
        // ic_open and openIcon likewise come from different entries, ic_open and open_icon.
        ic_open = R.drawable.ic_open;
        ic_update = R.drawable.ic_update;
        ic_video = R.drawable.ic_video;
        installIcon = R.drawable.install_icon;
        openIcon = R.drawable.open_icon;
    }
}

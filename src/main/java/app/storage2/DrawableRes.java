/*
 * Exposes drawable resource ids as static int fields in two groups: lettered fields set from
 * literals at declaration, and named fields copied from R.drawable by a static initializer when
 * the class first initializes. No field is final, so any code can overwrite a value and every
 * later reader sees the change.
 */
package app.storage2;

import com.torlezo.android.modiverse.R;

/**
 * Holds drawable resource ids
 */
public abstract class DrawableRes {
    /**
     * Literal values fixed at declaration; they are not read from R, so they keep these numbers
     * whatever R holds.
     */
    public static int drawableA = 2131230827;
    public static int drawableB = 2131230828;
    public static int drawableC = 2131230829;
    public static int drawableD = 2131230830;
    public static int drawableE = 2131230831;
    public static int drawableF = 2131231289;
    public static int drawableG = 2131231301;
    public static int drawableH = 2131231302;
    public static int drawableI = 2131231309;
    public static int drawableJ = 2131231498;
    public static int drawableK = 2131231499;
    public static int drawableL = 2131231500;
    public static int drawableM = 2131231503;
    public static int drawableN = 2131231513;
    public static int drawableO = 2131231514;
    public static int drawableP = 2131231541;
    public static int drawableQ = 2131231542;
    public static int drawableR = 2131231543;
    public static int drawableS = 2131231544;

    /**
     * Ids that the callers read by these names, taken from R.
     */
    public static int appStoreIcon;
    /**
     * These named fields start at 0, but a caller reading them from outside triggers class
     * initialization first, so the static block has already filled each one.
     */
    public static int buttonDownloadingBackground;
    public static int buttonInstallBackground;
    public static int buttonOpenBackground;
    public static int buttonUpdateBackground;
    public static int button_downloading;
    public static int button_installed;
    public static int button_not_installed;
    public static int button_update;
    public static int button_update_available;
    public static int defaultAppIcon;
    public static int drawer_shadow;
    public static int galleryPlaceholder;
    public static int ic_download;
    public static int ic_drawer;
    public static int ic_icon_actionbar;
    public static int ic_open;
    public static int ic_update;
    public static int iconDownload;
    public static int iconOpen;
    public static int iconUpdate;
    public static int sectionFourIcon;
    public static int sectionFourIconSelected;
    public static int sectionOneIcon;
    public static int sectionOneIconSelected;
    public static int sectionTwoIcon;
    public static int sectionTwoIconSelected;

    static {
        // Each field takes the R.drawable entry with the snake_case form of its name, e.g.
        // buttonOpenBackground takes button_open_background.
        appStoreIcon = R.drawable.app_store_icon;
        buttonDownloadingBackground = R.drawable.button_downloading_background;
        buttonInstallBackground = R.drawable.button_install_background;
        buttonOpenBackground = R.drawable.button_open_background;
        buttonUpdateBackground = R.drawable.button_update_background;
        // These snake_case fields share their R name exactly, unlike the camelCase ones above.
        button_downloading = R.drawable.button_downloading;
        button_installed = R.drawable.button_installed;
        button_not_installed = R.drawable.button_not_installed;
        button_update = R.drawable.button_update;
        button_update_available = R.drawable.button_update_available;
        defaultAppIcon = R.drawable.default_app_icon;
        drawer_shadow = R.drawable.drawer_shadow;
        galleryPlaceholder = R.drawable.gallery_placeholder;
        ic_download = R.drawable.ic_download;
        ic_drawer = R.drawable.ic_drawer;
        ic_icon_actionbar = R.drawable.ic_icon_actionbar;
        ic_open = R.drawable.ic_open;
        ic_update = R.drawable.ic_update;
        iconDownload = R.drawable.icon_download;
        iconOpen = R.drawable.icon_open;
        iconUpdate = R.drawable.icon_update;
        // Section icons come in pairs, a plain and a Selected variant, each mapped to its own R
        // entry; sections one, two and four appear, with no section three.
        sectionFourIcon = R.drawable.section_four_icon;
        sectionFourIconSelected = R.drawable.section_four_icon_selected;
        sectionOneIcon = R.drawable.section_one_icon;
        sectionOneIconSelected = R.drawable.section_one_icon_selected;
        sectionTwoIcon = R.drawable.section_two_icon;
        sectionTwoIconSelected = R.drawable.section_two_icon_selected;
    }
}

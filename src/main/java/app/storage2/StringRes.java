/*
 * Exposes string resource ids as static int fields: lettered fields holding literals fixed at
 * declaration, and named fields that a static initializer copies from R.string when the class
 * first initializes. No field is final, so a write from anywhere changes what later readers see.
 */
package app.storage2;

import com.torlezo.android.modiverse.R;

/**
 * Holds string resource ids
 */
public abstract class StringRes {
    /**
     * Literal values set here and not read from R.string, so they stay fixed whatever R holds.
     */
    public static int stringA = 2131820650;
    public static int stringB = 2131820617;
    public static int stringC = 2131820618;
    public static int stringD = 2131820651;
    public static int stringE = 2131820621;
    public static int stringF = 2131820652;
    public static int stringG = 2131820622;
    public static int stringH = 2131820654;
    public static int stringI = 2131820655;
    public static int stringJ = 2131820625;
    public static int stringK = 2131820628;
    public static int stringL = 2131820632;
    public static int stringM = 2131820641;
    public static int stringN = 2131820642;
    public static int stringO = 2131820643;
    public static int stringP = 2131820644;
    public static int stringQ = 2131820645;
    public static int stringR = 2131820646;
    public static int stringS = 2131820647;
    public static int stringT = 2131820648;
    public static int stringU = 2131820658;
    public static int stringV = 2131820760;
    public static int stringW = 2131820761;
    public static int stringX = 2131820762;

    /**
     * Ids that the callers read by these names, taken from R.
     */
    public static int appStoreLabel;
    /**
     * Named fields keep the R.string names exactly, snake_case and camelCase alike, so each
     * assignment below copies the entry of the same name.
     */
    public static int closeDrawer;
    public static int connection_error_message;
    public static int connection_error_title;
    public static int downloading;
    public static int downloadingText;
    public static int drawerActive;
    public static int exitConfirmation;
    public static int extra_information_format;
    /**
     * install and installAction, open and openText, update and updateText, uninstall and
     * uninstallText, and downloading and downloadingText each copy a different R.string entry.
     */
    public static int install;
    public static int installAction;
    public static int itemListEmpty;
    public static int no;
    public static int open;
    public static int openDrawer;
    public static int openText;
    public static int searchResultIntro;
    /**
     * The title and subtitle numbers are used as they stand: titles 0, 3 and 5 and subtitles 1, 2
     * and 4 each have their own entry.
     */
    public static int subtitleItem1;
    public static int subtitleItem2;
    public static int subtitleItem4;
    public static int titleFour;
    public static int titleItem0;
    public static int titleItem3;
    public static int titleItem5;
    public static int titleOne;
    public static int titleTwo;
    public static int titleTypeFour;
    public static int titleTypeOne;
    public static int titleTypeTwo;
    public static int uninstall;
    public static int uninstallText;
    public static int update;
    public static int updateText;
    public static int url_unavailable;
    public static int versionFormat;
    public static int yes;

    static {
        // Runs once during class initialization, after the lettered fields get their literals, so
        // callers read the R.string values unless some code has reassigned them.
        appStoreLabel = R.string.appStoreLabel;
        closeDrawer = R.string.closeDrawer;
        connection_error_message = R.string.connection_error_message;
        connection_error_title = R.string.connection_error_title;
        downloading = R.string.downloading;
        downloadingText = R.string.downloadingText;
        drawerActive = R.string.drawerActive;
        exitConfirmation = R.string.exitConfirmation;
        extra_information_format = R.string.extra_information_format;
        install = R.string.install;
        installAction = R.string.installAction;
        itemListEmpty = R.string.itemListEmpty;
        no = R.string.no;
        open = R.string.open;
        openDrawer = R.string.openDrawer;
        openText = R.string.openText;
        searchResultIntro = R.string.searchResultIntro;
        subtitleItem1 = R.string.subtitleItem1;
        subtitleItem2 = R.string.subtitleItem2;
        subtitleItem4 = R.string.subtitleItem4;
        titleFour = R.string.titleFour;
        titleItem0 = R.string.titleItem0;
        titleItem3 = R.string.titleItem3;
        titleItem5 = R.string.titleItem5;
        titleOne = R.string.titleOne;
        titleTwo = R.string.titleTwo;
        titleTypeFour = R.string.titleTypeFour;
        titleTypeOne = R.string.titleTypeOne;
        titleTypeTwo = R.string.titleTypeTwo;
        uninstall = R.string.uninstall;
        uninstallText = R.string.uninstallText;
        update = R.string.update;
        updateText = R.string.updateText;
        url_unavailable = R.string.url_unavailable;
        versionFormat = R.string.versionFormat;
        yes = R.string.yes;
    }
}

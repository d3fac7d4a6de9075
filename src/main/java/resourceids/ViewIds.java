/*
 * Mirrors thirty R.id values into public static int fields when the class is first initialized,
 * each field taking the R.id entry of exactly the same name. The fields are not final, so readers
 * get the value held at run time rather than an inlined constant.
 */
package resourceids;

import com.torlezo.android.modiverse.R;

/**
 * View ids of the permission screens and the list rows.
 */
public abstract class ViewIds {

    /**
     * The fields here and the assignments below list the names in the same alphabetical order. A
     * field added here needs a matching assignment there, or it stays 0.
     */
    public static int backgroundLocationButton;
    public static int backgroundLocationDetail;
    public static int backgroundLocationFooter;
    public static int backgroundLocationInfo;
    public static int backgroundLocationNote;
    public static int backgroundLocationSubtitle;
    public static int backgroundLocationTitle;
    public static int batteryOptimizationButton;
    public static int checkedText;
    public static int itemText;
    public static int launcherActionButton;
    public static int launcherButtonContainer;
    public static int launcherDescription;
    public static int manageStorageButton;
    public static int otherLauncherIcon;
    public static int otherLauncherLabel;
    public static int overlayButton;
    public static int overlayDescription;
    public static int overlaySettingsText;
    public static int overlayTitle;
    public static int selfLauncherIcon;
    public static int selfLauncherLabel;
    public static int unknownSourcesButton;
    public static int unknownSourcesDescription;
    public static int unknownSourcesTitle;
    public static int unknownSourcesWarning;
    public static int usageAccessAppIcon;
    public static int usageAccessAppLabel;
    public static int usageAccessButton;
    public static int usageAccessDescription;

    static {
        // Java runs this block before any field of ViewIds is first read, so callers never see the
        // default 0 for an assigned field.
        backgroundLocationButton = R.id.backgroundLocationButton;
        backgroundLocationDetail = R.id.backgroundLocationDetail;
        backgroundLocationFooter = R.id.backgroundLocationFooter;
        backgroundLocationInfo = R.id.backgroundLocationInfo;
        backgroundLocationNote = R.id.backgroundLocationNote;
        backgroundLocationSubtitle = R.id.backgroundLocationSubtitle;
        backgroundLocationTitle = R.id.backgroundLocationTitle;
        batteryOptimizationButton = R.id.batteryOptimizationButton;
        checkedText = R.id.checkedText;
        itemText = R.id.itemText;
        launcherActionButton = R.id.launcherActionButton;
        launcherButtonContainer = R.id.launcherButtonContainer;
        launcherDescription = R.id.launcherDescription;
        manageStorageButton = R.id.manageStorageButton;
        otherLauncherIcon = R.id.otherLauncherIcon;
        otherLauncherLabel = R.id.otherLauncherLabel;
        overlayButton = R.id.overlayButton;
        overlayDescription = R.id.overlayDescription;
        overlaySettingsText = R.id.overlaySettingsText;
        overlayTitle = R.id.overlayTitle;
        selfLauncherIcon = R.id.selfLauncherIcon;
        selfLauncherLabel = R.id.selfLauncherLabel;
        unknownSourcesButton = R.id.unknownSourcesButton;
        unknownSourcesDescription = R.id.unknownSourcesDescription;
        unknownSourcesTitle = R.id.unknownSourcesTitle;
        unknownSourcesWarning = R.id.unknownSourcesWarning;
        usageAccessAppIcon = R.id.usageAccessAppIcon;
        usageAccessAppLabel = R.id.usageAccessAppLabel;
        usageAccessButton = R.id.usageAccessButton;
        usageAccessDescription = R.id.usageAccessDescription;
    }
}

/*
 * Exposes layout resource ids as static int fields: lettered fields set from literals at
 * declaration, and named fields copied from R.layout by a static initializer on first use of the
 * class. Nothing is final, so any code can replace a value.
 */
package app.storage2;

import com.torlezo.android.modiverse.R;

/**
 * Holds layout resource ids
 */
public abstract class LayoutRes {
    /**
     * Literal values, not read from R.layout.
     */
    public static int layoutA = 2131492915;
    public static int layoutB = 2131492916;
    public static int layoutC = 2131492917;
    public static int layoutD = 2131492918;
    public static int layoutE = 2131492920;
    public static int layoutF = 2131492921;
    public static int layoutG = 2131492923;
    public static int layoutH = 2131492924;
    public static int layoutI = 2131492925;
    public static int layoutJ = 2131492927;
    public static int layoutK = 2131492928;
    public static int layoutL = 2131492929;

    /**
     * Ids that the callers read by these names, taken from R.
     */
    public static int activity_app_detail;
    public static int appListItem;
    public static int app_detail_images;
    public static int app_store;
    public static int collapsible_edittext;
    public static int commentItem;
    public static int dialog_review;
    public static int gridFragment;
    public static int item_pager_image;
    public static int sectionItem;
    public static int sectionTitleItem;
    public static int startup;
    public static int store_search;

    static {
        // Each named field copies the R.layout entry of the same name or of its snake_case form,
        // e.g. appListItem takes app_list_item and gridFragment takes grid_fragment; no two fields
        // share an entry.
        activity_app_detail = R.layout.activity_app_detail;
        appListItem = R.layout.app_list_item;
        app_detail_images = R.layout.app_detail_images;
        app_store = R.layout.app_store;
        collapsible_edittext = R.layout.collapsible_edittext;
        commentItem = R.layout.comment_item;
        dialog_review = R.layout.dialog_review;
        gridFragment = R.layout.grid_fragment;
        item_pager_image = R.layout.item_pager_image;
        sectionItem = R.layout.section_item;
        sectionTitleItem = R.layout.section_title_item;
        startup = R.layout.startup;
        store_search = R.layout.store_search;
    }
}

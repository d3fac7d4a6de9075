/*
 * Exposes view ids as static int fields in two groups: lettered fields set from literals at
 * declaration, and named fields filled from R.id by a static initializer on first use of the
 * class. Most named fields copy the R.id entry of the same name, but a few alias another entry, so
 * different names can find the same view. No field is final, so a write from any code changes the
 * value every later reader sees.
 */
package app.storage2;

import com.torlezo.android.modiverse.R;

/**
 * Holds view id resource ids
 */
public abstract class IdRes {
    /**
     * Literal values, not read from R, so they do not follow changes to R.id.
     */
    public static int idA = 2131296345;
    public static int idB = 2131296396;
    public static int idC = 2131296397;
    public static int idD = 2131296398;
    public static int idE = 2131296410;
    public static int idF = 2131296490;
    public static int idG = 2131296491;
    public static int idH = 2131296492;
    public static int idI = 2131296493;
    public static int idJ = 2131296495;
    public static int idK = 2131296496;
    public static int idL = 2131296497;
    public static int idM = 2131296498;
    public static int idN = 2131296499;
    public static int idO = 2131296500;
    public static int idP = 2131296518;
    public static int idQ = 2131296572;
    public static int idR = 2131296582;
    public static int idS = 2131296597;
    public static int idT = 2131296633;
    public static int idU = 2131296646;
    public static int idV = 2131296652;
    public static int idW = 2131296660;
    public static int idX = 2131296665;
    public static int idY = 2131296713;
    public static int idZ = 2131296724;
    public static int idAA = 2131296807;
    public static int idAB = 2131296829;
    public static int idAC = 2131296870;
    public static int idAD = 2131296871;
    public static int idAE = 2131296872;
    public static int idAF = 2131296873;
    public static int idAG = 2131296885;
    public static int idAH = 2131296887;
    public static int idAI = 2131296888;
    public static int idAJ = 2131296919;
    public static int idAK = 2131296989;
    public static int idAL = 2131297022;
    public static int idAM = 2131297023;
    public static int idAN = 2131297024;
    public static int idAO = 2131297026;
    public static int idAP = 2131297053;
    public static int idAQ = 2131297058;
    public static int idAR = 2131297085;
    public static int idAS = 2131297087;
    public static int idAT = 2131297111;

    /**
     * Ids that the callers read by these names, taken from R.
     */
    public static int action_button;
    /**
     * Field names follow the R.id names they copy, mixing snake_case and camelCase; renaming an id
     * in R breaks the matching assignment below at compile time.
     */
    public static int action_category;
    public static int action_date;
    public static int action_downloadCount;
    public static int action_rate;
    public static int action_search;
    public static int add_review_button;
    public static int appGrid;
    public static int appIcon;
    public static int app_description;
    public static int app_extra_information;
    public static int app_grid_fragment;
    public static int app_logo;
    public static int app_name;
    public static int app_rating;
    public static int commentHeader;
    public static int comment_date;
    public static int comment_first;
    public static int comment_fourth;
    public static int comment_rating;
    public static int comment_second;
    public static int comment_text;
    public static int comment_third;
    public static int comment_title;
    public static int comments_button;
    public static int contentLayout;
    public static int dateView;
    public static int drawer_layout;
    public static int emptyText;
    public static int fragment2;
    public static int fragmentContainer;
    public static int gallery;
    public static int grid;
    public static int icon;
    public static int image;
    public static int install_button;
    public static int itemIcon;
    public static int itemLabel;
    public static int left_drawer;
    public static int loading;
    public static int open_url_button;
    public static int pager;
    public static int progressBar;
    public static int ratingView;
    public static int rating_bar;
    public static int resultText;
    public static int retryLayout;
    public static int review_rating_bar;
    public static int review_text;
    public static int review_title;
    public static int search_field;
    public static int startupButton;
    public static int subtitle;
    public static int textView;
    public static int title;
    public static int titleLabel;
    public static int titleView;

    static {
        // These assignments run once, in this order, during class initialization; each reads a
        // constant from R.id.
        action_button = R.id.action_button;
        action_category = R.id.action_category;
        action_date = R.id.action_date;
        action_downloadCount = R.id.action_downloadCount;
        action_rate = R.id.action_rate;
        action_search = R.id.action_search;
        add_review_button = R.id.add_review_button;
        appGrid = R.id.appGrid;
        // appIcon and icon both hold R.id.appIcon, so a lookup by either name finds the same view.
        appIcon = R.id.appIcon;
        app_description = R.id.app_description;
        app_extra_information = R.id.app_extra_information;
        // Alias: app_grid_fragment holds R.id.fragmentContainer rather than an id of its own name,
        // so it equals fragment2 and fragmentContainer.
        app_grid_fragment = R.id.fragmentContainer;
        app_logo = R.id.app_logo;
        app_name = R.id.app_name;
        app_rating = R.id.app_rating;
        commentHeader = R.id.commentHeader;
        comment_date = R.id.comment_date;
        // comment_first, comment_second, comment_third and comment_fourth each copy a distinct
        // R.id entry.
        comment_first = R.id.comment_first;
        comment_fourth = R.id.comment_fourth;
        comment_rating = R.id.comment_rating;
        comment_second = R.id.comment_second;
        comment_text = R.id.comment_text;
        comment_third = R.id.comment_third;
        comment_title = R.id.comment_title;
        comments_button = R.id.comments_button;
        contentLayout = R.id.contentLayout;
        dateView = R.id.dateView;
        drawer_layout = R.id.drawer_layout;
        emptyText = R.id.emptyText;
        // Second alias of R.id.fragmentContainer; a lookup with fragment2, app_grid_fragment or
        // fragmentContainer returns the same view.
        fragment2 = R.id.fragmentContainer;
        fragmentContainer = R.id.fragmentContainer;
        gallery = R.id.gallery;
        grid = R.id.grid;
        // Alias of R.id.appIcon, not of an id named icon.
        icon = R.id.appIcon;
        image = R.id.image;
        install_button = R.id.install_button;
        itemIcon = R.id.itemIcon;
        itemLabel = R.id.itemLabel;
        left_drawer = R.id.left_drawer;
        loading = R.id.loading;
        open_url_button = R.id.open_url_button;
        pager = R.id.pager;
        progressBar = R.id.progressBar;
        ratingView = R.id.ratingView;
        rating_bar = R.id.rating_bar;
        resultText = R.id.resultText;
        retryLayout = R.id.retryLayout;
        review_rating_bar = R.id.review_rating_bar;
        review_text = R.id.review_text;
        review_title = R.id.review_title;
        search_field = R.id.search_field;
        startupButton = R.id.startupButton;
        subtitle = R.id.subtitle;
        textView = R.id.textView;
        title = R.id.title;
        titleLabel = R.id.titleLabel;
        titleView = R.id.titleView;
    }
}

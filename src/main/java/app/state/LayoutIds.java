/*
 * Provides layout ids as public static ints: ten integer literals in ascending order, and seven
 * values taken from R.layout when the class initializes. Only the second group follows what R
 * holds.
 */
package app.state;

public abstract class LayoutIds {
    public static int browser = 2131492944;
    public static int fragmentAbout = 2131492945;
    public static int fragmentConfig = 2131492946;
    public static int fragmentLoader = 2131492947;
    public static int fragmentHelp1 = 2131492950;
    public static int fragmentHelp2 = 2131492953;
    public static int fragmentHelp3 = 2131492954;
    public static int fragmentHelp4 = 2131492955;
    public static int fragmentHelp5 = 2131492957;
    public static int fragmentDalrerel = 2131492958;

    /**
     * Ids that the callers read by these names, taken from R.
     */
    public static int ITEM;
    public static int MEDIA_CARD;
    public static int REVIEW_ITEM;
    public static int TITLE_ITEM;
    public static int activity_content_detail;
    public static int dialog_rating;
    public static int gridLayout;

    static {
        ITEM = R.layout.item;
        MEDIA_CARD = R.layout.media_card;
        REVIEW_ITEM = R.layout.review_item;
        TITLE_ITEM = R.layout.title_item;
        activity_content_detail = R.layout.activity_content_detail;
        dialog_rating = R.layout.dialog_rating;
        // The field name differs from its resource here: gridLayout reads R.layout.grid_layout.
        gridLayout = R.layout.grid_layout;
    }
}

package app.state;

public abstract class ColorIds
{
    /**
     * These three are literal ints. The fields after them are read from R.color when the class is
     * first initialized.
     */
    public static int txtLight = 2131099878;
    public static int txtDark = 2131099883;
    public static int iconSelected = 2131099886;

    /**
     * Ids that the callers read by these names, taken from R.
     */
    public static int DEFAULT_BACKGROUND;
    public static int SELECTED_BACKGROUND;
    public static int SELECTED_TEXT;

    static {
        DEFAULT_BACKGROUND = R.color.DEFAULT_BACKGROUND;
        SELECTED_BACKGROUND = R.color.SELECTED_BACKGROUND;
        SELECTED_TEXT = R.color.SELECTED_TEXT;
    }
}

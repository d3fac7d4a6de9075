package app.res;

/**
 * Raw resource id; 0x7f0f0000 is 2131689472, the first entry of its type.
 */
public abstract class RawIds {
    public static int res7f0f0000 = 2131689472;

    /**
     * Ids that the callers read by these names, taken from R.
     */
    public static int clicksToDeveloper;

    static {
        clicksToDeveloper = R.plurals.clicksToDeveloper;
    }
}

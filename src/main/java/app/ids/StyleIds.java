package app.ids;

/**
 * Holds one style resource id; the name suffix 7f08026e is the hex form of 2131231342.
 */
public abstract class StyleIds {
    public static int res7f08026e = 2131231342;
}

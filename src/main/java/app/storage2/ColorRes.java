package app.storage2;

/**
 * Holds color resource ids
 */
public abstract class ColorRes {
    public static int colorA = 2131099822;
    public static int colorB = 2131099823;
    public static int colorC = 2131099828;
}

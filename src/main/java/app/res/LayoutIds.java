package app.res;

/**
 * Layout ids named by their hex value, e.g. 0x7f030006 is 2130903046.
 */
public abstract class LayoutIds {
    public static int res7f030006 = 2130903046;
    public static int res7f030007 = 2130903047;
    public static int res7f030008 = 2130903048;
    public static int res7f030009 = 2130903049;
}

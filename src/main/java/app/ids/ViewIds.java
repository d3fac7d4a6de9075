/*
 * Holds twelve literal resource ids as mutable public static ints with no link to R; a value
 * changes only if a caller assigns it.
 */
package app.ids;

public abstract class ViewIds {
    public static int res7f090053 = 2131296339;
    public static int res7f0900e3 = 2131296483;
    public static int res7f090160 = 2131296608;
    public static int res7f090161 = 2131296609;
    public static int res7f0901b5 = 2131296693;
    public static int res7f09022b = 2131296811;
    public static int res7f090275 = 2131296885;
    public static int res7f090277 = 2131296887;
    public static int res7f090278 = 2131296888;
    public static int res7f0902ac = 2131296940;
    public static int res7f0902cf = 2131296975;
    public static int res7f090366 = 2131297126;
}

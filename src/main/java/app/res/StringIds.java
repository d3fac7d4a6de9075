/*
 * Holds eight literal resource ids as mutable public static ints; it shares its simple name with
 * app.ids.StringIds, so an import must choose the package.
 */
package app.res;

public abstract class StringIds {
    public static int res7f060128 = 2131099944;
    public static int res7f06012a = 2131099946;
    public static int res7f06012e = 2131099950;
    public static int res7f060137 = 2131099959;
    public static int res7f060174 = 2131100020;
    public static int res7f060175 = 2131100021;
    public static int res7f060176 = 2131100022;
    public static int res7f060177 = 2131100023;
}

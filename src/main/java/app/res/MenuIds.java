/*
 * Holds three literal resource ids as mutable public static ints.
 */
package app.res;

public abstract class MenuIds {
    public static int res7f07017b = 2131165563;
    public static int res7f07017c = 2131165564;
    public static int res7f07017d = 2131165565;
}

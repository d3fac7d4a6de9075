/*
 * Holds nine literal resource ids as mutable public static ints; with no static block, each keeps
 * its initializer value unless a caller assigns it.
 */
package app.ids;

public abstract class StringIds {
    public static int res7f0c0084 = 2131492996;
    public static int res7f0c0085 = 2131492997;
    public static int res7f0c0086 = 2131492998;
    public static int res7f0c0087 = 2131492999;
    public static int res7f0c0088 = 2131493000;
    public static int res7f0c0089 = 2131493001;
    public static int res7f0c008a = 2131493002;
    public static int res7f0c0093 = 2131493011;
    public static int res7f0c0094 = 2131493012;
}

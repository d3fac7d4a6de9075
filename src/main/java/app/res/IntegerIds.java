/*
 * Holds one literal resource id as a mutable public static int.
 */
package app.res;

public abstract class IntegerIds {
    public static int res7f140000 = 2132017152;
}

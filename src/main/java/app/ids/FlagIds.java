/*
 * Holds one literal resource id as a mutable public static int.
 */
package app.ids;

public abstract class FlagIds {
    public static int res7f030005 = 2130903045;
}

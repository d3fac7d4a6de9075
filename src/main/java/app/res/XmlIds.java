/*
 * Holds one literal resource id as a mutable public static int.
 */
package app.res;

public abstract class XmlIds {
    public static int res7f0d0006 = 2131558406;
}

/*
 * Holds a single public, non-final static int, animA, set from a literal.
 */
package app.storage2;

public abstract class AnimRes {
    public static int animA = 2131558400;
}

/*
 * Holds one hard-coded integer in a public, non-final static field.
 */
package app.state;

public abstract class AfexManager {
    public static int afexManagerOpensource = 2131558403;
}

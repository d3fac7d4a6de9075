/*
 * Holds two integer string resource IDs as public static fields.
 */
package app.resourceids;

public abstract class StringIds {
    public static int stringAlpha = 2131296621;
    public static int stringBeta = 2131297115;
}

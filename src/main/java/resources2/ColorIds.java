/*
 * Holds integer resource ids for the primary and accent colors.
 */
package resources2;

public abstract class ColorIds {
    public static int primaryColor = 2131296459;
    public static int accentColor = 2131296460;
}

/*
 * Holds two icon identifiers as public static fields that are not final.
 */
package resources3;

public abstract class IconIds {


    public static int ICON_PRIMARY = 2131231581;
    public static int ICON_SECONDARY = 2131231582;


}

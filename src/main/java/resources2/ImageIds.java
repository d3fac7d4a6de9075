/*
 * Holds the integer resource id of the launch icon image.
 */
package resources2;

public abstract class ImageIds {
    public static int launchIcon = 2131230934;
}

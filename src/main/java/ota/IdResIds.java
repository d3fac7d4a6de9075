/*
 * Copies view ids from the generated R class into static fields during class initialisation, so
 * layouts' views can be looked up by these names.
 */
package ota;

public abstract class IdResIds {

    public static int originalContentView;
    public static int nextImage;
    public static int next;
    public static int actionButton;
    public static int settingsContainer;
    public static int statusText;

    public IdResIds() {

    }

    static {
        originalContentView = R.id.OriginalContentView;
        nextImage = R.id.nextImage;
        next = R.id.next;
        actionButton = R.id.actionButton;
        settingsContainer = R.id.settingsContainer;
        statusText = R.id.statusText;
    }
}

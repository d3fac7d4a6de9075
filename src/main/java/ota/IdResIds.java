package ota;

/**
 * Static copies of view id resources, filled when the class loads.
 */
public abstract class IdResIds {

    public static int originalContentView;
    public static int nextImage;
    public static int next;

    public IdResIds() {

    }

    static {
        originalContentView = R.id.OriginalContentView;
        nextImage = R.id.nextImage;
        next = R.id.next;
    }
}

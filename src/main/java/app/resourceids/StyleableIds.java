/*
 * Holds integer indexes and integer ID arrays as public static, non-final fields that any code can
 * read or reassign.
 */
package app.resourceids;

public abstract class StyleableIds {
    /**
     * indexE and indexI have no initializer, so Java sets them to 0.
     */
    public static int indexE;
    public static int indexF = 1;
    public static int indexG = 2;
    public static int indexI;
    public static int indexJ = 1;

    public static int[] playServicesAttrs = {16843173, 16843551, 2130968620};
    public static int[] customAttrs = {2130968940, 2130968941, 2130968942, 2130968943, 2130968944, 2130968945,
            2130968946};
    public static int[] colorAttrs = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968938, 2130968947,
            2130968948, 2130968949, 2130969420};

    /**
     * textAttrs and viewAttrs share the values 16842755 and 16842961; playServicesAttrs and
     * iconAttrs share 16843173.
     */
    public static int[] textAttrs = {16842755, 16842960, 16842961};
    public static int[] viewAttrs = {16842755, 16842961};

    public static int[] mapAttrs = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
            16844048, 16844049, 16844050, 16844051};
    public static int[] iconAttrs = {16843173, 16844052};
}

/*
 * Holds integer attribute resource IDs as public static fields.
 */
package app.resourceids;

/**
 * The fields are not final, so any code can reassign them.
 */
public abstract class AttrIds {
    public static int attrAlpha = 2130771998;
    public static int attrBeta = 2130771999;
    public static int attrGamma = 2130772000;
    public static int attrDelta = 2130772001;
    public static int attrEpsilon = 2130772003;
    public static int attrZeta = 2130772004;
}

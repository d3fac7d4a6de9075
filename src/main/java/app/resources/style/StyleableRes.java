/*
 * Holds styleable attribute arrays, together with the index constants used to read positions
 * within them, all as mutable statics. The index fields run from 0 to 10.
 */
package app.resources.style;

/** Styleable attribute indices and attribute arrays. */
public abstract class StyleableRes {

    public static int styleIndex = 0;

    public static int indexOne = 1;
    public static int indexTwo = 2;
    public static int indexThree = 3;
    public static int indexFour = 4;
    public static int indexFive = 5;
    public static int indexSix = 6;
    public static int indexSeven = 7;
    public static int indexEight = 8;
    public static int indexNine = 9;
    public static int indexTen = 10;

    /**
     * The last entry equals AttrRes.attrFirst, and the first entry also begins styleableSeventh.
     */
    public static int[] styleableFirst = {16843173, 16843551, 2130968620};
    public static int[] styleableSecond = {2130969009, 2130969292};
    public static int[] styleableThird = {16842931, 2130969020, 2130969021, 2130969022, 2130969067, 2130969076, 2130969077};
    public static int[] styleableFourth = {2130968940, 2130968941, 2130968942, 2130968943, 2130968944, 2130968945, 2130968946};
    public static int[] styleableFifth = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968938, 2130968947, 2130968948,
            2130968949, 2130969420};
    /**
     * This is the largest array, with twelve entries, so its last position lies beyond indexTen.
     */
    public static int[] styleableSixth = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051};
    public static int[] styleableSeventh = {16843173, 16844052};
    public static int[] styleableEighth = {16842948, 16842993, 2130968906, 2130968907, 2130968908, 2130968909, 2130968910, 2130969019,
            2130969229, 2130969278, 2130969285};
}

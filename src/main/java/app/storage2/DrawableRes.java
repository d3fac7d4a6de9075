package app.storage2;

/**
 * Holds drawable resource ids
 */
public abstract class DrawableRes {
    public static int drawableA = 2131230827;
    public static int drawableB = 2131230828;
    public static int drawableC = 2131230829;
    public static int drawableD = 2131230830;
    public static int drawableE = 2131230831;
    public static int drawableF = 2131231289;
    public static int drawableG = 2131231301;
    public static int drawableH = 2131231302;
    public static int drawableI = 2131231309;
    public static int drawableJ = 2131231498;
    public static int drawableK = 2131231499;
    public static int drawableL = 2131231500;
    public static int drawableM = 2131231503;
    public static int drawableN = 2131231513;
    public static int drawableO = 2131231514;
    public static int drawableP = 2131231541;
    public static int drawableQ = 2131231542;
    public static int drawableR = 2131231543;
    public static int drawableS = 2131231544;
}

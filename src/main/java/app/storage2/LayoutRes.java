package app.storage2;

/**
 * Holds layout resource ids
 */
public abstract class LayoutRes {
    public static int layoutA = 2131492915;
    public static int layoutB = 2131492916;
    public static int layoutC = 2131492917;
    public static int layoutD = 2131492918;
    public static int layoutE = 2131492920;
    public static int layoutF = 2131492921;
    public static int layoutG = 2131492923;
    public static int layoutH = 2131492924;
    public static int layoutI = 2131492925;
    public static int layoutJ = 2131492927;
    public static int layoutK = 2131492928;
    public static int layoutL = 2131492929;
}

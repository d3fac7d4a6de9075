package app.storage2;

/**
 * Holds string resource ids
 */
public abstract class StringRes {
    /**
     * Comes after the values of the next field, so field order says nothing about id order.
     */
    public static int stringA = 2131820650;
    public static int stringB = 2131820617;
    public static int stringC = 2131820618;
    public static int stringD = 2131820651;
    public static int stringE = 2131820621;
    public static int stringF = 2131820652;
    public static int stringG = 2131820622;
    public static int stringH = 2131820654;
    public static int stringI = 2131820655;
    public static int stringJ = 2131820625;
    public static int stringK = 2131820628;
    public static int stringL = 2131820632;
    public static int stringM = 2131820641;
    public static int stringN = 2131820642;
    public static int stringO = 2131820643;
    public static int stringP = 2131820644;
    public static int stringQ = 2131820645;
    public static int stringR = 2131820646;
    public static int stringS = 2131820647;
    public static int stringT = 2131820648;
    public static int stringU = 2131820658;
    public static int stringV = 2131820760;
    public static int stringW = 2131820761;
    public static int stringX = 2131820762;
}

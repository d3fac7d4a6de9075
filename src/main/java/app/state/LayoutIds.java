package app.state;

public abstract class LayoutIds {
    public static int browser = 2131492944;
    public static int fragmentAbout = 2131492945;
    public static int fragmentConfig = 2131492946;
    public static int fragmentLoader = 2131492947;
    public static int fragmentHelp1 = 2131492950;
    public static int fragmentHelp2 = 2131492953;
    public static int fragmentHelp3 = 2131492954;
    public static int fragmentHelp4 = 2131492955;
    public static int fragmentHelp5 = 2131492957;
    public static int fragmentDalrerel = 2131492958;
}

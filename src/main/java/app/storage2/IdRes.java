package app.storage2;

/**
 * Holds view id resource ids
 */
public abstract class IdRes {
    /**
     * The gaps between values are expected, since ids that are not used here are left out.
     */
    public static int idA = 2131296345;
    public static int idB = 2131296396;
    public static int idC = 2131296397;
    public static int idD = 2131296398;
    public static int idE = 2131296410;
    public static int idF = 2131296490;
    public static int idG = 2131296491;
    public static int idH = 2131296492;
    public static int idI = 2131296493;
    public static int idJ = 2131296495;
    public static int idK = 2131296496;
    public static int idL = 2131296497;
    public static int idM = 2131296498;
    public static int idN = 2131296499;
    public static int idO = 2131296500;
    public static int idP = 2131296518;
    public static int idQ = 2131296572;
    public static int idR = 2131296582;
    public static int idS = 2131296597;
    public static int idT = 2131296633;
    public static int idU = 2131296646;
    public static int idV = 2131296652;
    public static int idW = 2131296660;
    public static int idX = 2131296665;
    public static int idY = 2131296713;
    public static int idZ = 2131296724;
    public static int idAA = 2131296807;
    public static int idAB = 2131296829;
    public static int idAC = 2131296870;
    public static int idAD = 2131296871;
    public static int idAE = 2131296872;
    public static int idAF = 2131296873;
    public static int idAG = 2131296885;
    public static int idAH = 2131296887;
    public static int idAI = 2131296888;
    public static int idAJ = 2131296919;
    public static int idAK = 2131296989;
    public static int idAL = 2131297022;
    public static int idAM = 2131297023;
    public static int idAN = 2131297024;
    public static int idAO = 2131297026;
    public static int idAP = 2131297053;
    public static int idAQ = 2131297058;
    public static int idAR = 2131297085;
    public static int idAS = 2131297087;
    public static int idAT = 2131297111;
}

/*
 * View id resource ids, held as mutable static ints and falling into three runs of consecutive
 * values.
 */
package app.resources3;

/** View id resource ids. */
public abstract class IdRes {

    /**
     * idA to idG are seven consecutive ids starting one above resZ, so resA through idG form one
     * unbroken run of thirty-three values.
     */
    public static int idA = 2131296301;
    public static int idB = 2131296302;
    public static int idC = 2131296303;
    public static int idD = 2131296304;
    public static int idE = 2131296305;
    public static int idF = 2131296306;
    public static int idG = 2131296307;
    /**
     * idH to idL are consecutive, and the values then skip two before idM.
     */
    public static int idH = 2131297004;
    public static int idI = 2131297005;
    public static int idJ = 2131297006;
    public static int idK = 2131297007;
    public static int idL = 2131297008;
    /**
     * idM to idR are six consecutive ids that continue after that two-value gap.
     */
    public static int idM = 2131297011;
    public static int idN = 2131297012;
    public static int idO = 2131297013;
    public static int idP = 2131297014;
    public static int idQ = 2131297015;
    public static int idR = 2131297016;

    /**
     * resA to resZ are twenty-six consecutive ids, one per letter, ending just below idA.
     */
    public static int resA = 2131296275;
    public static int resB = 2131296276;
    public static int resC = 2131296277;
    public static int resD = 2131296278;
    public static int resE = 2131296279;
    public static int resF = 2131296280;
    public static int resG = 2131296281;
    public static int resH = 2131296282;
    public static int resI = 2131296283;
    public static int resJ = 2131296284;
    public static int resK = 2131296285;
    public static int resL = 2131296286;
    public static int resM = 2131296287;
    public static int resN = 2131296288;
    public static int resO = 2131296289;
    public static int resP = 2131296290;
    public static int resQ = 2131296291;
    public static int resR = 2131296292;
    public static int resS = 2131296293;
    public static int resT = 2131296294;
    public static int resU = 2131296295;
    public static int resV = 2131296296;
    public static int resW = 2131296297;
    public static int resX = 2131296298;
    public static int resY = 2131296299;
    public static int resZ = 2131296300;
}

package app.resources4;

/**
 * This class contains 4 resource integer ids.
 */
public abstract class ResIdsGroupA {

    /** First id */
    public static int firstId = 2131296344;
    /** Second id */
    public static int secondId = 2131296811;
    /** Third id */
    public static int thirdId = 2131296939;
    /** Fourth id */
    public static int fourthId = 2131297126;
}

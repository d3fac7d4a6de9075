package app.resources4;

/**
 * This class contains 6 string resource integer ids.
 */
public abstract class StringResIds {

    /** a first string id */
    public static int firstStringId = 2131821497;
    /** a second string id */
    public static int secondStringId = 2131821498;
    /** a third string id */
    public static int thirdStringId = 2131821499;
    /** a fourth string id */
    public static int fourthStringId = 2131821500;
    /** a fifth string id */
    public static int fifthStringId = 2131821502;
    /** a sixth string id */
    public static int sixthStringId = 2131821513;
}

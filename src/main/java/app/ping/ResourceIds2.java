/*
 * Holds four int values, all set in one static initializer when the class is first initialized.
 * The fields are public and not final.
 */
package app.ping;

public abstract class ResourceIds2
{
    public static int resourceIdFive;
    public static int resourceIdFour;
    public static int resourceIdThree;
    public static int resourceIdTwo;
    
    static {
        ResourceIds2.resourceIdTwo = 2131820785;
        ResourceIds2.resourceIdThree = 2131820934;
        ResourceIds2.resourceIdFour = 2131821182;
        ResourceIds2.resourceIdFive = 2131821352;
    }
}

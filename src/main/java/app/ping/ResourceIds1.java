/*
 * Holds one int value, set by the static initializer when the class is first initialized.
 */
package app.ping;

public abstract class ResourceIds1
{
    public static int resourceIdOne;
    
    static {
        ResourceIds1.resourceIdOne = 2131755010;
    }
}

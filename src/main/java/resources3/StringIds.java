/*
 * Holds two text identifiers as public static fields that are not final.
 */
package resources3;

public abstract class StringIds {

    public static int TEXT_TITLE = 2131821234;
    public static int TEXT_MESSAGE = 2131821236;

}

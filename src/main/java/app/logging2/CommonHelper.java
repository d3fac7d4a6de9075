/*
 * Declares a static logging entry point whose body takes no action.
 */
package app.logging2;

public abstract class CommonHelper {

    public static void log(String tag, String message) {

    }
}

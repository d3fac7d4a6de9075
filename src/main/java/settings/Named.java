/*
 * Contract for any object that can report its name as a String.
 */
package settings;

public interface Named {
    String getName();
}

/*
 * Callback that receives an error message as a single string.
 */
package app.cloudmessage;

public interface ErrorListener {
    void onError(String errorMessage);
}

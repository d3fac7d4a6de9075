/*
 * Two-valued outcome held by ActionOutcome: ok or failed.
 */
package app.model3;

public enum ResultCode {
    ok,
    failed,
}

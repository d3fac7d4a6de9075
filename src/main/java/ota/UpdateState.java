/*
 * States the apply task publishes and broadcasts: progress, success and three failures.
 */
package ota;

enum UpdateState {
    IN_PROGRESS, SUCCESS, FAIL_SIGNATURE, FAIL_VERSION, FAIL_LOW_BATTERY;

}

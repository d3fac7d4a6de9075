package com.torlezo.android.modiverse.services.sms.model.request;

/**
 * JSON body posted to the SMS activation service with the code the user received by SMS.
 */
public class UserVerificationCode {
    /**
     * The code is an int: leading zeros of the SMS code are lost, e.g. "0123" is sent as 123.
     */
    private int verificationCode;

    public UserVerificationCode(int verificationCode) {
        this.verificationCode = verificationCode;
    }
}

package com.torlezo.android.modiverse.services.sms.model.request;

/**
 * JSON body posted to the SMS activation service to register a user (phone number) for the device.
 */
public class UserDeviceInfo {
    /**
     * These fields have no getters; only serialization of the request body reads them.
     */
    private String userId;
    private String password;

    public UserDeviceInfo(String userId, String password) {
        this.userId = userId;
        this.password = password;
    }
}

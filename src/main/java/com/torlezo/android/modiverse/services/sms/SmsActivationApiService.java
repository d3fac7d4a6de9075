package com.torlezo.android.modiverse.services.sms;

import com.torlezo.android.modiverse.services.sms.model.request.UserDeviceInfo;
import com.torlezo.android.modiverse.services.sms.model.request.UserVerificationCode;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * JSON API of the SMS activation service: registering the user sends the SMS, activating checks
 * the code from it. The HTTP status code is the result.
 */
public interface SmsActivationApiService {
    /**
     * Both requests post a JSON body. The answer body is taken as a plain string, and the HTTP
     * status code carries the result.
     */
    @POST("register")
    Call<String> sendDeviceInfo(@Body UserDeviceInfo deviceInfo);

    @POST("activate")
    Call<String> sendVerificationCode(@Body UserVerificationCode verificationCode);
}

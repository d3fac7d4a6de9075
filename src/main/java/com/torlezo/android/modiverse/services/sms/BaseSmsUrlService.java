package com.torlezo.android.modiverse.services.sms;

import com.torlezo.android.modiverse.services.sms.model.request.RequestEnvelope;
import com.torlezo.android.modiverse.services.sms.model.response.ResponseEnvelope;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Gateway SOAP call that returns the base URL of the SMS activation service for an activation code.
 */
public interface BaseSmsUrlService {
    /**
     * The body is a SOAP XML envelope. SOAPAction is sent as an empty quoted string, as SOAP 1.1
     * expects the header to be present.
     */
    @Headers({"Content-Type: text/xml; charset=utf-8", "SOAPAction: \"\""})
    @POST("SmsRegistrationService")
    Call<ResponseEnvelope> getBaseServiceUrl(@Body RequestEnvelope envelope);
}

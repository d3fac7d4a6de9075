package com.torlezo.android.modiverse.services.sms.model.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * SOAP envelope of the gateway's getSmsRegistrationUrl answer; the URL is the text of
 * Body/getSmsRegistrationUrlResponse/return.
 */
@Root(name = "Envelope", strict = false)
public class ResponseEnvelope {
    /**
     * With strict=false and required=false throughout, unknown elements are ignored and missing
     * ones are left null. Each step of the chain down to mSmsUrl can therefore be null, e.g. for a
     * SOAP fault.
     */
    @Element(name = "Body", required = false)
    private ResponseSoapBody responseSoapBody;

    public ResponseSoapBody getResponseSoapBody() {
        return responseSoapBody;
    }

    @Root(name = "Body", strict = false)
    public static class ResponseSoapBody {
        @Element(name = "getSmsRegistrationUrlResponse", required = false)
        private SmsRegistrationUrlResponse smsRegistrationUrlResponse;

        public SmsRegistrationUrlResponse getSmsRegistrationUrlResponse() {
            return smsRegistrationUrlResponse;
        }
    }

    @Root(name = "getSmsRegistrationUrlResponse", strict = false)
    public static class SmsRegistrationUrlResponse {
        @Element(name = "return", required = false)
        private UrlReturnResponse mUrlReturnResponse;

        public UrlReturnResponse getmUrlReturnResponse() {
            return mUrlReturnResponse;
        }
    }

    @Root(name = "return", strict = false)
    public static class UrlReturnResponse {
        /**
         * The URL is the element's text; it is null when return is empty or absent.
         */
        @Text(required = false)
        public String mSmsUrl;
    }
}

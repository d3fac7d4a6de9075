package com.torlezo.android.modiverse.services.sms.model.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Arguments of getSmsRegistrationUrl: the device's activation code and the channel type.
 */
@Root(name = "getSmsRegistrationUrl")
public class SmsUrl {
    /**
     * Both elements are required by Simple XML, so a null activation code or type fails
     * serialization.
     */
    @Element(name = "activationCode")
    private String activationCode;

    @Element(name = "type")
    private String type;

    public SmsUrl(String activationCode, String type) {
        this.activationCode = activationCode;
        this.type = type;
    }

    public String getActivationCode() {
        return activationCode;
    }

    public String getType() {
        return type;
    }
}

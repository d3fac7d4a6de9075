package com.torlezo.android.modiverse.services.sms.model.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * SOAP body holding the getSmsRegistrationUrl operation.
 */
@Root(name = "Body")
public class SmsSoapBody {
    /**
     * The operation element is ser-qualified, e.g. <ser:getSmsRegistrationUrl>. Its arguments stay
     * unqualified.
     */
    @Element(name = "getSmsRegistrationUrl")
    @Namespace(prefix = "ser", reference = RequestEnvelope.SERVICE_NS)
    private SmsUrl smsUrl;

    public SmsSoapBody(SmsUrl smsUrl) {
        this.smsUrl = smsUrl;
    }

    public SmsUrl getSmsUrl() {
        return smsUrl;
    }
}

package com.torlezo.android.modiverse.services.sms.model.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * SOAP envelope of the gateway request that asks for the SMS activation service URL.
 */
@Root(name = "Envelope")
@Namespace(prefix = "soapenv", reference = RequestEnvelope.SOAP_NS)
@NamespaceList({@Namespace(prefix = "ser", reference = RequestEnvelope.SERVICE_NS)})
public class RequestEnvelope {
    // The SOAP 1.1 envelope namespace, bound to the soapenv prefix.
    public static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    // The service namespace is declared on the root as ser, so the operation element inside Body
    // can use that prefix.
    public static final String SERVICE_NS = "http://services.gateway.torlezo.com/";

    // Body must be soapenv-qualified as well; without this namespace it would be written
    // unqualified.
    @Element(name = "Body")
    @Namespace(prefix = "soapenv", reference = SOAP_NS)
    private SmsSoapBody body;

    public RequestEnvelope(SmsSoapBody body) {
        this.body = body;
    }

    public SmsSoapBody getBody() {
        return body;
    }
}

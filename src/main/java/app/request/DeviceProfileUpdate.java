/*
 * Builds an updateDeviceProfileFromDevice SOAP body for device-control requests whose subclasses
 * supply the extras text; nothing is sent until those extras exist.
 */
package app.request;

import android.content.Context;

import org.apache.commons.lang3.StringEscapeUtils;

public abstract class DeviceProfileUpdate extends DeviceRequest {

    private String serviceName = "DeviceControlService";

    public DeviceProfileUpdate(Context context) {
        super(context);
    }

    protected abstract String getExtras();

    /**
     * Sends only when getExtras returns non-null, so a subclass can hold off a send by returning
     * null.
     */
    public void sendIfReady() {
        if (getExtras() != null) {
            sendResponse();
        }
    }

    @Override
    protected void appendRequestBody(StringBuilder sb) {
        sb.append("<dat:updateDeviceProfileFromDevice>");
        // The message id is fixed at 0 here and no field is read for it.
        sb.append("<dat:messageId>" + 0 + "</dat:messageId>");
        sb.append("<dat:deviceId>" + getDeviceId() + "</dat:deviceId>");
        sb.append("<dat:command>" + getCommandName() + "</dat:command>");
        // Extras are XML-escaped so JSON or markup text cannot break the envelope structure.
        sb.append("<dat:extras>" + StringEscapeUtils.escapeXml10(getExtras()) + "</dat:extras>");
        sb.append("</dat:updateDeviceProfileFromDevice>");
    }

    @Override
    protected String getNamespace() {
        return "http://main.devicecontrol.arcsp.torlezo.com";
    }

    @Override
    protected String getServiceName() {
        return serviceName;
    }
}

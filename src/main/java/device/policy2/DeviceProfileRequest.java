/*
 * Shared base for requests that push a device profile update. Subclasses supply the extras string
 * and set the command name, and this class writes the updateDeviceProfileFromDevice body for
 * DeviceControlService. Response elements are ignored.
 */
package device.policy2;

import android.content.Context;

import org.apache.commons.lang3.StringEscapeUtils;
import org.xmlpull.v1.XmlPullParser;

import app.request.DeviceRequest;

public abstract class DeviceProfileRequest extends DeviceRequest {

	private String serviceName = "DeviceControlService";

	/**
	 * Called by appendRequestBody each time the body is built; the result is XML-escaped before it
	 * is inserted.
	 */
	protected abstract String buildExtras();

	public DeviceProfileRequest(Context context) {
		super(context);
	}

	@Override
	protected void onStartTag(XmlPullParser parser) {

	}

	public void sendRequest() {
		sendResponse();
	}

	@Override
	protected void appendRequestBody(StringBuilder sbuilder) {
		sbuilder.append("<dat:updateDeviceProfileFromDevice>");
		// The message id in the body is always 0.
		sbuilder.append("<dat:messageId>0</dat:messageId>");
		sbuilder.append("<dat:deviceId>" + getDeviceId() + "</dat:deviceId>");
		sbuilder.append("<dat:command>" + getCommandName() + "</dat:command>");
		sbuilder.append("<dat:extras>" + StringEscapeUtils.escapeXml10(buildExtras())
				+ "</dat:extras>");
		sbuilder.append("</dat:updateDeviceProfileFromDevice>");
	}

	@Override
	protected String getNamespace() {
		return "http://main.devicecontrol.platform.example";
	}

	@Override
	protected String getServiceName() {
		return serviceName;
	}

}

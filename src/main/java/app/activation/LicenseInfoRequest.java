/*
 * Tells the device control service that the device is licensed, sending the LicenseInfo command
 * with a fixed extras object through the updateDeviceProfileFromDevice SOAP call. The text of the
 * response's return element is forwarded to the callback together with the message id.
 */
package app.activation;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

import org.apache.commons.lang3.StringEscapeUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.command.PushCommand;
import app.request.DeviceRequest;
import json.JsonException;
import json.JsonObject2;

public class LicenseInfoRequest extends DeviceRequest {
	
	private String serviceName = "DeviceControlService";
	private String responseText;	

	public LicenseInfoRequest(Context context) 
	{
		super(context);
	}
	
	@Override
	protected void onParseComplete() {
                Intent intent = new Intent();
                intent.putExtra("msgId", getMessageId());
                intent.putExtra("message", responseText);
                if (getCallback() != null) {
                        getCallback().handleIntent(intent);
                }
        }

	@Override
	protected void onStartTag(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		
		String nodeName = parser.getName();
	    // responseText remains null when no return element is parsed, and the callback then
	    // receives a null message.
	    if (nodeName.equalsIgnoreCase("return")) {
	    	responseText = parser.nextText();	    	
	    }
	}
	
	protected String buildLicenseExtras()
	{
		JsonObject2 extras = new JsonObject2();
		try
		{
			
			// The flag is always true; a JSON failure is swallowed, and the object is then
			// returned without the key.
			extras.putBoolean("licensed",true);
			
		}catch (JsonException e) { }
		return extras.toString();		
	}

        @Override
        protected void appendRequestBody(StringBuilder sbuilder) {
                sbuilder.append("<dat:updateDeviceProfileFromDevice>");
                // The message id in the body is always 0, whatever getMessageId returns for the
                // callback intent.
                sbuilder.append("<dat:messageId>0</dat:messageId>");
                sbuilder.append("<dat:deviceId>" + getDeviceId() + "</dat:deviceId>");
                sbuilder.append("<dat:command>" + PushCommand.LicenseInfo.getCommandName() + "</dat:command>");
                sbuilder.append("<dat:extras>" + StringEscapeUtils.escapeXml10(buildLicenseExtras()) + "</dat:extras>");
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

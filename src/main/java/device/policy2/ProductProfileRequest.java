/*
 * Base for requests to the ProductProfilePolicy service. Response elements are ignored, and send
 * just calls sendResponse, leaving the body and namespace to subclasses.
 */
package device.policy2;

import android.content.Context;

import org.xmlpull.v1.XmlPullParser;

import app.request.DeviceRequest;

public abstract class ProductProfileRequest extends DeviceRequest {
	
	public ProductProfileRequest(Context context) {
		super(context);
	}

	@Override
	protected void onStartTag(XmlPullParser parser) {
		
	}
	
	public void send()
	{
		sendResponse();
	}
	
	@Override
	protected String getServiceName() 
	{
		return "ProductProfilePolicy";
	}	

}

/*
 * Sends one ScheduledProgram to the cloud as an updateDeviceProfileFromDevice request. The
 * program's key and label become the node and sensor ids, and its other fields are packed into
 * JSON extras. CloudMessageSender fills a fresh program for each action, rule or flow send and
 * calls setEvent before sending.
 */
package cloud.ixvatra;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.apache.commons.lang3.StringEscapeUtils;

import json.JsonException;
import json.JsonObject2;
import app.logging2.CommonHelper;
import app.model3.ScheduledProgram;

/**
 * The Class EventMessage.
 */
public class EventMessage extends CloudResponseMessage {

    private static final String TAG = "c";

	private ScheduledProgram event;

    /**
	 * Instantiates a new event message.
	 *
	 * @param context the context
	 */
	public EventMessage(Context context) {
		super(context);
	}

	@Override
	protected String getExtras() {
		JsonObject2 message = new JsonObject2();
		try {
			// Without an event there is nothing to encode, so the extras come back null.
			if (event == null) {
				CommonHelper.log(TAG, "Event message could not send to cloud: Event is null!");
				return null;
			}
            message.putLong("createDate", event.getStartTime());
            // An end time of zero or less leaves expireDate out. Rule sends set the end time from
            // the record's expiry, while action and flow sends never set it.
            if (event.getEndTime() > 0)
                message.putLong("expireDate", event.getEndTime());
			message.put("flowId", event.getPath());
            // Name, value and status are added only when non-empty, while flowId is always
            // written.
            if(!TextUtils.isEmpty(event.getName()))
                message.put("flowName", event.getName());
            if(event.getUrl() != null && !event.getUrl().isEmpty())
                message.put("value", event.getUrl().toString());
            if(!TextUtils.isEmpty(event.getCode()))
                message.put("status", event.getCode());

			CommonHelper.log(TAG, "Event message to cloud:" + message.toString());
			return message.toString();
		}
		catch (JsonException e) {
			Log.e(TAG, "EventMessage error on getExtras :" + e);
		}
		return null;
	}

	/**
	 * Sets the event.
	 *
	 * @param event the new event
	 */
	public void setEvent(ScheduledProgram event) {
		this.event = event;
	}

    @Override
    protected void appendRequestBody(StringBuilder buffer) {
        buffer.append("<dat:updateDeviceProfileFromDevice>");
        // The message id is always 0. Node, sensor and extras are XML-escaped so their text cannot
        // break the surrounding markup.
        buffer.append("<dat:messageId>0</dat:messageId>");
        buffer.append("<dat:deviceId>" + getDeviceId() + "</dat:deviceId>");
        buffer.append("<dat:nodeId>" + StringEscapeUtils.escapeXml10(event.getKey()) + "</dat:nodeId>");
        buffer.append("<dat:sensorId>" + StringEscapeUtils.escapeXml10(event.getLabel()) + "</dat:sensorId>");
        buffer.append("<dat:command>" + getCommandName() + "</dat:command>");
        buffer.append("<dat:extras>" + StringEscapeUtils.escapeXml10(getExtras()) + "</dat:extras>");
        buffer.append("</dat:updateDeviceProfileFromDevice>");
    }

}

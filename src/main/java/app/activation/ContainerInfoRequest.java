/*
 * Reports container information to the device control service. buildDeviceExtras produces a JSON
 * extras string from DeviceModeSettings and the created-user table, and appendRequestBody wraps it
 * in an updateDeviceProfileFromDevice SOAP body. The text of the response's return element is
 * handed to the callback. sendExtras is the entry point, and it sends only when extras can be
 * built. The settings mode selects both the shape of the extras and the command name.
 */
package app.activation;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.IOException;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.apps.AppState;
import app.apps.TaskEntry;
import app.command.PushCommand;
import app.data.AppDatabaseHelper;
import app.data.CreatedUserTable;
import app.request.DeviceRequest;
import app.util.DeviceIdProvider;
import settings.DeviceModeSettings;
import json.JsonArray2;
import json.JsonException;
import json.JsonObject2;

public class ContainerInfoRequest extends DeviceRequest {

    private String serviceName = "DeviceControlService";
    private String responseText;
    private SQLiteDatabase database;
    private DeviceModeSettings settings;
    private Context context2;

    public ContainerInfoRequest(Context context, SQLiteDatabase db) {
        super(context);
        context2 = context;
        settings = DeviceModeSettings.getInstance(context);

        // A null database falls back to the shared helper's writable database, so callers may pass
        // null.
        if (db == null) {
            database = AppDatabaseHelper.getInstance(context).getWritableDatabase();
        } else {
            database = db;
        }
    }

    @Override
    protected void onParseComplete() {
        Intent intent = new Intent();
        intent.putExtra("msgId", getMessageId());
        intent.putExtra("message", responseText);
        // Without a callback the parsed result is dropped.
        if (getCallback() != null) {
            getCallback().handleIntent(intent);
        }
    }

    @Override
    protected void onStartTag(XmlPullParser parser) throws IOException,
            XmlPullParserException {

        String nodeName = parser.getName();
        // The tag is matched case-insensitively; responseText stays null if no return element
        // arrives, and the callback then gets a null message.
        if (nodeName.equalsIgnoreCase("return")) {
            responseText = parser.nextText();
        }
    }

    protected String buildDeviceExtras() {

        // Null means there is nothing to report: either the settings are disabled, or the mode is
        // non-zero on a device not created by the device owner.
        if (settings.isEnabled() == false)
            return null;
        else if (settings.getMode() != 0L
                && !AppState.getCreatedByDeviceOwner())
            return null;

        // A non-zero mode sends a single object holding only this device's id.
        if (settings.getMode() != 0L) {
            JsonObject2 extras = new JsonObject2();
            try {
                extras.put("deviceId", DeviceIdProvider.getDeviceId(context2));

            } catch (JsonException e) {
            }

            return extras.toString();
        } else {

            // one entry per created user: "<deviceId>@<className or userId>"
            JsonArray2 extras = new JsonArray2();
            List<TaskEntry> users = CreatedUserTable.getAllUsers(database);
            for (int i = 0; i < users.size(); i++) {

                // Example: with device id abc, a user with an empty class name and user id 10
                // gives abc@10; a non-empty class name replaces the user id.
                String deviceId = DeviceIdProvider.getDeviceId(context2) + "@";
                if (TextUtils.isEmpty(users.get(i).getClassName())) {
                    deviceId += users.get(i).getUserId();
                } else {
                    deviceId += users.get(i).getClassName();
                }
                extras.put(deviceId);
            }
            return extras.toString();
        }

    }

    public void sendExtras() {
        // Extras are built here only to decide whether to send; appendRequestBody builds them
        // again for the body.
        if (buildDeviceExtras() != null)
            sendResponse();
    }

    @Override
    protected void appendRequestBody(StringBuilder sbuilder) {
        sbuilder.append("<dat:updateDeviceProfileFromDevice>");
        sbuilder.append("<dat:messageId>0</dat:messageId>");
        sbuilder.append("<dat:deviceId>" + getDeviceId() + "</dat:deviceId>");
        // Mode 0 sends the ContainerInfo command and any other mode sends MasterContainerInfo,
        // matching the array and object shapes of the extras.
        sbuilder.append("<dat:command>"
                + (settings.getMode() == 0 ? PushCommand.ContainerInfo.getCommandName() : PushCommand.MasterContainerInfo.getCommandName()) + "</dat:command>");
        // Extras are XML-escaped so that quotes and ampersands in the JSON cannot break the SOAP
        // markup.
        sbuilder.append("<dat:extras>" + StringEscapeUtils.escapeXml10(buildDeviceExtras())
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

package com.torlezo.android.iotagent.utils.cloudcommandparser;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

/**
 * Reads the message of a sendSensorAgent command: {"type":..., "params":[{"header":{"nodeId",
 * "sensorId"}, "body":{"type", "params":{"message"}}}]}. The command is null for a message that is
 * no such JSON.
 */
public class CloudCommandParser {
    private static final String TAG = "CloudCommandParser";

    private CloudCommand cloudCommand;

    public CloudCommandParser(String message) {
        try {
            // Gson returns null for null input. The command can therefore be null without any
            // error being logged.
            cloudCommand = new Gson().fromJson(message, CloudCommand.class);
        } catch (JsonSyntaxException e) {
            // Only syntax errors are caught. The command then stays null, and callers must check
            // for that.
            Log.e(TAG, "Invalid command message : " + e);
        }
    }

    public CloudCommand getCloudCommand() {
        return cloudCommand;
    }

    public static class CloudCommand {
        /**
         * Null when the JSON has no "params" array.
         */
        private List<Params> params;

        public List<Params> getParams() {
            return params;
        }

        @Override
        public String toString() {
            return "CloudCommand [params=" + params + "]";
        }
    }
}

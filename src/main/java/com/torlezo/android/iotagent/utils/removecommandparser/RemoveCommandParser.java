package com.torlezo.android.iotagent.utils.removecommandparser;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

/**
 * Reads the message of a removeNodeSensor command: {"type":..., "params":[{"params":[{"nodeId",
 * "sensorId"}]}]}. A sensor id removes that sensor, none the whole node. The command is null for a
 * message that is no such JSON.
 */
public class RemoveCommandParser {
    private static final String TAG = "RemoveCommandParser";

    private RemoveCommand cloudCommand;

    public RemoveCommandParser(String message) {
        try {
            // The outer "params" array becomes RemoveParams entries, each holding its own inner
            // "params" list of ids.
            cloudCommand = new Gson().fromJson(message, RemoveCommand.class);
        } catch (JsonSyntaxException e) {
            // Malformed JSON leaves the command null, so callers must check it before use.
            Log.e(TAG, "Invalid command message : " + e);
        }
    }

    public RemoveCommand getCloudCommand() {
        return cloudCommand;
    }

    public static class RemoveCommand {
        /**
         * Null when the JSON has no "params" array.
         */
        private List<RemoveParams> params;

        public List<RemoveParams> getParams() {
            return params;
        }

        @Override
        public String toString() {
            return "RemoveCommand [params=" + params + "]";
        }
    }
}

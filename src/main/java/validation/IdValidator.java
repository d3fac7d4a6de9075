/*
 * Checks node and sensor ids against the same rules, throwing on the first rule broken.
 */
package validation;

import app.error.LengthException;
import app.error.PatternException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class IdValidator {

    public static void validateNodeId(String nodeId) {

        if (nodeId == null) {
            throw new NullPointerException("Node id is null");
        }

        // Up to 72 characters is allowed; 73 throws.
        if (nodeId.length() > 72) {
            throw new LengthException("NodeId length is greater than 72");
        }

        // Must start with a letter or digit, with single spaces allowed between runs of allowed
        // characters: "node 1" passes, while "node  1", " node" and the empty string fail.
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9]+([ ]?[a-zA-Z0-9-.:@_]+)*$");
        Matcher matcher = pattern.matcher(nodeId);
        if(!matcher.matches()){
            throw new PatternException("NodeId is not compliant with pattern.");
        }
    }

    public static void validateSensorId(String sensorId) {
        if (sensorId == null) {
            throw new NullPointerException("Sensor id is null");
        }

        if (sensorId.length() > 72) {
            throw new LengthException("SensorId length is greater than 72");
        }

        // Same pattern as for node ids, compiled again on each call.
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9]+([ ]?[a-zA-Z0-9-.:@_]+)*$");
        Matcher matcher = pattern.matcher(sensorId);
        if(!matcher.matches()){
            throw new PatternException("SensorId is not compliant with pattern.");
        }
    }
}

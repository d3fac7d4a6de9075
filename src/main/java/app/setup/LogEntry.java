/*
 * Value object for one setup log record: a level, a numeric code, a message and optional JSON
 * params. Static helpers build records and queue them on LogChannelClient. SetupStatus constants
 * hold template entries; logStatus queues a copy of one, and logStatusWith queues a copy with
 * other params. toJson renders one entry as a single JSON line, and equals/hashCode make entries
 * compare by value.
 */
package app.setup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class LogEntry {
    private LogLevel level;
    private String message;
    private int code;
    private JsonObject params;

    public static LogEntry create(int code, String message, LogLevel logLevel, JsonObject params) {
        LogEntry logEntry = new LogEntry();
        logEntry.setMessage(message);
        logEntry.setLevel(logLevel);
        logEntry.setCode(code);
        logEntry.setParams(params);

        return logEntry;
    }

    /**
     * Builds a new entry, so the enum's template object is never itself queued, though the params
     * reference is shared.
     */
    public static LogEntry fromStatus(SetupStatus status) {
        return create(status.entry.getCode(), status.entry.getMessage(), status.entry.getLevel(), status.entry.getParams());
    }

    public static void logEntry(int code, String message, LogLevel logLevel, JsonObject params) {
        LogChannelClient.addLog(create(code, message, logLevel, params));
    }

    public static void logStatus(SetupStatus status) {
        LogEntry entry = status.entry;
        logEntry(entry.code, entry.message, entry.level, entry.params);
    }

    /**
     * Keeps the status's code, message and level but replaces the template params with the given
     * ones, which may be null.
     */
    public static void logStatusWith(SetupStatus status, JsonObject params) {
        LogEntry entry = status.entry;
        logEntry(entry.code, entry.message, entry.level, params);
    }

    public LogEntry() {
    }

    // equals() and hashCode() are overridden in order to Prevent Duplicate Values in Java List containing entry object.
    @Override
    public boolean equals(final Object obj) {
        // instanceof also rejects null, so equals(null) is false.
        if (!(obj instanceof LogEntry))
            return false;

        LogEntry cmpr = (LogEntry) obj;
        EqualsBuilder equalsBuilder = new EqualsBuilder();
        equalsBuilder.append(this.level, cmpr.level);
        equalsBuilder.append(this.message, cmpr.message);
        equalsBuilder.append(this.code, cmpr.code);
        // Params are compared with JsonObject equality, so two separately built but identical
        // objects match.
        equalsBuilder.append(this.params, cmpr.params);

        return equalsBuilder.isEquals();
    }

    public int getCode() {
        return this.code;
    }

    public LogLevel getLevel() {
        return this.level;
    }

    public String getMessage() {
        return this.message;
    }

    public JsonObject getParams() {
        return this.params;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal entries hash alike.
        HashCodeBuilder hashBuilder = new HashCodeBuilder();
        hashBuilder.append(this.getLevel());
        hashBuilder.append(this.getMessage());
        hashBuilder.append(this.getCode());
        hashBuilder.append(this.getParams());

        return hashBuilder.hashCode();
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setLevel(LogLevel logLevel) {
        this.level = logLevel;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setParams(JsonObject params) {
        this.params = params;
    }

    /**
     * For example, an ERROR_LOG entry with code 100, message "m", no params and logId 7 yields
     * {"id":"7","type":2,"code":"100","message":"m","params":[]}. id and code are strings, and
     * type is a number.
     */
    public String toJson(BigInteger logId) {
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("id", logId.toString());
        // Emits the ordinal, so reordering LogLevel changes the values sent.
        jsonObject.addProperty("type", this.level.ordinal());
        jsonObject.addProperty("code", String.valueOf(code));
        jsonObject.addProperty("message", this.message);

        // Params always go out as an array, either empty or holding the single object.
        JsonArray paramArray = new JsonArray();
        if (this.params != null) {
            paramArray.add(this.params);
        }

        jsonObject.add("params", paramArray);

        return jsonObject.toString();
    }

    /**
     * Package-private. The declaration order is what toJson sends as type.
     */
    enum LogLevel {
        INFO_LOG,                   //0
        WARNING_LOG,                //1
        ERROR_LOG                   //2
    }
}

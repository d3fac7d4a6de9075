/*
 * Builds and parses the messages of a device setup handshake, pairing each message kind's build
 * method with a parse method that agree on a tag word and field order. Most kinds exist in two
 * wire formats chosen by MessageFormat: STRING is the tag followed by comma-joined fields, and any
 * other value is a JSON object with a "type" tag and a "params" object. Parsers start from a
 * default result and fill it only when the tag matches, and they swallow JSON syntax errors, so
 * callers get an unfilled object, null, "" or false. All methods are static and share no state;
 * the rest derive names from MAC suffixes and build the WebSocket address.
 */
package app.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import app.bluetooth.BluetoothHelper;
import app.setup.SeamlessSetupManager.MessageFormat;
import app.util.MessageCodec;
import app.util.StringUtils;
import app.wifi.WifiUtils;

/**
 * Abstract and made only of static methods, so callers use it without creating instances.
 */
public abstract class ProtocolMessages {

    /**
     * Reads what buildCloudRegisterResult writes, e.g. "CLOUD_REGISTER_RESULT,true,succeed" gives
     * succeeded true, parsed true and description "succeed".
     */
    public static ConnectionOptions parseCloudRegisterResult(String message) {
        ConnectionOptions connectionOptions = new ConnectionOptions();
        // A null message returns the default options without setting parsed, so "nothing
        // recognised" stays distinct from a recognised failure.
        if (message == null) {
            return connectionOptions;
        }
        if (message.contains("CLOUD_REGISTER_RESULT")) {
            String splitAndGet = StringUtils.splitAndGet(message, 1, ",");
            // parsed is set only when a second field is present; Boolean.valueOf is true only for
            // "true" in any letter case, so "false" or "ok" both give succeeded false.
            if (!TextUtils.isEmpty(splitAndGet)) {
                connectionOptions.succeeded = Boolean.valueOf(splitAndGet).booleanValue();
                connectionOptions.parsed = true;
                connectionOptions.description = StringUtils.splitAndGet(message, 2, ",");
            }
        }
        return connectionOptions;
    }

    public static WifiConfig2 parseConfiguration(String message, MessageFormat messageFormat) {
        WifiConfig2 wifiConfig2 = new WifiConfig2();
        if (MessageFormat.STRING.equals(messageFormat)) {
            // Without the tag the config comes back with its default fields, so an unrecognised
            // message is told apart only by those unset fields.
            if (message != null && message.contains("CONFIGURATION")) {
                String splitAndGet = StringUtils.splitAndGet(message, 1, ",");
                wifiConfig2.ssid = splitAndGet;
                wifiConfig2.password = StringUtils.splitAndGet(message, 2, ",");
                wifiConfig2.appKey = StringUtils.splitAndGet(message, 3, ",");
                wifiConfig2.activationCode = StringUtils.splitAndGet(message, 4, ",");
                wifiConfig2.previousIp = StringUtils.splitAndGet(message, 5, ",");
            }
        } else {
            try {
                JsonObject asJsonObject = new JsonParser().parse(message).getAsJsonObject();
                // Both "type" and "params" must be present and the type must match exactly;
                // otherwise the default config is returned.
                if (asJsonObject.has("type") && asJsonObject.has("params") && "CONFIGURATION".equals(asJsonObject.get("type").getAsString())) {
                    JsonObject asJsonObject2 = asJsonObject.getAsJsonObject("params");
                    // Every params key is optional; a key the sender left out keeps the field at
                    // its default.
                    if (asJsonObject2.has("ssid")) {
                        wifiConfig2.ssid = asJsonObject2.get("ssid").getAsString();
                    }
                    if (asJsonObject2.has("ssidPassword")) {
                        wifiConfig2.password = asJsonObject2.get("ssidPassword").getAsString();
                    }
                    // A JSON null is tested first because getAsString cannot be called on a JSON
                    // null element; here it becomes Java null.
                    if (asJsonObject2.has("appKey")) {
                        wifiConfig2.appKey = asJsonObject2.get("appKey").isJsonNull() ? null : asJsonObject2.get("appKey").getAsString();
                    }
                    if (asJsonObject2.has("activationCode")) {
                        wifiConfig2.activationCode = asJsonObject2.get("activationCode").isJsonNull() ? null : asJsonObject2.get("activationCode").getAsString();
                    }
                    if (asJsonObject2.has("previousIp")) {
                        wifiConfig2.previousIp = asJsonObject2.get("previousIp").isJsonNull() ? null : asJsonObject2.get("previousIp").getAsString();
                    }
                    // A JSON null port maps to -1, the same value buildConfiguration treats as no
                    // port and leaves out, so the absence survives a round trip.
                    if (asJsonObject2.has("logPort")) {
                        wifiConfig2.logPort = asJsonObject2.get("logPort").isJsonNull() ? -1 : asJsonObject2.get("logPort").getAsInt();
                    }
                    if (asJsonObject2.has("registrationTypeExtra")) {
                        wifiConfig2.registrationTypeExtra = asJsonObject2.get("registrationTypeExtra").isJsonNull() ? null : asJsonObject2.get("registrationTypeExtra").getAsString();
                    }
                    if (asJsonObject2.has("profileName")) {
                        wifiConfig2.profileName = asJsonObject2.get("profileName").isJsonNull() ? null : asJsonObject2.get("profileName").getAsString();
                    }
                }
            } catch (JsonSyntaxException unused) {
            }
        }
        return wifiConfig2;
    }

    /**
     * Undoes buildEncodedConfiguration: the payload is URL-decoded as UTF-8, then run through
     * MessageCodec.decode, then read as a CONFIGURATION string.
     */
    public static WifiConfig2 parseUrlConfiguration(String payload) {
        WifiConfig2 wifiConfig2 = new WifiConfig2();
        // An empty or null payload skips URL decoding but is still handed to MessageCodec.decode.
        if (!TextUtils.isEmpty(payload)) {
            try {
                payload = URLDecoder.decode(payload, "UTF-8");
                payload.replace("%20", " ");
            } catch (UnsupportedEncodingException unused) {
            }
        }
        String decoded = MessageCodec.decode(payload);
        // Only four fields exist in this form, at comma indexes 1 to 4; previousIp and the
        // JSON-only fields keep their defaults.
        if (decoded != null && decoded.contains("CONFIGURATION")) {
            wifiConfig2.ssid = StringUtils.splitAndGet(decoded, 1, ",");
            wifiConfig2.password = StringUtils.splitAndGet(decoded, 2, ",");
            wifiConfig2.appKey = StringUtils.splitAndGet(decoded, 3, ",");
            wifiConfig2.activationCode = StringUtils.splitAndGet(decoded, 4, ",");
        }
        return wifiConfig2;
    }

    /**
     * success starts false, so a wrong tag, a missing result or an unparseable message all read as
     * failure.
     */
    public static StatusResult parseConfigurationReply(String message, MessageFormat messageFormat) {
        StatusResult statusResult = new StatusResult();
        statusResult.success = false;
        if (MessageFormat.STRING.equals(messageFormat)) {
            if (message != null && message.contains("CONFIGURATION_REPLY")) {
                String splitAndGet = StringUtils.splitAndGet(message, 1, ",");
                // Only the exact uppercase "SUCCESS" counts; "ERROR", "success" or a missing field
                // leave success false.
                if (splitAndGet != null && splitAndGet.equals("SUCCESS")) {
                    statusResult.success = true;
                }
            }
        } else {
            try {
                JsonObject asJsonObject = new JsonParser().parse(message).getAsJsonObject();
                if (asJsonObject.has("type") && asJsonObject.has("params") && "CONFIGURATION_REPLY".equals(asJsonObject.get("type").getAsString())) {
                    JsonObject asJsonObject2 = asJsonObject.getAsJsonObject("params");
                    if (asJsonObject2.has("result")) {
                        statusResult.success = "SUCCESS".equals(asJsonObject2.get("result").getAsString());
                    }
                    // deviceId exists only in the JSON reply; the STRING reply carries just the
                    // result word.
                    if (asJsonObject2.has("deviceId")) {
                        statusResult.deviceId = asJsonObject2.get("deviceId").isJsonNull() ? null : asJsonObject2.get("deviceId").getAsString();
                    }
                }
            } catch (JsonSyntaxException unused) {
            }
        }
        return statusResult;
    }

    /**
     * Reads one list entry whose two fields are separated by the URL-encoded comma "%2C", e.g.
     * "Dev_01%2Cpw" with prefix "Dev_" gives ssid "Dev_01" and password "pw".
     */
    public static WifiConfig2 parseDeviceEntry(String entry, String ssidPrefix) {
        WifiConfig2 wifiConfig2 = new WifiConfig2();
        wifiConfig2.ssid = StringUtils.splitAndGet(entry, 0, "%2C");
        wifiConfig2.password = StringUtils.splitAndGet(entry, 1, "%2C");
        // An ssid that does not start with ssidPrefix is blanked to "" so the entry can be
        // skipped, an empty ssid stays as it was, and the password is kept either way.
        if (!TextUtils.isEmpty(wifiConfig2.ssid) && !wifiConfig2.ssid.startsWith(ssidPrefix)) {
            wifiConfig2.ssid = "";
        }
        return wifiConfig2;
    }

    /**
     * Returns null, not an empty pair, when the tag is absent; otherwise key and value are comma
     * fields 1 and 2 as buildIpAddressRequest writes them.
     */
    public static CredentialPair parseIpAddressRequest(String message) {
        if (message != null && message.contains("IP_ADDRESS_REQUEST")) {
            CredentialPair credentialPair = new CredentialPair();
            credentialPair.key = StringUtils.splitAndGet(message, 1, ",");
            credentialPair.value = StringUtils.splitAndGet(message, 2, ",");
            return credentialPair;
        }
        return null;
    }

    /**
     * Same layout as parseIpAddressRequest, read from the message buildIpAddressRequestReply
     * writes.
     */
    public static CredentialPair parseIpAddressRequestReply(String message) {
        if (message != null && message.contains("IP_ADDRESS_REQUEST_REPLY")) {
            CredentialPair credentialPair = new CredentialPair();
            credentialPair.key = StringUtils.splitAndGet(message, 1, ",");
            credentialPair.value = StringUtils.splitAndGet(message, 2, ",");
            return credentialPair;
        }
        return null;
    }

    /**
     * Counterpart of buildPreviousIpAddressSent; null when the tag is absent.
     */
    public static CredentialPair parsePreviousIpAddressSent(String message) {
        if (message != null && message.contains("PREVIOUS_IP_ADDRESS_SENT")) {
            CredentialPair credentialPair = new CredentialPair();
            credentialPair.key = StringUtils.splitAndGet(message, 1, ",");
            credentialPair.value = StringUtils.splitAndGet(message, 2, ",");
            return credentialPair;
        }
        return null;
    }

    /**
     * Counterpart of buildPreviousIpAddressSentReply; null when the tag is absent.
     */
    public static CredentialPair parsePreviousIpAddressSentReply(String message) {
        if (message != null && message.contains("PREVIOUS_IP_ADDRESS_SENT_REPLY")) {
            CredentialPair credentialPair = new CredentialPair();
            credentialPair.key = StringUtils.splitAndGet(message, 1, ",");
            credentialPair.value = StringUtils.splitAndGet(message, 2, ",");
            return credentialPair;
        }
        return null;
    }

    /**
     * Each of the six positions is an independent SecureRandom digit from 0 to 9, kept as text so
     * leading zeros survive, e.g. "048213"; all one million codes can occur.
     */
    public static String randomSixDigitCode() {
        StringBuffer stringBuffer = new StringBuffer();
        Random random = new SecureRandom();
        for (int i = 0; i < 6; i++) {
            stringBuffer.append(String.valueOf(random.nextInt(10)));
        }
        return stringBuffer.toString();
    }

    /**
     * STRING gives "ACCESS_CODE,123456" and JSON gives
     * {"type":"ACCESS_CODE","params":{"accessCode":"123456"}}; parseAccessCode reads both back.
     */
    public static String buildAccessCodeMessage(String accessCode, MessageFormat messageFormat) {
        if (MessageFormat.STRING.equals(messageFormat)) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("ACCESS_CODE");
            stringBuffer.append(",");
            stringBuffer.append(accessCode);
            return stringBuffer.toString();
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", "ACCESS_CODE");
        JsonObject jsonObject2 = new JsonObject();
        jsonObject2.addProperty("accessCode", accessCode);
        jsonObject.add("params", jsonObject2);
        return jsonObject.toString();
    }

    /**
     * Has only a STRING form, a bare tag with no fields, which isRequestAccessCodeEnabled detects.
     */
    public static String buildRequestAccessCodeEnabled() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("REQUEST_ACCESS_CODE_ENABLED");
        return stringBuffer.toString();
    }

    /**
     * The boolean is appended as "true" or "false", the only two values
     * parseRequestAccessCodeEnabledReply takes literally.
     */
    public static String buildRequestAccessCodeEnabledReply(boolean enabled) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("REQUEST_ACCESS_CODE_ENABLED_REPLY");
        stringBuffer.append(",");
        stringBuffer.append(enabled);
        return stringBuffer.toString();
    }

    /**
     * The result word is "SUCCESS" or "ERROR" in both formats, the words parseAccessCodeReply
     * compares against.
     */
    public static String buildAccessCodeReply(boolean success, MessageFormat messageFormat) {
        if (MessageFormat.STRING.equals(messageFormat)) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("ACCESS_CODE_REPLY");
            stringBuffer.append(",");
            if (success) {
                stringBuffer.append("SUCCESS");
            } else {
                stringBuffer.append("ERROR");
            }
            return stringBuffer.toString();
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", "ACCESS_CODE_REPLY");
        JsonObject jsonObject2 = new JsonObject();
        if (success) {
            jsonObject2.addProperty("result", "SUCCESS");
        } else {
            jsonObject2.addProperty("result", "ERROR");
        }
        jsonObject.add("params", jsonObject2);
        return jsonObject.toString();
    }

    /**
     * Appends the last two MAC octets in uppercase to prefix, e.g. prefix "Dev_" with MAC
     * "a0:b1:c2:d3:e4:f5" gives "Dev_E4F5".
     */
    public static String buildNameWithMacSuffix(Context context, String prefix) {
        List<String> split;
        String macAddress = WifiUtils.getMacId(context);
        StringBuffer stringBuffer = new StringBuffer(prefix);
        // A null MAC, or one with fewer than two colon-separated parts, yields the prefix alone.
        if (!(macAddress == null || (split = StringUtils.split(macAddress, ":")).size() < 2)) {
            stringBuffer.append(split.get(split.size() - 2).toUpperCase(Locale.getDefault()));
            stringBuffer.append(split.get(split.size() - 1).toUpperCase(Locale.getDefault()));
        }
        return stringBuffer.toString();
    }

    public static String reverseString(String text) {
        return new StringBuffer(text).reverse().toString();
    }

    /**
     * Same suffix rule as buildNameWithMacSuffix, but from the Bluetooth address with the fixed
     * prefix "BLUETOOTH_" that parseBluetoothDevice requires; with no address the name is just
     * "BLUETOOTH_".
     */
    public static String buildBluetoothName() {
        String address = BluetoothHelper.getMacAddress();
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("BLUETOOTH_");
        if (address != null) {
            List<String> split = StringUtils.split(address, ":");
            if (split.size() >= 2) {
                stringBuffer.append(split.get(split.size() - 2).toUpperCase(Locale.getDefault()));
                stringBuffer.append(split.get(split.size() - 1).toUpperCase(Locale.getDefault()));
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Joins two values with one comma, e.g. "a" and "b" give "a,b".
     */
    public static String joinFields(String first, String second) {
        StringBuilder sb = new StringBuilder();
        sb.append(first);
        sb.append(",");
        sb.append(second);
        return sb.toString();
    }

    /**
     * On success the word "succeed" always replaces description, so the description read back by
     * parseCloudRegisterResult only carries real text on failure.
     */
    public static String buildCloudRegisterResult(ConnectionOptions connectionOptions) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("CLOUD_REGISTER_RESULT");
        stringBuffer.append(",");
        stringBuffer.append(connectionOptions.succeeded);
        stringBuffer.append(",");
        stringBuffer.append(connectionOptions.succeeded ? "succeed" : connectionOptions.description);
        return stringBuffer.toString();
    }

    /**
     * The STRING form has five fields in the order parseConfiguration reads them; the JSON form
     * always writes ssid and ssidPassword and drops each optional key whose value is null, and
     * logPort when it is -1.
     */
    public static String buildConfiguration(WifiConfig2 wifiConfig2, MessageFormat messageFormat) {
        if (MessageFormat.STRING.equals(messageFormat)) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("CONFIGURATION");
            stringBuffer.append(",");
            stringBuffer.append(wifiConfig2.ssid);
            stringBuffer.append(",");
            stringBuffer.append(wifiConfig2.password);
            stringBuffer.append(",");
            stringBuffer.append(wifiConfig2.appKey);
            stringBuffer.append(",");
            stringBuffer.append(wifiConfig2.activationCode);
            stringBuffer.append(",");
            stringBuffer.append(wifiConfig2.previousIp);
            return stringBuffer.toString();
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", "CONFIGURATION");
        JsonObject jsonObject2 = new JsonObject();
        jsonObject2.addProperty("ssid", wifiConfig2.ssid);
        jsonObject2.addProperty("ssidPassword", wifiConfig2.password);
        if (wifiConfig2.appKey != null) {
            jsonObject2.addProperty("appKey", wifiConfig2.appKey);
        }
        if (wifiConfig2.activationCode != null) {
            jsonObject2.addProperty("activationCode", wifiConfig2.activationCode);
        }
        if (wifiConfig2.previousIp != null) {
            jsonObject2.addProperty("previousIp", wifiConfig2.previousIp);
        }
        if (wifiConfig2.logPort != -1) {
            jsonObject2.addProperty("logPort", Integer.valueOf(wifiConfig2.logPort));
        }
        if (wifiConfig2.registrationTypeExtra != null) {
            jsonObject2.addProperty("registrationTypeExtra", wifiConfig2.registrationTypeExtra);
        }
        if (wifiConfig2.profileName != null) {
            jsonObject2.addProperty("profileName", wifiConfig2.profileName);
        }
        jsonObject.add("params", jsonObject2);
        return jsonObject.toString();
    }

    /**
     * Builds the four-field CONFIGURATION string without previousIp and passes it through
     * MessageCodec.encode; parseUrlConfiguration reverses this after URL decoding.
     */
    public static String buildEncodedConfiguration(WifiConfig2 wifiConfig2) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("CONFIGURATION");
        stringBuffer.append(",");
        stringBuffer.append(wifiConfig2.ssid);
        stringBuffer.append(",");
        stringBuffer.append(wifiConfig2.password);
        stringBuffer.append(",");
        stringBuffer.append(wifiConfig2.appKey);
        stringBuffer.append(",");
        stringBuffer.append(wifiConfig2.activationCode);
        return MessageCodec.encode(stringBuffer.toString());
    }

    /**
     * success picks "SUCCESS" or "ERROR"; deviceId is added only in JSON and only when non-null,
     * matching parseConfigurationReply.
     */
    public static String buildConfigurationReply(StatusResult statusResult, MessageFormat messageFormat) {
        if (MessageFormat.STRING.equals(messageFormat)) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("CONFIGURATION_REPLY");
            stringBuffer.append(",");
            if (statusResult.success) {
                stringBuffer.append("SUCCESS");
            } else {
                stringBuffer.append("ERROR");
            }
            return stringBuffer.toString();
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", "CONFIGURATION_REPLY");
        JsonObject jsonObject2 = new JsonObject();
        if (statusResult.success) {
            jsonObject2.addProperty("result", "SUCCESS");
        } else {
            jsonObject2.addProperty("result", "ERROR");
        }
        if (statusResult.deviceId != null) {
            jsonObject2.addProperty("deviceId", statusResult.deviceId);
        }
        jsonObject.add("params", jsonObject2);
        return jsonObject.toString();
    }

    /**
     * STRING example: deviceId "d1", androidId "a1" and no error give "DEVICE_INFO,d1,a1"; a
     * non-null lastError adds a fourth field, and in JSON a "lastError" key.
     */
    public static String buildDeviceInfo(ConnectionParams connectionParams, MessageFormat messageFormat) {
        if (MessageFormat.STRING.equals(messageFormat)) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("DEVICE_INFO");
            stringBuffer.append(",");
            stringBuffer.append(connectionParams.deviceId);
            stringBuffer.append(",");
            stringBuffer.append(connectionParams.androidId);
            if (connectionParams.lastError != null) {
                stringBuffer.append(",");
                stringBuffer.append(connectionParams.lastError);
            }
            return stringBuffer.toString();
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", "DEVICE_INFO");
        JsonObject jsonObject2 = new JsonObject();
        jsonObject2.addProperty("deviceId", connectionParams.deviceId);
        jsonObject2.addProperty("androidId", connectionParams.androidId);
        if (connectionParams.lastError != null) {
            jsonObject2.addProperty("lastError", connectionParams.lastError);
        }
        jsonObject.add("params", jsonObject2);
        return jsonObject.toString();
    }

    /**
     * Gives the same output as joinFields: two values separated by one comma.
     */
    public static String joinPair(String first, String second) {
        StringBuilder sb = new StringBuilder();
        sb.append(first);
        sb.append(",");
        sb.append(second);
        return sb.toString();
    }

    /**
     * Writes "IP_ADDRESS_REQUEST_REPLY,key,value", the layout parseIpAddressRequestReply reads.
     */
    public static String buildIpAddressRequestReply(CredentialPair credentialPair) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("IP_ADDRESS_REQUEST_REPLY");
        stringBuffer.append(",");
        stringBuffer.append(credentialPair.key);
        stringBuffer.append(",");
        stringBuffer.append(credentialPair.value);
        return stringBuffer.toString();
    }

    /**
     * Writes "IP_ADDRESS_REQUEST,key,value" for parseIpAddressRequest.
     */
    public static String buildIpAddressRequest(CredentialPair credentialPair) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("IP_ADDRESS_REQUEST");
        stringBuffer.append(",");
        stringBuffer.append(credentialPair.key);
        stringBuffer.append(",");
        stringBuffer.append(credentialPair.value);
        return stringBuffer.toString();
    }

    /**
     * Writes "PREVIOUS_IP_ADDRESS_SENT,key,value" for parsePreviousIpAddressSent.
     */
    public static String buildPreviousIpAddressSent(CredentialPair credentialPair) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("PREVIOUS_IP_ADDRESS_SENT");
        stringBuffer.append(",");
        stringBuffer.append(credentialPair.key);
        stringBuffer.append(",");
        stringBuffer.append(credentialPair.value);
        return stringBuffer.toString();
    }

    /**
     * Writes "PREVIOUS_IP_ADDRESS_SENT_REPLY,key,value" for parsePreviousIpAddressSentReply.
     */
    public static String buildPreviousIpAddressSentReply(CredentialPair credentialPair) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("PREVIOUS_IP_ADDRESS_SENT_REPLY");
        stringBuffer.append(",");
        stringBuffer.append(credentialPair.key);
        stringBuffer.append(",");
        stringBuffer.append(credentialPair.value);
        return stringBuffer.toString();
    }

    /**
     * Uses the Wi-Fi gateway address as host, so the socket targets whichever device is the
     * gateway of the current network.
     */
    public static String getWebSocketUrlForContext(Context context) {
        return buildWebSocketUrl(WifiUtils.getGatewayAddress(context));
    }

    public static String buildWebSocketUrl(String host) {
        StringBuilder sb = new StringBuilder();
        sb.append("ws://");
        sb.append(host);
        sb.append(":12732");
        return sb.toString();
    }

    /**
     * Returns "" rather than null on every miss: absent tag, missing field, missing params key or
     * a JSON syntax error.
     */
    public static String parseAccessCode(String message, MessageFormat messageFormat) {
        String result = "";
        if (MessageFormat.STRING.equals(messageFormat)) {
            if (message == null || !message.contains("ACCESS_CODE")) {
                return result;
            }
            String accessCode = StringUtils.splitAndGet(message, 1, ",");
            if (accessCode == null) {
                return result;
            }
            result = accessCode;
        } else {
            try {
                JsonObject asJsonObject2 = new JsonParser().parse(message).getAsJsonObject();
                if (!asJsonObject2.has("type") || !asJsonObject2.has("params") || !"ACCESS_CODE".equals(asJsonObject2.get("type").getAsString())) {
                    return result;
                }
                JsonObject asJsonObject3 = asJsonObject2.getAsJsonObject("params");
                if (!asJsonObject3.has("accessCode")) {
                    return result;
                }
                return asJsonObject3.get("accessCode").getAsString();
            } catch (JsonSyntaxException unused) {
                return result;
            }
        }
        return result;
    }

    /**
     * True for any non-null message that contains the tag; no fields are read.
     */
    public static boolean isRequestAccessCodeEnabled(String message) {
        return message != null && message.contains("REQUEST_ACCESS_CODE_ENABLED");
    }

    /**
     * Defaults to true: only an exact "true" or "false" in field 1 of a tagged reply is honoured,
     * so "REQUEST_ACCESS_CODE_ENABLED_REPLY,false" gives false while a null message, a missing tag
     * or "FALSE" gives true.
     */
    public static boolean parseRequestAccessCodeEnabledReply(String message) {
        boolean enabled;
        if (message != null && message.contains("REQUEST_ACCESS_CODE_ENABLED_REPLY")) {
            String splitAndGet = StringUtils.splitAndGet(message, 1, ",");
            if ("true".equals(splitAndGet) || "false".equals(splitAndGet)) {
                enabled = Boolean.valueOf(splitAndGet).booleanValue();
                return enabled;
            }
        }
        enabled = true;
        return enabled;
    }

    /**
     * JSON reads params.result and STRING reads field 1; in both, only an exact "SUCCESS" gives
     * true, and anything else, including a syntax error, gives false.
     */
    public static boolean parseAccessCodeReply(String message, MessageFormat messageFormat) {
        boolean success = false;
        if (!MessageFormat.STRING.equals(messageFormat)) {
            try {
                JsonObject asJsonObject = new JsonParser().parse(message).getAsJsonObject();
                if (asJsonObject.has("type") && asJsonObject.has("params") && "ACCESS_CODE_REPLY".equals(asJsonObject.get("type").getAsString())) {
                    JsonObject asJsonObject2 = asJsonObject.getAsJsonObject("params");
                    if (asJsonObject2.has("result")) {
                        success = "SUCCESS".equals(asJsonObject2.get("result").getAsString());
                    }
                }
            } catch (JsonSyntaxException unused) {
            }
        } else if (message != null && message.contains("ACCESS_CODE_REPLY")) {
            String splitAndGet = StringUtils.splitAndGet(message, 1, ",");
            if (splitAndGet != null && splitAndGet.equals("SUCCESS")) {
                success = true;
            }
        }
        return success;
    }

    /**
     * Works like parseDeviceEntry with the prefix fixed to "BLUETOOTH_", the prefix
     * buildBluetoothName writes.
     */
    public static WifiConfig2 parseBluetoothDevice(String entry) {
        WifiConfig2 wifiConfig2 = new WifiConfig2();
        wifiConfig2.ssid = StringUtils.splitAndGet(entry, 0, "%2C");
        wifiConfig2.password = StringUtils.splitAndGet(entry, 1, "%2C");
        if (!TextUtils.isEmpty(wifiConfig2.ssid) && !wifiConfig2.ssid.startsWith("BLUETOOTH_")) {
            wifiConfig2.ssid = "";
        }
        // The second field arrives with its colons URL-encoded, so "%3A" is turned back, e.g.
        // "A0%3AB1" becomes "A0:B1".
        if (!TextUtils.isEmpty(wifiConfig2.password)) {
            wifiConfig2.password = wifiConfig2.password.replace("%3A", ":");
        }
        return wifiConfig2;
    }
}

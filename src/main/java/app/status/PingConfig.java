package app.status;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.monitor.Heartbeat;

/**
 * Heartbeat settings: which URLs are checked, how often, and what counts as success. The IoT
 * cloud can replace them with a JSON configuration (see {@link #parse(String)}).
 */
public class PingConfig {

    private static final String TAG = "PingConfig";

    private boolean serviceEnabled = true;
    /**
     * 5 * 60 * 1000 = 300000 ms, so a check runs every five minutes while connected.
     */
    private long scheduleTimeDeviceConnected = 5 * 60 * 1000;
    /**
     * 60000 ms, so checks run every minute while disconnected.
     */
    private long scheduleTimeDeviceDisconnected = 60 * 1000;
    /**
     * The HTTP status a check must answer for it to count as a success.
     */
    private int expectedSuccessCode = 204;
    private int requestTimeout = 10;
    private int tryoutCount = 2;
    private List<URL> defaultUrlList = new ArrayList<>();

    public PingConfig() {
        addUrl("http://heartbeat.device.example:80/");
        addUrl("https://heartbeat.device.example:443/");
    }

    private void addUrl(String url) {
        try {
            // A malformed URL is logged and skipped, so the list can end up shorter than asked, or
            // empty.
            defaultUrlList.add(new URL(url));
        } catch (MalformedURLException e) {
            Log.w(TAG, "bad heartbeat url " + url);
        }
    }

    /**
     * Builds the settings from the JSON configuration (keys named as the getters, "urls" an
     * array) and makes them the heartbeat's; null or bad JSON gives the defaults.
     */
    public static PingConfig parse(String json) {
        // It starts from the defaults, so keys absent from the JSON keep their default values.
        PingConfig config = new PingConfig();
        if (json != null) {
            try {
                JSONObject o = new JSONObject(json);
                config.serviceEnabled = o.optBoolean("serviceEnabled", config.serviceEnabled);
                config.scheduleTimeDeviceConnected = o.optLong("scheduleTimeDeviceConnected", config.scheduleTimeDeviceConnected);
                config.scheduleTimeDeviceDisconnected = o.optLong("scheduleTimeDeviceDisconnected", config.scheduleTimeDeviceDisconnected);
                config.expectedSuccessCode = o.optInt("expectedSuccessCode", config.expectedSuccessCode);
                config.requestTimeout = o.optInt("requestTimeout", config.requestTimeout);
                config.tryoutCount = o.optInt("tryoutCount", config.tryoutCount);
                JSONArray urls = o.optJSONArray("urls");
                if (urls != null) {
                    // A present "urls" array replaces the default URLs rather than adding to them.
                    // An empty array leaves no URLs.
                    config.defaultUrlList.clear();
                    for (int i = 0; i < urls.length(); i++) {
                        config.addUrl(urls.getString(i));
                    }
                }
            } catch (JSONException e) {
                Log.w(TAG, "bad ping configuration: " + e);
                // Any JSON error throws away every value read so far, not just the bad key.
                config = new PingConfig();
            }
        }
        // Installed even when json is null, so parse(null) resets the heartbeat to the defaults.
        Heartbeat.setConfig(config);
        return config;
    }

    public boolean isServiceEnabled() {
        return serviceEnabled;
    }

    public long getScheduleTimeDeviceConnected() {
        return scheduleTimeDeviceConnected;
    }

    public long getScheduleTimeDeviceDisconnected() {
        return scheduleTimeDeviceDisconnected;
    }

    public int getExpectedSuccessCode() {
        return expectedSuccessCode;
    }

    public int getRequestTimeout() {
        return requestTimeout;
    }

    public int getTryoutCount() {
        return tryoutCount;
    }

    public List<URL> getDefaultUrlList() {
        // The live list is returned, so changes a caller makes to it change this configuration.
        return defaultUrlList;
    }

    @Override
    public String toString() {
        return "enabled=" + serviceEnabled + " connected=" + scheduleTimeDeviceConnected
                + "ms disconnected=" + scheduleTimeDeviceDisconnected + "ms urls=" + defaultUrlList;
    }
}

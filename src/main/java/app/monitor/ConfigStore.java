package app.monitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import appcontext.AppContext;
import connection.Connection;
import pingcontrol.PingManager;
import session.SoapClient;

/**
 * Settings of the connection to the management server, kept in shared preferences: the DMS
 * server address (one URL or a comma-separated list, asked in turn for the XMPP server), the XMPP
 * domain and port that the DMS answered, the service domain, the device's credentials and the
 * report switches. It also holds the live connection, SOAP client and ping manager that
 * ARCSPCommunicatorService creates, for the commands that use them.
 */
public class ConfigStore {

    /**
     * All keys below live in this one private preferences file. Renaming a key leaves older stored
     * values unread.
     */
    public static final String PREFS_NAME = "csfw_settings";

    /** The DMS that a reset points back to; a run or test sets its own with setServerAddress. */
    public static final String DEFAULT_SERVER_ADDRESS = "https://localhost:8443/dms";

    public static final int DEFAULT_PORT = 5222;

    static final String KEY_SERVER_ADDRESS = "server_address";
    static final String KEY_DOMAIN = "domain";
    static final String KEY_PORT = "port";
    static final String KEY_SERVICE_DOMAIN = "service_domain";
    static final String KEY_USERNAME = "username";
    static final String KEY_PASSWORD = "password";
    static final String KEY_CREDENTIAL_TYPE = "credential_type";
    static final String KEY_AUTO_CONNECT = "auto_connect";
    static final String KEY_STATUS = "status";
    static final String KEY_SESSION_ID = "session_id";
    static final String KEY_LOG_ENABLED = "log_enabled";
    static final String KEY_BATTERY_REPORT = "battery_report";
    static final String KEY_BATTERY_NOTIFY = "battery_notify";
    static final String KEY_REPORT_INTERVAL = "report_interval";

    /**
     * A single instance for the process. It holds only the application context, so no activity is
     * kept alive.
     */
    private static ConfigStore instance;

    private final SharedPreferences prefs;
    /**
     * These are volatile because the service sets them on one thread and commands read them on
     * others. They are null until the service sets them.
     */
    private volatile Connection connection;
    private volatile SoapClient soapClient;
    private volatile PingManager pingManager;

    /**
     * Using the application context ties the preferences to the process, not to whichever
     * component asked first.
     */
    private ConfigStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized ConfigStore getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigStore(context);
        }
        return instance;
    }

    public SharedPreferences getSettings() {
        return prefs;
    }

    public String getDeviceId() {
        return AppContext.getDeviceId();
    }

    public String getServerAddress() {
        return prefs.getString(KEY_SERVER_ADDRESS, DEFAULT_SERVER_ADDRESS);
    }

    public void setServerAddress(String address) {
        // apply() changes the in-memory value at once and writes it to disk in the background.
        prefs.edit().putString(KEY_SERVER_ADDRESS, address).apply();
    }

    /** The DMS URLs in the order they are asked. */
    public List<String> getServerUrls() {
        List<String> urls = new ArrayList<>();
        String address = getServerAddress();
        if (address != null) {
            for (String url : address.split(",")) {
                if (!url.trim().isEmpty()) {
                    urls.add(url.trim());
                }
            }
        }
        return urls;
    }

    /** The XMPP server host, as the DMS answered it. */
    public String getDomainName() {
        // This is null until a DMS has answered.
        return prefs.getString(KEY_DOMAIN, null);
    }

    public void setDomain(String domain) {
        prefs.edit().putString(KEY_DOMAIN, domain).apply();
    }

    public int getPort() {
        return prefs.getInt(KEY_PORT, DEFAULT_PORT);
    }

    public void setPort(int port) {
        prefs.edit().putInt(KEY_PORT, port).apply();
    }

    /** The XMPP service (the part after "@" in the device's address); the server host when unset. */
    public String getServiceDomain() {
        // An empty stored value counts as unset, like an absent one.
        String serviceDomain = prefs.getString(KEY_SERVICE_DOMAIN, null);
        return TextUtils.isEmpty(serviceDomain) ? getDomainName() : serviceDomain;
    }

    public void setServiceDomain(String serviceDomain) {
        prefs.edit().putString(KEY_SERVICE_DOMAIN, serviceDomain).apply();
    }

    public String getUserAddress() {
        return getUsername() + "@" + getServiceDomain();
    }

    public String getUsername() {
        // Without a stored username, the device id is used.
        return prefs.getString(KEY_USERNAME, getDeviceId());
    }

    public void setUsername(String username) {
        prefs.edit().putString(KEY_USERNAME, username).apply();
    }

    public String getPassword() {
        return prefs.getString(KEY_PASSWORD, null);
    }

    public void setPassword(String password) {
        prefs.edit().putString(KEY_PASSWORD, password).apply();
    }

    public void setCredentialType(int type) {
        prefs.edit().putInt(KEY_CREDENTIAL_TYPE, type).apply();
    }

    public boolean isAutoConnect() {
        // Defaults to true, so a fresh install connects without any setting being written.
        return prefs.getBoolean(KEY_AUTO_CONNECT, true);
    }

    public void setAutoConnect(boolean autoConnect) {
        prefs.edit().putBoolean(KEY_AUTO_CONNECT, autoConnect).apply();
    }

    public void setStatus(int status) {
        prefs.edit().putInt(KEY_STATUS, status).apply();
    }

    public void setSessionId(String sessionId) {
        prefs.edit().putString(KEY_SESSION_ID, sessionId).apply();
    }

    public boolean isLogEnabled() {
        return prefs.getBoolean(KEY_LOG_ENABLED, false);
    }

    public boolean isBatteryReportEnabled() {
        return prefs.getBoolean(KEY_BATTERY_REPORT, true);
    }

    public boolean isBatteryNotifyEnabled() {
        return prefs.getBoolean(KEY_BATTERY_NOTIFY, true);
    }

    /** Battery levels that are multiples of this are reported. */
    public int getReportInterval() {
        // With the default of 10, levels 10, 20 and so on up to 100 are reported.
        return prefs.getInt(KEY_REPORT_INTERVAL, 10);
    }

    public Connection getConnection() {
        return connection;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public SoapClient getSoapClient() {
        return soapClient;
    }

    public void setSoapClient(SoapClient soapClient) {
        this.soapClient = soapClient;
    }

    public void setPingManager(PingManager pingManager) {
        this.pingManager = pingManager;
    }
}

package app.setup;

/**
 * Each status carries a log entry template (level, code, message) and a separate cloud status in
 * code. Log codes repeat across info and error levels, e.g. 103, so the level is needed to tell
 * them apart.
 */
public enum SetupStatus {
    // setup start peace. (code: 103)
    waitForWifiConnection(103, "Wait for WiFi connection...", -1),

    // wifi connection success. (code: 104)
    localConnectionSuccess(104, "Wifi is successfully connected", -1008),

    // Ap Mode is started. (code: 105)
    seamlessSetupStarted(105, "AP Mode Started.", -1000),

    // Ap Mode is successfully started. (code: 106)
    seamlessSetupSuccess(106, "AP Mode Success waiting for configurations.", -1001),

    // A client has connected device in Ap mode. (code: 107)
    clientConnected(107, "Client Connected!", -1003),

    waitingForClientInApMode(108, "Waiting for client...(AP Mode)", -1),

    // The client has disconnected from device in Ap mode. (code: 109)
    clientDisconnected(109, "Client Disconnected!", -1004),

    configurationMessageArrived(110, "Configuration message is arrived", -1),

    // Configuration is successful. (code: 111)
    configurationMessageSuccess(111, "Configuration message is successfully received", -1006),

    // Device is connected to LogChannel. (code: 112)
    connectedToLogChannel(112, "Connected to log channel", -1),

    // Device can not connected to LogChannel. (code: 113)
    canNotConnectedToLogChannel(113, "Can not connect to log channel", -1),

    accessCodeArrived(114, "Access code arrived", -1),

    // Access code is successfully transferred to device. (code: 115)
    accessCodeSuccess(115, "Access code is successfully received", -1005),

    // Wifi connection to station is started. (code: 116)
    startLocalConnection(116, "Wifi connection is started", -1007),

    ipAddressSentStarted(117, "IP address sent process started", -1013),

    // IP address is successfully sent. (code: 118)
    ipAddressSentSuccess(118, "IP address is successfully sent", -1012),

    localCommunicationSuccess(119, "Local communication is established successfully", -1015),

    cloudRegistrationStarted(120, "Cloud registration process has started", -1017),

    cloudRegistrationSuccess(121, "Device has registered to cloud successfully", -1019),

    csfwReadyWaiting(122, "Waiting for CSFW ready", -1020),

    csfwReadySuccess(123, "CSFW is successfully ready", -1021),

    // wifi connection failed (code: 100)
    localConnectionFailed(LogEntry.LogLevel.ERROR_LOG, 100, "Can not connect to WiFi station. Go into AP mode...", -1009),

    /**
     * Same log code and message as localConnectionFailed, so their log entries are equal. Only the
     * cloud status -1010 differs.
     */
    localConnectionTimeout(LogEntry.LogLevel.ERROR_LOG, 100, "Can not connect to WiFi station. Go into AP mode...", -1010),

    // Configuration message is failed (code: 101)
    configurationMessageFailed(LogEntry.LogLevel.ERROR_LOG, 101, "Configuration FAILURE", -1),

    // Ap Mode could not be started. (code: 102)
    seamlessSetupFailed(LogEntry.LogLevel.ERROR_LOG, 102, "ApMode could not be started", -1002),

    // Access code could not be transferred to device. (code: 103)
    accessCodeFailed(LogEntry.LogLevel.ERROR_LOG, 103, "Access code FAILURE", -1),

    // IP address could not be sent. (code: 104)
    ipAddressSentFailed(LogEntry.LogLevel.ERROR_LOG, 104, "IP address could not be sent", -1011),

    // (code: 105)
    localCommunicationFailed(LogEntry.LogLevel.ERROR_LOG, 105, "Local communication could not be established", -1016),

    // (code: 106)
    cloudRegistrationFailed(LogEntry.LogLevel.ERROR_LOG, 106, "Device could not be registered to cloud successfully", -1018),

    // (code: 107)
    csfwReadyFailed(LogEntry.LogLevel.ERROR_LOG, 107, "CSFW could not be ready", -1022);

    /**
     * Template only. Logging builds a new entry from its fields instead of queuing this object.
     */
    public LogEntry entry;
    /**
     * Cloud status number. -1 is shared by several statuses, so it does not identify one.
     */
    public int code;

    // success
    SetupStatus(int logCode, String logMessage, int cloudStatus) {
        // Info-level status.
        this(LogEntry.LogLevel.INFO_LOG, logCode, logMessage, cloudStatus);
    }

    // error
    SetupStatus(LogEntry.LogLevel logLevel, int logCode, String logMessage, int cloudStatus) {
        // Templates carry no params. logStatusWith supplies them per call.
        this(LogEntry.create(logCode, logMessage, logLevel, null), cloudStatus);
    }

    SetupStatus(LogEntry entry, int cloudStatus) {
        this.entry = entry;
        this.code = cloudStatus;
    }
}

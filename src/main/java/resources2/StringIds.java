/*
 * Holds integer resource ids for user-facing strings: server, update and upload addresses,
 * credentials, connection and server error prompts, logger notices, and ticket and queue messages.
 * The fields are public, static and not final, so any code can reassign them at runtime.
 */
package resources2;

public abstract class StringIds {
    public static int serverAddress = 2131820958;
    public static int updateServerAddress = 2131820959;
    public static int afterPrefServer = 2131820960;
    public static int sslPrompt = 2131820961;
    public static int serverLowLevelDetail = 2131820962;
    public static int checkInternetConnection = 2131820963;
    public static int webServerTimeout = 2131820964;
    public static int webServerError = 2131820965;
    public static int pleaseWait = 2131820966;
    public static int pleaseTurnOnLogger = 2131820967;
    public static int logTransferred = 2131820968;
    public static int uploadServerAddress = 2131820969;
    public static int username = 2131820970;
    public static int password = 2131820971;
    public static int invalidParameters = 2131820972;
    public static int spaceError = 2131821105;
    public static int createTicketFail = 2131821569;
    public static int theTicketHasBeenCreated = 2131821570;
    public static int youAreAlreadyInQueue = 2131821571;
}

/*
 * Maps integer codes to text: getErrorString returns fixed English messages for Play services
 * connection result codes, used when GeofenceManager reports a failed connection, and
 * getErrorMessage looks up a string resource for a small set of codes.
 */
package app.playservices;

import android.content.Context;
import android.content.res.Resources;

import strings.StringResources;

/**
 * Abstract with only static methods, so it cannot be instantiated directly.
 */
public abstract class PlayServicesErrors {
    /**
     * Codes without a case, such as 5 or 12, fall to the default text, for example "unknown error
     * occured, code: 12".
     */
    public static String getErrorString(int errorCode) {
        switch (errorCode) {
            case 1:
                return "Google Play services is missing on this device.";
            case 2:
                return "The installed version of Google Play services is out of date.";
            case 3:
                return "The installed version of Google Play services has been disabled on this device.";
            case 4:
                return "The client attempted to connect to the service but the user is not signed in.";
            case 6:
                return "Completing the connection requires some form of resolution.";
            case 7:
                return "A network error occurred. Retrying should resolve the problem.";
            case 8:
                return "An internal error occurred. Retrying should resolve the problem.";
            case 9:
                return "The version of the Google Play services installed on this device is not authentic.";
            case 11:
                return "The client attempted to connect to the service with an invalid account name specified.";
            case 14:
                return "The timeout was exceeded while waiting for the connection to complete.";
            case 15:
                return "An interrupt occurred while waiting for the connection complete.";
            default:
                return "unknown error occured, code: " + String.valueOf(errorCode);
        }
    }

    /**
     * Codes 1000 to 1002 pick their own resource and any other code uses StringResources.eighth;
     * context must be non-null because its resources are read first.
     */
    public static String getErrorMessage(Context context, int errorCode) {
        Resources resources = context.getResources();
        final int resourceID;

        switch (errorCode) {
            case 1000:
                resourceID = StringResources.first;
                break;
            case 1001:
                resourceID = StringResources.second;
                break;
            case 1002:
                resourceID = StringResources.third;
                break;
            default:
                resourceID = StringResources.eighth;
        }
        
        // Resources.getString throws if the chosen ID does not exist in the app's resources.
        return resources.getString(resourceID);
    }
}

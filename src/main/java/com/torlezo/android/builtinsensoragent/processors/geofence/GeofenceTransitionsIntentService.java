/*
 * Receives geofencing event intents on an IntentService worker thread, drops events that carry an
 * error, and passes enter, exit and dwell transitions with their triggering geofences to a static
 * GeofenceManager listener. It then logs a readable line built from a localized transition name
 * and the geofence request ids.
 */
package com.torlezo.android.builtinsensoragent.processors.geofence;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.Geofence;

import app.playservices.GeofenceManager;
import app.playservices.PlayServicesErrors;

import app.resources.ResourceIds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GeofenceTransitionsIntentService extends IntentService {

    private static final String TAG = GeofenceTransitionsIntentService.class.getSimpleName();
    /**
     * Shared by all instances; setListener must run before an event with a valid transition
     * arrives, since onHandleIntent calls it without a null check.
     */
    private static GeofenceManager listener;

    /**
     * E.g. transition 2 with geofences "home" and "work" gives the exited string followed by ":
     * home, work".
     */
    private String buildMessage(Context context, int geofenceTransition, List<Geofence> triggeringGeofences) {

        String status = transitionName(geofenceTransition);

        List<String> locations = new ArrayList<String>();
        for (Geofence info : triggeringGeofences) {
            locations.add(info.getRequestId());
        }

        return status + ": " + TextUtils.join(", ", locations);
    }

    private String transitionName(int geofenceTransition) {

        String status = "";

        // 1, 2 and 4 are the enter, exit and dwell values of Geofence's transition constants; any
        // other value maps to the unknown string.
        switch (geofenceTransition) {
            case 1:
                status = getString(ResourceIds.transitionEntered);
                break;
            case 2:
                status = getString(ResourceIds.transitionExited);
                break;
            case 4:
                status = getString(ResourceIds.transitionDwell);
                break;
            default:
                status = getString(ResourceIds.transitionUnknown);
        }

        return status;
    }

    public static void setListener(GeofenceManager listener) {
        GeofenceTransitionsIntentService.listener = listener;
    }

    public GeofenceTransitionsIntentService() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        // Error codes are turned into text by PlayServicesErrors and the event is dropped.
        if (geofencingEvent.hasError()) {
            String errorMessage = PlayServicesErrors.getErrorMessage(this, geofencingEvent.getErrorCode());
            Log.e(TAG, errorMessage);
            return;
        }

        int geofenceTransition = geofencingEvent.getGeofenceTransition();
        if (geofenceTransition == 1
                || geofenceTransition == 4
                || geofenceTransition == 2) {

            // The listener and buildMessage both get this copy instead of the event's own list.
            CopyOnWriteArrayList<Geofence> triggeringGeofences =
                    new CopyOnWriteArrayList<>(geofencingEvent.getTriggeringGeofences());

            listener.handleGeofenceTransition(triggeringGeofences, geofenceTransition
            );

            String geofenceTransitionDetails = buildMessage(
                    this, geofenceTransition, triggeringGeofences);

            Log.i(TAG, geofenceTransitionDetails);
        } else {
            // The raw transition number fills the format argument of the invalid-type string.
            Log.e(TAG,
                    getString(ResourceIds.transitionInvalidType, geofenceTransition));
        }
    }
}

/*
 * Obtains one device location and hands it to a caller-supplied callback. requestLocation
 * registers GPS and network listeners for whichever providers are enabled and starts a 30-second
 * timer. The first listener fix stops all updates and the timer and is delivered; otherwise the
 * timer task delivers the newer of the last known fixes, or null. The callback, provider flags and
 * location manager are shared by the listeners, the timer task and requestLocation, so a new
 * request replaces the callback any earlier one uses.
 */
package app.devicestatus;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class LocationInfo {
  private static final String TAG = LocationInfo.class.getSimpleName();
  private Timer timer;
  private LocationManager locationManager;
  private boolean gpsEnabled = false;
  private boolean networkEnabled = false;
  LocationCallback callback;


  /**
   * Receives the single result of a request; the location may be null when the timer found no fix.
   */
  public static abstract class LocationCallback {
    public abstract void onLocation(Location location);
  }

  LocationListener gpsListener = new LocationListener() {
    public void onLocationChanged(Location location) {
      Log.d(TAG, "Location Received from GPS");
      // Stopping first cancels the fallback timer and the other listener before the callback runs.
      stopUpdates();
      callback.onLocation(location);
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onProviderDisabled(String provider) {
    }
  };
  LocationListener networkListener = new LocationListener() {
    public void onLocationChanged(Location location) {
      Log.d(TAG, "Location Received from Network");
      stopUpdates();
      callback.onLocation(location);
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onProviderDisabled(String provider) {
    }
  };

  /**
   * Fallback run on the Timer's own thread when no listener fix arrived within the timer delay.
   */
  class LastLocationTask extends TimerTask {
    @Override
    public void run() {
      Log.d(TAG, "GetLastLocation");

      try {
        locationManager.removeUpdates(gpsListener);
        locationManager.removeUpdates(networkListener);
      } catch (SecurityException e) {
        Log.d(TAG, "Warning no location permission avilable: " + e);
      }
      // Provider flags are read again because a provider may have been switched since the request.
      checkProviders();
      Location gpsLoc = null;
      Location netLoc = null;
      try {
        if (gpsEnabled)
          gpsLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (networkEnabled)
          netLoc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
      } catch (SecurityException e) {
        Log.d(TAG, "Warning no location permission avilable: " + e);
      }
      if (gpsLoc != null && netLoc != null) {
        // With both fixes present the one with the later timestamp wins; equal times pick the
        // network fix.
        if (gpsLoc.getTime() > netLoc.getTime()) {
          //send gpsLoc
          callback.onLocation(gpsLoc);
        } else {
          //send netLoc
          callback.onLocation(netLoc);
        }
      } else {
        if (gpsLoc != null) {
          //send gpsLoc
          callback.onLocation(gpsLoc);
        } else {
          if (netLoc != null) {
            //send netLoc
            callback.onLocation(netLoc);
          } else {
            //send empty
            callback.onLocation(null);
          }
        }
      }
    }
  }

  /**
   * An exception here is ignored and leaves the previous flag value, which starts false.
   */
  private void checkProviders() {
    try {
      gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    } catch (Exception ex) {
    }

    try {
      networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    } catch (Exception ex) {
    }
  }

  /**
   * Can be called before any request: the timer and the manager are checked for null first.
   */
  public void stopUpdates() {
    if (timer != null) {
      timer.cancel();
      timer.purge();
    }
    try {
      if (locationManager != null) {
        locationManager.removeUpdates(gpsListener);
        locationManager.removeUpdates(networkListener);
      }
    } catch (SecurityException e) {
      Log.d(TAG, "Warning no location permission avilable: " + e);
    }
  }

  public boolean requestLocation(Context context, LocationCallback callback) {
    Log.d(TAG, "################# getLocation() #####################");

    this.callback = callback;

    if (locationManager == null)
      locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

    checkProviders();


    // Returns false without registering anything or starting the timer when neither provider is
    // enabled.
    if (!gpsEnabled && !networkEnabled) {
      return false;
    }
    try {
      if (gpsEnabled)
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 15 * 60 * 1000, 50, gpsListener);
      if (networkEnabled)
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 15 * 60 * 1000, 50, networkListener);
    } catch (SecurityException e) {
      Log.d(TAG, "Warning no location permission avilable: " + e);
    }
    timer = new Timer();
    Log.i(TAG, "timer schedule");
    timer.schedule(new LastLocationTask(), 30000);
    return true;
  }
}

/*
 * Carries one geofence setting as parsed from JSON: text fields for the name, coordinates, radius,
 * expiry and dwell time, plus numeric and LatLng forms that nothing here derives from the text;
 * callers fill those through the setters.
 */
package com.torlezo.android.builtinsensoragent.processors.geofence;

import com.google.android.gms.maps.model.LatLng;

public class GeofenceCustomConfigObject {

    private String name;

    private String latitude;
    private String longitude;

    private String radius;
    private float radiusAsFloat;
    private String expireTime;
    /**
     * Gson builds entries through the no-argument constructor, so these initializers run and an
     * entry whose numeric fields are never set keeps EMPTY_VALUE (-1), while radiusAsFloat keeps
     * 0.
     */
    private long expireTimeAsLong = GeofenceCustomConfigObject.EMPTY_VALUE;
    private String dwellTime;
    private int dwellTimeAsInt = GeofenceCustomConfigObject.EMPTY_VALUE;

    private LatLng location;

    /**
     * Marks an unset expiry or dwell time; the numeric getters return it until a setter stores a
     * real value.
     */
    public static final int EMPTY_VALUE = -1;

    public GeofenceCustomConfigObject() {
    }

    public String getDwellTime() {
        return dwellTime;
    }

    public int getDwellTimeAsInt() {
        return dwellTimeAsInt;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public long getExpireTimeAsLong() {
        return expireTimeAsLong;
    }

    public String getLatitude() {
        return latitude;
    }

    public LatLng getLocation() {
        return location;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getRadius() {
        return radius;
    }

    public float getRadiusAsFloat() {
        return radiusAsFloat;
    }

    public void setDwellTime(String dwellTime) {
        this.dwellTime = dwellTime;
    }

    public void setDwellTimeAsInt(int dwellTimeAsInt) {
        this.dwellTimeAsInt = dwellTimeAsInt;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setExpireTimeAsLong(long expireTimeAsLong) {
        this.expireTimeAsLong = expireTimeAsLong;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public void setRadiusAsFloat(float radiusAsFloat) {
        this.radiusAsFloat = radiusAsFloat;
    }

    @Override
    public String toString() {
        // Lists every field on its own line between star rulers, printing null for unset text
        // fields and -1 for unset expiry and dwell numbers.
        return "***************\n" +
                name + "\n" +
                latitude + "\n" +
                longitude + "\n" +
                radius + "\n" +
                expireTime + "\n" +
                expireTimeAsLong + "\n" +
                dwellTime + "\n" +
                dwellTimeAsInt + "\n" +
                location + "\n" +
                "***************";
    }
}

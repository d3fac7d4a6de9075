/*
 * Holds a JSON array string of geofence settings and parses it with Gson into
 * GeofenceCustomConfigObject entries on request.
 */
package com.torlezo.android.builtinsensoragent.processors.geofence;

import android.text.TextUtils;

import app.log.Logger;
import app.playservices.GeofenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class GeofenceCustomConfigList {

    private String values;
    private GeofenceCustomConfigObject[] valuesAsList;

    /**
     * Returns false for a null or empty string or malformed JSON, leaving valuesAsList as it was;
     * e.g. [{"name":"a","radius":"50"}] gives one entry with name "a" and radius "50". Parse
     * errors are logged under the GeofenceManager tag.
     */
    public boolean convertValuesToList (){
        if (!TextUtils.isEmpty(values)){
            try {
                valuesAsList = new Gson().
                        fromJson(values, GeofenceCustomConfigObject[].class);
            } catch (JsonSyntaxException e){
                Logger.log(GeofenceManager.class.getSimpleName(),
                        "Error while parsing config list: " + e);
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    public String getValues() {
        return values;
    }

    public GeofenceCustomConfigObject[] getValuesAsList() {
        return valuesAsList;
    }

    public void setValues(String values) {
        this.values = values;
    }
}

/*
 * Holds a JSON string of cron configs and parses it on demand with Gson into an array of
 * CronCustomConfigObject.
 */
package com.torlezo.android.builtinsensoragent.processors.time;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import app.datetime.DateTimeProcessor;

import app.log.Logger;

public class CronCustomConfigList {

    private String values;

    private CronCustomConfigObject[] valuesAsList;

    public String getValues() {
        return values;
    }

    public CronCustomConfigObject[] getValuesAsList() {
        return valuesAsList;
    }

    public void setValues(String values) {
        this.values = values;
    }

    /**
     * Returns false and keeps the previous array when values is null, empty or not valid JSON; a
     * syntax error is logged under DateTimeProcessor's name.
     */
    public boolean convertValuesToList() {

        boolean success = false;

        if(!TextUtils.isEmpty(values)) {

            try {
                valuesAsList = new Gson().fromJson(values, CronCustomConfigObject[].class);
                success = true;
            }catch (JsonSyntaxException e) {
                Logger.log(DateTimeProcessor.class.getSimpleName(), "Error while parsing config list: " + e);
            }
        }
        return success;
    }
}

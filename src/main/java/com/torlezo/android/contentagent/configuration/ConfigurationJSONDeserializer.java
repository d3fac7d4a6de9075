/*
 * Gson deserializer that reads the "type" string inside a configuration's "data" object to choose
 * the payload class. It then parses the whole element again with a plain Gson into Configuration
 * of that payload class. It returns null instead of throwing when json is null, lacks "data" or
 * "type", names an unknown type, or has a shape caught below.
 */
package com.torlezo.android.contentagent.configuration;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ConfigurationJSONDeserializer implements JsonDeserializer<Configuration<?>> {

    private static final String TAG = ConfigurationJSONDeserializer.class.getSimpleName();
    /**
     * Key of the inner object that holds both the payload fields and their type string.
     */
    private static final String CONFIFURATION_CONTENT_TITLE = "data";
    private static final String TYPE = "type";

    @Override
    public Configuration<?> deserialize(JsonElement json, Type typeOfT,
                                        JsonDeserializationContext context) {
        Configuration<?> configuration = null;
        Configuration.ConfigurationType configurationType =
                Configuration.ConfigurationType.unknown;
        if (json != null) {
            try {
                // getAsJsonObject throws IllegalStateException for a non-object element, which is
                // caught below, so an array or primitive input yields null.
                JsonObject jsonObject = json.getAsJsonObject();
                if (jsonObject != null && jsonObject.has(CONFIFURATION_CONTENT_TITLE)) {
                    JsonObject innerJsonObject = jsonObject.get(CONFIFURATION_CONTENT_TITLE).getAsJsonObject();
                    if (innerJsonObject != null && innerJsonObject.has(TYPE)) {


                        // Example: {"data":{"type":"WIFI_AP", ...}} matches wifi_ap because the
                        // comparison ignores case, so the element is parsed as
                        // Configuration<Wifi>.
                        String typeStr = innerJsonObject.get(TYPE).getAsString();
                        Type beanType = null;
                        if (Configuration.ConfigurationType.bookmark.toString().equalsIgnoreCase(typeStr)) {
                            configurationType = Configuration.ConfigurationType.bookmark;
                            beanType = new TypeToken<Configuration<Bookmark>>() {
                            }.getType();
                        } else if (Configuration.ConfigurationType.email.toString().equalsIgnoreCase(typeStr)) {
                            configurationType = Configuration.ConfigurationType.email;
                            beanType = new TypeToken<Configuration<Email>>() {
                            }.getType();
                        } else if (Configuration.ConfigurationType.wifi_ap.toString().equalsIgnoreCase(typeStr)) {
                            configurationType = Configuration.ConfigurationType.wifi_ap;
                            beanType = new TypeToken<Configuration<Wifi>>() {
                            }.getType();
                        } else if (Configuration.ConfigurationType.vpn.toString().equalsIgnoreCase(typeStr)) {
                            configurationType = Configuration.ConfigurationType.vpn;
                            beanType = new TypeToken<Configuration<Vpn>>() {
                            }.getType();
                        } else if (Configuration.ConfigurationType.hotspot.toString().equalsIgnoreCase(typeStr)) {
                            configurationType = Configuration.ConfigurationType.hotspot;
                            beanType = new TypeToken<Configuration<HotSpot>>() {
                            }.getType();
                        } else if (Configuration.ConfigurationType.shortcut.toString().equalsIgnoreCase(typeStr)) {
                            configurationType = Configuration.ConfigurationType.shortcut;
                            beanType = new TypeToken<Configuration<Shortcut>>() {
                            }.getType();
                        } else if (Configuration.ConfigurationType.mobile_apn.toString().equalsIgnoreCase(typeStr)) {
                            configurationType = Configuration.ConfigurationType.mobile_apn;
                            beanType = new TypeToken<Configuration<MobileApn>>() {
                            }.getType();
                        }


                        if (beanType != null) {
                            // A fresh Gson with no custom adapters is used, so the fields are
                            // mapped directly by reflection instead of going through this
                            // deserializer.
                            Gson gson = new GsonBuilder().create();
                            // The whole top-level element is parsed: the metadata fields come from
                            // the outer object and the payload from "data".
                            configuration = gson.fromJson(json, beanType);
                            // The type comes from the matched constant rather than from raw JSON,
                            // so its case is always the enum's.
                            configuration.setType(configurationType);
                        } else {
                            Log.d(TAG, "Unknown configuration type: " + typeStr);
                        }
                    } else {
                        Log.d(TAG, "Json doesn't contain type: " + json);
                    }
                } else {
                    Log.d(TAG, "Json doesn't contain data: " + json);
                }
            } catch (IllegalStateException e) {
                // A wrong JSON shape is logged and the method falls through to return null.
                Log.d(TAG, "Error occured while deserializing json: " + json);
            } catch (ClassCastException ex) {
                Log.d(TAG, "Error occured while deserializing json: " + json);
            }
        }

        // Stays null on every path that did not reach a successful parse.
        return configuration;
    }
}

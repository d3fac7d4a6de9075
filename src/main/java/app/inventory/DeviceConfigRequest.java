/*
 * Builds the configuration-inventory payload by sorting every stored configuration record into a
 * device-type entry, a sensor entry or the default configuration, then serializing the set with
 * Gson. The constructor sets the command name, and any failure while reading or converting makes
 * getExtras return null.
 */
package app.inventory;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import app.command.PushCommand;
import app.config.ConfigurationSet;
import app.config.DefaultConfig;
import app.config.DeviceTypeEntry;
import app.config.SensorEntry;
import app.db.model.SensorMeta;
import app.db2.DataStore;

public class DeviceConfigRequest extends DeviceRequest {
	private static final String TAG = "c";
    public DeviceConfigRequest(Context context) {
        super(context);
        setCommandName(PushCommand.DeviceConfigInventory.getCommandName());
    }


    @Override
    protected String getExtras() {
        try {
            final List configurations = DataStore.getInstance(getContext()).getAllConfigurations();
            List<DeviceTypeEntry> typeEntries = new ArrayList<>();
            List<SensorEntry> sensorEntries = new ArrayList<>();
            DefaultConfig defaultConfig = null;

            // Records are checked in this order: a non-null unit makes a type entry, otherwise a
            // non-null key makes a sensor entry, otherwise the record becomes the default, so with
            // several such records the last one wins. Each element must be a SensorMeta, or the
            // cast throws into the catch below.
            for (Object configuration : configurations) {
                SensorMeta item = (SensorMeta) configuration;
                final long version = item.getEndTime();
                final String id = item.getCode();
                if (item.getUnit() != null) {
                    final DeviceTypeEntry typeEntry = new DeviceTypeEntry();
                    typeEntry.setVersion(version);
                    typeEntry.setId(id);
                    typeEntry.setType(item.getUnit());
                    typeEntry.setVendor(item.getFormat());

                    typeEntries.add(typeEntry);
                } else if (item.getKey() != null) {
                    final SensorEntry sensorEntry = new SensorEntry();
                    sensorEntry.setVersion(version);
                    sensorEntry.setId(id);
                    sensorEntry.setNodeId(item.getTitle());
                    sensorEntry.setSensorId(item.getKey());

                    sensorEntries.add(sensorEntry);
                } else {
                    defaultConfig = new DefaultConfig();
                    defaultConfig.setVersion(version);
                    defaultConfig.setId(id);
                }
            }

            ConfigurationSet set = new ConfigurationSet();

            // Empty groups are never handed to the set, so it keeps whatever it starts with for
            // them instead of receiving empty lists.
            if (defaultConfig != null) {
                set.setDefaultConf(defaultConfig);
            }

            if (!sensorEntries.isEmpty()) {
                set.setIdConf(sensorEntries);
            }

            if (!typeEntries.isEmpty()) {
                set.setTypeConf(typeEntries);
            }

            return new Gson().toJson(set);
        } catch (Exception e) {
            Log.e(TAG, "Error in getExtras: " + e);
            return null;
        }
    }

}

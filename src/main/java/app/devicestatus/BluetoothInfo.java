/*
 * Reports Bluetooth support, state, MAC address and the list of bonded devices. refresh clears the
 * first three and reads them through the device status and Bluetooth config managers, each in its
 * own try so one failure does not skip the others. It then rebuilds the paired device list
 * straight from the platform adapter, as a JSON array with one object per device holding its name
 * and address.
 */
package app.devicestatus;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import com.torlezo.android.exceptions.AfexException;

import java.util.Set;

import json.JsonArray2;
import json.JsonException;
import json.JsonObject2;

public class BluetoothInfo extends StatusBase {
  private static final String TAG = BluetoothInfo.class.getSimpleName();
  private boolean supported;
  private String state, macAddress;
  private JsonArray2 pairedDevices;

  public BluetoothInfo(Context context) {
    super(context);
    this.context = context;
  }

  /**
   * Returns an empty array when the device has no Bluetooth adapter or no bonded devices; a device
   * whose entry cannot be written to JSON is left out and the loop goes on.
   */
  private JsonArray2 loadPairedDevices() {
    BluetoothAdapter bluetoothAdapter;
    bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    JsonArray2 jsonArray = new JsonArray2();
    if (bluetoothAdapter != null) {
      Set<BluetoothDevice> btdevices = bluetoothAdapter.getBondedDevices();
      if (btdevices.size() > 0) {
        for (BluetoothDevice btdevice : btdevices) {
          JsonObject2 jsonObject = new JsonObject2();

          try {
            jsonObject.put("pairedbluetoothname", btdevice.getName());
            jsonObject.put("pairedbluetoothaddress", btdevice.getAddress());

            jsonArray.put(jsonObject);
          } catch (JsonException e) {
            Log.d(TAG, "exception on paired bluetooth devices loop: " + e.getMessage());
          }
        }
      }
    }

    return jsonArray;
  }

  public void refresh() {
    supported = false;
    state = null;
    macAddress = null;

    // Only the device status manager is checked for null here, though the state read below goes
    // through the Bluetooth config manager.
    if (getDeviceStatusManager() != null) {
      try {
        supported = getDeviceStatusManager().isBluetoothSupported();
      } catch (AfexException e) {
        if (e.getMessage() != null) {
          Log.d(TAG, "exception bluetooth supported =" + e.getMessage());
        }
      }
      try {
        state = getBluetoothConfigManager().getBluetoothStateString();
      } catch (AfexException e) {
        if (e.getMessage() != null) {
          Log.d(TAG, "exception bluetooth state =" + e.getMessage());
        }
      }
      try {
        macAddress = getDeviceStatusManager().getBluetoothMacAddress();
      } catch (AfexException e) {
        if (e.getMessage() != null) {
          Log.d(TAG, "exception bluetooth macid =" + e.getMessage());
        }
      }
    }

    // Runs even when the managers are missing, so the paired list can be filled while the other
    // fields stay unset.
    pairedDevices = loadPairedDevices();
  }

  public String getMacAddress() {
    return macAddress;
  }

  public String getState() {
    return state;
  }

  public JsonArray2 getPairedDevices() {
    return pairedDevices;
  }

  public boolean isSupported() {
    return supported;
  }
}

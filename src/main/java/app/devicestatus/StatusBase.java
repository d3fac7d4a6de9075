/*
 * Base of the status collectors: it holds the context and gives subclasses access to the library's
 * app control, app general, app install, Bluetooth config and device status managers. Each getter
 * asks that manager's static getInterface for the interface on every call rather than caching it.
 */
package app.devicestatus;

import android.content.Context;

import com.torlezo.android.managers.appcontrol.AppControlManager;
import com.torlezo.android.managers.appcontrol.IAppControlManager;
import com.torlezo.android.managers.appgeneral.AppGeneralManager;
import com.torlezo.android.managers.appgeneral.IAppGeneralManager;
import com.torlezo.android.managers.appinstall.AppInstallManager;
import com.torlezo.android.managers.appinstall.IAppInstallManager;
import com.torlezo.android.managers.bluetoothconfig.BluetoothConfigManager;
import com.torlezo.android.managers.bluetoothconfig.IBluetoothConfigManager;
import com.torlezo.android.managers.devicestatus.DeviceStatusManager;
import com.torlezo.android.managers.devicestatus.IDeviceStatusManager;

public abstract class StatusBase {

  /**
   * Set by the constructor and used by every manager getter below; some subclasses assign it
   * again.
   */
  protected Context context;

  public StatusBase(Context context) {
    this.context = context;
  }

  /** Reads the values again; the collectors that hold values override it. */
  public void refresh() {
  }

  protected IAppControlManager getAppControlManager() {
    return AppControlManager.getInterface(context);
  }

  protected IAppGeneralManager getAppGeneralManager() {
    return AppGeneralManager.getInterface(context);
  }

  protected IAppInstallManager getAppInstallManager() {
    return AppInstallManager.getInterface(context);
  }

  protected IBluetoothConfigManager getBluetoothConfigManager() {
    return BluetoothConfigManager.getInterface(context);
  }

  protected IDeviceStatusManager getDeviceStatusManager() {
    return DeviceStatusManager.getInterface(context);
  }
}

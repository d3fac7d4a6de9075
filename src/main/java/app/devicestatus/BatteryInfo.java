/*
 * Holds battery readings in static fields, so every instance reads the same values.
 * updateFromIntent copies the battery extras of an intent into those fields and marks them
 * received. The charge state and charging flag are set separately through their static setters,
 * and the instance getters only read the shared fields.
 */
package app.devicestatus;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class BatteryInfo extends StatusBase {
  private static int chargeState;
  private static int scale;
  private static int status;
  private static int plugged;
  private static int health;
  private static String technology;
  private static int voltage;
  private static int temperature;
  private static int level;
  private static boolean charging;
  private static boolean received;
  private static boolean present;
  private Context appContext;

  public BatteryInfo(Context appContext) {
    super(appContext);
    this.appContext = appContext;
  }

   public static int getLevel() {
    return level;
  }

  public static boolean isReceived() {
    return received;
  }

  public static void setChargeState(int _chargeState) {
    chargeState = _chargeState;
  }

  public static void setCharging(boolean _charging) {
    charging = _charging;
  }

  public static void updateFromIntent(Intent intent) {
    scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
    // Converts the raw level into a percentage of scale: level 45 with scale 50 gives 45 / 50 *
    // 100 = 90, and a missing level (-1) with the default scale 100 gives -1.
    level = (int) ((float) intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) / scale * 100f);
    health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
    plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
    temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
    voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
    status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
    technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
    present = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
    // Lets callers tell whether any intent has been applied yet, since before that every field
    // holds its default.
    received = true;
  }

  public void dump() {
    //nothing to do
  }

  public int getChargeState() {
    return chargeState;
  }

  public int getHealth() {
    return health;
  }

  public int getScale() {
    return scale;
  }

  public int getPlugged() {
    return plugged;
  }

  public int getStatus() {
    return status;
  }

  public String getTechnology() {
    return technology;
  }

  public double getTemperature() {
    // The stored temperature is in tenths of a degree, so 315 is returned as 31.5.
    return temperature / 10.0;
  }

  public int getVoltage() {
    return voltage;
  }

  public boolean isCharging() {
    return charging;
  }

  public boolean isPresent() {
    return present;
  }
}

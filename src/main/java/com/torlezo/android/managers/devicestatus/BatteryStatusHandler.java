/*
 * Keeps a single, process-wide snapshot of battery readings by registering one receiver for the
 * battery-changed broadcast. Each broadcast overwrites the fields, and the getters format the
 * latest values. getInstance must store a context before the holder is first touched, because the
 * constructor registers through that stored context.
 */
package com.torlezo.android.managers.devicestatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

final class BatteryStatusHandler {
    private static Context sContext = null;
    private int mBatteryLevel;
    private int mBatteryScale;
    private int mBatteryTemperature;
    private int mBatteryVoltage;
    private int mBatteryPlugged; // AC = 1, USB = 2;
    private final BroadcastReceiver mBatteryChangedReceiver = new BatteryChangedReceiver();

    /**
     * Only the first caller's application context is kept; later arguments are ignored.
     */
    public static BatteryStatusHandler getInstance(Context context) {
	if (sContext == null) {
	    sContext = context.getApplicationContext();
	}
	return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
	// Handler will be created when it is referenced.
	private final static BatteryStatusHandler INSTANCE = new BatteryStatusHandler();
    }

    private BatteryStatusHandler() {
	registerBatteryChangedReceiver();
    }

    private void registerBatteryChangedReceiver() {
	IntentFilter iF = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
	sContext.registerReceiver(mBatteryChangedReceiver, iF);
    }

    public String getBatteryLevel() {
	return String.valueOf(mBatteryLevel);
    }

    public String getBatteryScale() {
	return String.valueOf(mBatteryScale);
    }

    public int getBatterySource() {
	return mBatteryPlugged;
    }

    public String getBatterySourceInfo() {
	switch (mBatteryPlugged) {
	case 0:
	    return "Battery";
	case 1:
	    return "AC";
	case 2:
	    return "USB";
	case 4:
	    return "Wireless";
	}

	// Any other code, including the -1 default used when the plugged extra is absent, falls
	// through to "Unknown".
	return "Unknown";
    }

    public String getBatteryTemperature() {
	// Temperature arrives in tenths of a degree, so 253 becomes "25.3 °C".
	return ((float) mBatteryTemperature / 10) + " " + (char) 0x00B0 + "C";
    }

    public String getBatteryVoltage() {
	return mBatteryVoltage + "mV";
    }

    private class BatteryChangedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	    mBatteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
	    mBatteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
	    // Overwrites the raw level with a percentage: level 150 on scale 200 gives 0.75 × 100 =
	    // 75.
	    mBatteryLevel = (int) (((float) mBatteryLevel / (float) mBatteryScale) * 100);
	    mBatteryTemperature = intent.getIntExtra(
		    BatteryManager.EXTRA_TEMPERATURE, 100);
	    mBatteryVoltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE,
		    100);
	    mBatteryPlugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED,
		    -1);
	}

    }

}

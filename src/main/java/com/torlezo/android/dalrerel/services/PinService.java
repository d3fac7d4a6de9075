/*
 * Drives GPIO pins through the hardware configuration manager for the one supported model. Each
 * operation turns the pin Number into its decimal string and checks export state with
 * afexIsPinExported first, and set, export and unexport calls count a return code of 0 as success.
 * A missing manager or an AfexException is logged and reported as null or false, never thrown.
 * digitalWrite succeeds only on a pin that is exported and whose mode currently reads back as
 * output.
 */
package com.torlezo.android.dalrerel.services;

import android.content.Context;
import android.util.Log;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.hwconfig.HwConfigManager;
import com.torlezo.android.managers.hwconfig.IHwConfigManager;

public class PinService implements IPinService {
    private static final String HIGH = "1";
    private static final String LOW = "0";
    private static final String INPUT = "in";
    private static final String OUTPUT = "out";
    private static final String TAG = "PinService";
    /**
     * Replaced on every successful getService call but read only by the constructor, so the
     * manager always comes from the context given when the instance was first built.
     */
    private static Context mContext = null;
    private static PinService INSTANCE = null;
    private IHwConfigManager hwConfigManager;

    private PinService() {
        hwConfigManager = HwConfigManager.getInterface(mContext);
    }

    public static PinService getService(Context _context, Gpio.Model model) {

        synchronized (PinService.class) {
            // Returns null for a null context or any other model; class-level synchronization
            // keeps two threads from each creating an instance.
            if (_context != null && Gpio.Model.RASPBERRY_PI_3.equals(model)) {
                mContext = _context;
                if (INSTANCE == null)
                    INSTANCE = new PinService();
                return INSTANCE;
            } else {
                return null;
            }
        }
    }

    @Override
    public Gpio.Value digitalRead(Gpio.Number pinNum) {
        String gpioNum = String.valueOf(pinNum.getGpioNumInt());
        try {
            if (isPinExported(pinNum)) {
                if (hwConfigManager != null) {
                    String val = hwConfigManager.afexGetPinValue(gpioNum);
                    // Any other reply, including null, falls through to return null, as do an
                    // unexported pin, a missing manager and an AfexException.
                    if (("1").equals(val))
                        return Gpio.Value.HIGH;
                    else if (("0").equals(val))
                        return Gpio.Value.LOW;
                } else
                    Log.d(TAG, "HwConfigManager is NULL!!!");
            } else
                Log.d(TAG, "Pin[" + pinNum + "] is not exported.");
        } catch (AfexException e) {
            Log.e(TAG, "Afex Exception in digitalRead func: " + e);
        }
        return null;
    }

    @Override
    public boolean digitalWrite(Gpio.Number pinNum, Gpio.Value pinValue) {
        String gpioNum = String.valueOf(pinNum.getGpioNumInt());
        String val = pinValue.getStringValue();
        // Both checks query the manager; an AfexException while reading the mode is handled inside
        // getPinMode, leaving this method to return false.
        if (isPinExported(pinNum) && isPinOutput(pinNum)) {
            try {
                if (hwConfigManager != null) {
                    Log.d(TAG, "Pin Value :" + val);
                    return (hwConfigManager.afexSetPinValue(gpioNum, val) == 0);
                } else
                    Log.d(TAG, "HwConfigManager is NULL!!!");
            } catch (AfexException e) {
                Log.e(TAG, "Afex Exception in digitalWrite func :" + e);
            }
        }
        return false;
    }

    @Override
    public boolean exportPin(Gpio.Number pinNum) {
        // Starts true so an already exported pin reports success without calling the manager.
        boolean result = true;
        String gpioNum = String.valueOf(pinNum.getGpioNumInt());
        if (!isPinExported(pinNum)) {
            try {
                if (hwConfigManager != null) {
                    result = (hwConfigManager.afexExportPin(gpioNum) == 0);
                } else {
                    result = false;
                    Log.d(TAG, "HwConfigManager is NULL!!!");
                }
            } catch (AfexException e) {
                result = false;
                Log.e(TAG, "Afex Exception in exportPin func :" + e);
            }
        }
        return result;
    }

    @Override
    public Gpio.Mode getPinMode(Gpio.Number pinNum) {
        String gpioNum = String.valueOf(pinNum.getGpioNumInt());
        if (isPinExported(pinNum)) {
            try {
                if (hwConfigManager != null) {
                    String val = hwConfigManager.afexGetPinMode(gpioNum);
                    // Compares against "in" and "out"; any other reply gives null, the same as an
                    // unexported pin.
                    if (INPUT.equals(val))
                        return Gpio.Mode.INPUT;
                    else if (OUTPUT.equals(val))
                        return Gpio.Mode.OUTPUT;
                } else
                    Log.d(TAG, "HwConfigManager is NULL!!!");
            } catch (AfexException e) {
                Log.e(TAG, "Afex Exception in getPinMode func :" + e);
            }
        }
        return null;
    }

    @Override
    public boolean isPinExported(Gpio.Number pinNum) {
        String gpioNum = String.valueOf(pinNum.getGpioNumInt());
        try {
            if (hwConfigManager != null) {
                return hwConfigManager.afexIsPinExported(gpioNum);
            } else {
                Log.d(TAG, "HwConfigManager is NULL!!!");
                return false;
            }
        } catch (AfexException e) {
            // Falls through to the final return false, so a manager failure looks the same as an
            // unexported pin.
            Log.e(TAG, "Afex Exception in isPinExported func :" + e);
        }
        return false;
    }

    @Override
    public boolean isPinInput(Gpio.Number pinNum) {
        // getPinMode may run up to three times, each a fresh query to the manager; true only when
        // the mode reads back as INPUT.
        return ((getPinMode(pinNum) != null) && !Gpio.Mode.OUTPUT.equals(getPinMode(pinNum)) && (Gpio.Mode.INPUT.equals(getPinMode(pinNum))));
    }

    @Override
    public boolean isPinOutput(Gpio.Number pinNum) {
        if (getPinMode(pinNum) != null) {
            // Queries the mode again; only an OUTPUT reply gives true.
            if (Gpio.Mode.OUTPUT.equals(getPinMode(pinNum)))
                return true;
            Gpio.Mode.INPUT.equals(getPinMode(pinNum));
        }
        return false;
    }

    @Override
    public boolean setPinMode(Gpio.Number pinNum, Gpio.Mode pinValue) {
        String gpioNum = String.valueOf(pinNum.getGpioNumInt());
        // Sends the Mode's own string value to the manager, which must return 0 for success.
        String val = pinValue.getStringValue();
        if (isPinExported(pinNum)) {
            try {
                if (hwConfigManager != null) {
                    return (hwConfigManager.afexSetPinMode(gpioNum, val) == 0);
                } else
                    Log.d(TAG, "HwConfigManager is NULL!!!");
            } catch (AfexException e) {
                Log.e(TAG, "Afex Exception in setPinMode func :" + e);
            }
        }
        return false;
    }

    @Override
    public boolean unexportPin(Gpio.Number pinNum) {
        String gpioNum = String.valueOf(pinNum.getGpioNumInt());
        boolean result = false;
        // An unexported pin gives false without calling the manager, unlike exportPin, which
        // reports true when nothing needs doing.
        if (isPinExported(pinNum)) {
            try {
                if (hwConfigManager != null) {
                    result = hwConfigManager.afexUnexportPin(gpioNum) == 0;
                } else {
                    result = false;
                    Log.d(TAG, "HwConfigManager is NULL!!!");
                }
            } catch (AfexException e) {
                result = false;
                Log.e(TAG, "Afex Exception in unexportPin func :" + e);
            }
        }
        return result;
    }
}

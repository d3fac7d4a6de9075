package com.torlezo.android.managers.hwconfig;

import com.torlezo.android.exceptions.AfexException;

/**
 * Forwards every call to the static instanceHolder, which HwConfigManager assigns before the
 * first call.
 */
class ProxyHwConfigManager implements IHwConfigManager {

    /**
     * Null until HwConfigManager assigns it, so any call made before then throws
     * NullPointerException. Every proxy shares this field, so reassigning it redirects them all.
     */
    static IHwConfigManager instanceHolder = null;

    @Override
    public int afexExportPin(String pinName) throws AfexException {
        return instanceHolder.afexExportPin(pinName);
    }

    @Override
    public int afexUnexportPin(String pinName) throws AfexException {
        return instanceHolder.afexUnexportPin(pinName);
    }

    @Override
    public boolean afexIsPinExported(String pinName) throws AfexException {
        return instanceHolder.afexIsPinExported(pinName);
    }

    @Override
    public String afexGetPinMode(String pinName) throws AfexException {
        return instanceHolder.afexGetPinMode(pinName);
    }

    @Override
    public int afexSetPinMode(String pinName, String pinMode) throws AfexException {
        return instanceHolder.afexSetPinMode(pinName, pinMode);
    }

    @Override
    public String afexGetPinValue(String pinName) throws AfexException {
        return instanceHolder.afexGetPinValue(pinName);
    }

    @Override
    public int afexSetPinValue(String pinName, String pinValue) throws AfexException {
        return instanceHolder.afexSetPinValue(pinName, pinValue);
    }
}

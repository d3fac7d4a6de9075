package com.torlezo.android.managers.hwconfig;

import com.torlezo.android.exceptions.AfexException;

/**
 * GPIO pins by number (as a decimal string): export and unexport, mode ("in" or "out") and value
 * ("0" or "1"). The int results are 0 on success.
 */
public interface IHwConfigManager {

    /**
     * pinName is the pin number as a decimal string, for example "17".
     */
    int afexExportPin(String pinName) throws AfexException;

    int afexUnexportPin(String pinName) throws AfexException;

    boolean afexIsPinExported(String pinName) throws AfexException;

    String afexGetPinMode(String pinName) throws AfexException;

    /**
     * pinMode is "in" or "out".
     */
    int afexSetPinMode(String pinName, String pinMode) throws AfexException;

    String afexGetPinValue(String pinName) throws AfexException;

    /**
     * pinValue is "0" or "1".
     */
    int afexSetPinValue(String pinName, String pinValue) throws AfexException;
}

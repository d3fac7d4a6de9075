/*
 * Stand-in for the GPIO manager of the Afex ROM, whose system service is not part of this
 * project: it drives the pins through the kernel's sysfs GPIO interface (/sys/class/gpio), which
 * that service wraps. HwConfigManager picks it only where the Afex ROM is present.
 */
package com.torlezo.android.managers.hwconfig;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

class AfexHwConfigManager implements IHwConfigManager {

    private static final String GPIO_DIR = "/sys/class/gpio";

    AfexHwConfigManager(Context context) {
    }

    private static int write(String path, String value) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(value.getBytes(StandardCharsets.US_ASCII));
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    private static String read(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.US_ASCII).trim();
        } catch (IOException e) {
            return null;
        }
    }

    private static String pin(String pinName, String attribute) {
        return GPIO_DIR + "/gpio" + pinName + "/" + attribute;
    }

    @Override
    public int afexExportPin(String pinName) {
        return write(GPIO_DIR + "/export", pinName);
    }

    @Override
    public int afexUnexportPin(String pinName) {
        return write(GPIO_DIR + "/unexport", pinName);
    }

    @Override
    public boolean afexIsPinExported(String pinName) {
        return new File(GPIO_DIR + "/gpio" + pinName).exists();
    }

    @Override
    public String afexGetPinMode(String pinName) {
        return read(pin(pinName, "direction"));
    }

    @Override
    public int afexSetPinMode(String pinName, String pinMode) {
        return write(pin(pinName, "direction"), pinMode);
    }

    @Override
    public String afexGetPinValue(String pinName) {
        return read(pin(pinName, "value"));
    }

    @Override
    public int afexSetPinValue(String pinName, String pinValue) {
        return write(pin(pinName, "value"), pinValue);
    }
}

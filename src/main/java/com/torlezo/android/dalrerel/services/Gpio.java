/*
 * Enumerations that pin services take as arguments: pin numbers, value and mode strings, and a
 * board model; PinService turns a Number into text with getGpioNumInt, so GPIO_27 becomes "27".
 */
package com.torlezo.android.dalrerel.services;

public class Gpio {
    /**
     * Constants are not declared in numeric order, so ordinal() differs from the pin number;
     * callers need getGpioNumInt.
     */
    public enum Number {
        GPIO_2(2),
        GPIO_3(3),
        GPIO_4(4),
        GPIO_14(14),
        GPIO_15(15),
        GPIO_17(17),
        GPIO_18(18),
        GPIO_27(27),
        GPIO_22(22),
        GPIO_23(23),
        GPIO_24(24),
        GPIO_10(10),
        GPIO_9(9),
        GPIO_25(25),
        GPIO_11(11),
        GPIO_8(8),
        GPIO_7(7),
        GPIO_5(5),
        GPIO_6(6),
        GPIO_12(12),
        GPIO_13(13),
        GPIO_19(19),
        GPIO_16(16),
        GPIO_26(26),
        GPIO_20(20),
        GPIO_21(21);


        private int gpioNum;

        Number(int _gpioNum) {
            this.gpioNum = _gpioNum;
        }

        public int getGpioNumInt() {
            return this.gpioNum;
        }
    }

    public enum Value {
        /**
         * These strings match what PinService.digitalRead compares against, "1" for HIGH and "0"
         * for LOW.
         */
        HIGH("1"), LOW("0");


        private String gpioValue;

        Value(String _gpioValue) {
            this.gpioValue = _gpioValue;
        }

        public String getStringValue() {
            return this.gpioValue;
        }
    }

    public enum Mode {
        INPUT("1"), OUTPUT("0");


        private String gpioMode;

        Mode(String _gpioMode) {
            this.gpioMode = _gpioMode;
        }

        public String getStringValue() {
            return this.gpioMode;
        }
    }

    public enum Model {
        /**
         * PinService.getService returns a service only for this model.
         */
        RASPBERRY_PI_3(1);

        private int modelNum;

        Model(int _modelNum) {
            this.modelNum = _modelNum;
        }

        public int getModelNumInt() {
            return this.modelNum;
        }
    }
}

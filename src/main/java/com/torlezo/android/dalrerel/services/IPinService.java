package com.torlezo.android.dalrerel.services;

/**
 * The usual call order is exportPin, then setPinMode, then digitalRead or digitalWrite, and
 * unexportPin when done. PinService writes only to pins that are exported and in OUTPUT mode. In
 * PinService, failures are never thrown to the caller: the hardware exception is logged and turned
 * into false, or into null for digitalRead and getPinMode. Callers must check both kinds of return
 * value before using the result.
 */
public interface IPinService {
    /**
     * This function is used to get the value of a GPIO pin.
     *
     * @param pinNum Number of the GPIO pin.
     * @return <code>Gpio.Value</code>  A current value of the pin, the
     * return values are <code>Gpio.Value</code> {<code>HIGH</code> or
     * <code>LOW</code>}.
     */
    Gpio.Value digitalRead(Gpio.Number pinNum);

    /**
     * This function is used to set the value of a GPIO pin.
     *
     * @param pinNum   Number of the GPIO pin.
     * @param pinValue The value <code>Gpio.Value</code> to set the GPIO pin:
     *                 {<code>HIGH</code> or <code>LOW</code>}.
     * @return <code>true</code> in case of success, <code>false</code> in case
     * of failure.
     */
    boolean digitalWrite(Gpio.Number pinNum, Gpio.Value pinValue);

    /**
     * This function is used to export the pin, if not exported.
     *
     * @param pinNum Number of the GPIO pin.
     * @return <code>true</code> in case of success or if already exported,
     * <code>false</code> in case of failure.
     */
    boolean exportPin(Gpio.Number pinNum);

    /**
     * This function is used to get the current mode of a GPIO pin.
     *
     * @param pinNum Number of the GPIO pin.
     * @return <code>Gpio.Mode</code> Current mode of the pin,the return values are:
     * {<code>INPUT</code> or <code>OUTPUT</code>}. Returns {@code null} if this pin is not
     * exported.
     */
    Gpio.Mode getPinMode(Gpio.Number pinNum);

    /**
     * This function is used to check if the pin is exported or not.
     *
     * @param pinNum Number of the GPIO pin.
     * @return <code>true</code> if the pin is exported <code>false</code> otherwise.
     */
    boolean isPinExported(Gpio.Number pinNum);

    /**
     * This function is used to check if the pin mode is output.
     *
     * @param pinNum Number of the GPIO pin.
     * @return <code>true</code> if the pin mode is set to {@code OUTPUT},
     * <code>false</code> otherwise.
     */
    boolean isPinOutput(Gpio.Number pinNum);

    /**
     * This function is used to check if the pin mode is input.
     *
     * @param pinNum Number of the GPIO pin.
     * @return <code>true</code> if the pin mode is set to <code>INPUT</code>,
     * <code>false</code> otherwise.
     */
    boolean isPinInput(Gpio.Number pinNum);

    /**
     * This function is used to set the mode of the GPIO pin.
     *
     * @param pinNum   Number of the GPIO pin.
     * @param pinValue The value <code>Gpio.Mode</code> to set the mode of the pin:
     *                 {<code>INPUT</code> or <code>OUTPUT</code>}.
     * @return <code>true</code> in case of success, <code>false</code> in case
     * of failure.
     */
    boolean setPinMode(Gpio.Number pinNum, Gpio.Mode pinValue);

    /**
     * This function is used to unexport the pin, if exported.
     *
     * @param pinNum Number of the GPIO pin.
     * @return <code>true</code> in case of success, <code>false</code> in case
     * of failure or if not exported.
     */
    boolean unexportPin(Gpio.Number pinNum);
}

/*
 * Declares an empty abstract class with no fields, methods or constructors.
 */
package com.torlezo.android.managers.wificonfig;

public abstract class WifiConfigMarkerD {

}

/*
 * Declares an abstract class with no fields, constructors or methods.
 */
package com.torlezo.android.managers.networkconfig;

public abstract class NetworkConfigBase {

}

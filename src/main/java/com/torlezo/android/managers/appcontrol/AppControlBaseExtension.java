/*
 * Declares an empty abstract class that has no members and extends nothing.
 */
package com.torlezo.android.managers.appcontrol;

public abstract class AppControlBaseExtension  {
}

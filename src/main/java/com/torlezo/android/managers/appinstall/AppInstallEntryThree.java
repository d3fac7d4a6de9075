/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.torlezo.android.managers.appinstall;

public abstract class AppInstallEntryThree {
}

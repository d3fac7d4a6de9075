/*
 * Declares an empty abstract base type with no members or behavior.
 */
package com.torlezo.android.managers.appgeneral;

public abstract class AppGeneralBase {
}

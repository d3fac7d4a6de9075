/*
 * Empty abstract base class in the system configuration package; it declares no members.
 */
package com.torlezo.android.managers.systemconfig;

public abstract class AbstractSystemConfigInitializer {}

/*
 * Public abstract type that adds nothing to options.BaseOptions and serves as a named subtype of
 * it.
 */
package app.core;

public abstract class OptionsApi extends options.BaseOptions {
}

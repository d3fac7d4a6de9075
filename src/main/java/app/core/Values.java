/*
 * Holds two shared literal singletons, UNDEFINED and NULL.
 */
package app.core;

public abstract class Values {
    public static final Literal UNDEFINED = new UndefinedLiteral();
    public static final Literal NULL = new NullLiteral();
}

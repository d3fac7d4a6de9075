package app.util;

/**
 * This class declares no members.
 */
public abstract class BaseUtils
{
}

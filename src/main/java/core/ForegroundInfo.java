package core;

/**
 * The package and activity class in the foreground.
 */
public class ForegroundInfo {
    /**
     * Public fields, null until set.
     */
    public String packageName;
    public String className;
}

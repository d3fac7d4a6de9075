package app.resources4;

/**
 * This class contains 1 layout resource integer id.
 */
public abstract class LayoutResIds {

    /** Layout Id */
    public static int layoutId = 2131493087;
}

package app.resources3;

/** Resource ids of type 0x07. */
public abstract class DrawableRes {

    /**
     * Adjacent ids, as the resource table assigns them in sequence.
     */
    public static int drawableFirst = 2131165330;
    public static int drawableSecond = 2131165331;
}

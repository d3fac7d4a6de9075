package app.state;

public abstract class ColorIds
{
    public static int txtLight = 2131099878;
    public static int txtDark = 2131099883;
    public static int iconSelected = 2131099886;
}

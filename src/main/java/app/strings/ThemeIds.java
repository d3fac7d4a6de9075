package app.strings;

public abstract class ThemeIds {
    public static int transparentDialog = 2131821065;
    public static int transparentDialog2 = 2131821283;
    public static int transparentTab = 2131821751;
}

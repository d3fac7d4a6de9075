/*
 * Holds the progress theme's style id, copied from R at class initialisation.
 */
package ota;

public abstract class StyleResIds {

    public static int otaProgressTheme;

    public StyleResIds() {

    }

    static {
        otaProgressTheme = R.style.OTAProgressTheme;
    }
}

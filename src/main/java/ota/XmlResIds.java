package ota;

/**
 * Static copies of xml resource ids, filled when the class loads.
 */
public abstract class XmlResIds {

    public static int otaPreferences;

    static {
        // Copied once, when the class first loads.
        otaPreferences = R.xml.ota_preferences;
    }
}

package app.util;

import android.content.Context;
import android.content.Intent;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.provider.Settings;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Utility class for NFC
 */
public abstract class NfcUtils {
    /**
     * Builds an NDEF Text record whose payload is status byte, language code, then text.
     */
    public static NdefRecord createTextRecord(String payload, Locale locale, boolean encodeInUtf8) {
        byte[] langBytes = locale.getLanguage().getBytes(Charset.forName("US-ASCII"));
        Charset utfEncoding = encodeInUtf8 ? Charset.forName("UTF-8") : Charset.forName("UTF-16");
        byte[] textBytes = payload.getBytes(utfEncoding);
        // Bit 7 of the status byte set means UTF-16; -128 casts to 0x80.
        int utfBit = encodeInUtf8 ? 0 : -128;
        // Low bits hold the language code length, e.g. "en" gives 0x02 for UTF-8 or 0x82 for
        // UTF-16; codes of 64 bytes or more would collide with the flag bits.
        char status = (char) (utfBit + (char) langBytes.length);
        byte[] data = new byte[1 + langBytes.length + textBytes.length];
        data[0] = (byte) status;
        System.arraycopy(langBytes, 0, data, 1, langBytes.length);
        System.arraycopy(textBytes, 0, data, 1 + langBytes.length, textBytes.length);
        // Empty id; type RTD_TEXT marks it as a Text record.
        NdefRecord record = new NdefRecord(NdefRecord.TNF_WELL_KNOWN,
                                           NdefRecord.RTD_TEXT, new byte[0], data);
        return record;
    }

    /**
     * Check {@code Context} if device has initialized and active NFC adapter.
     * @param context Android {@code Context}.
     * @return true if device has initialized and active NFC adapter.
     */
    public static boolean isNfcEnabled(Context context) {
        if (NfcUtils.hasNfcAdapter(context)) {
            // Fetches the adapter a second time after the null check.
            return NfcAdapter.getDefaultAdapter(context).isEnabled();
        }
        return false;
    }

    /**
     * Check {@code Context} if device has NFC adapter.
     * @param context Android {@code Context}.
     * @return true if device has NFC adapter.
     */
    public static boolean hasNfcAdapter(Context context) {
        return NfcAdapter.getDefaultAdapter(context) != null;
    }

    /**
     * Open Settings for wireless actions. Device must have NFC adapter.
     * @param context Android {@code Context}.
     * @return always false.
     */
    public static boolean openWirelessSettings(Context context) {
        if (NfcUtils.hasNfcAdapter(context)) {
            Intent settingsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            // NEW_TASK lets a non-Activity context start the screen.
            settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(settingsIntent);
        }
        return false;
    }
}

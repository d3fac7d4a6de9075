/*
 * Provides static helpers over WifiManager for state checks, switching Wi-Fi on or off, address
 * strings, and cleaning or filtering raw lists of ScanResult. The state checks build on each
 * other: isWifiSupported, then isWifiEnabled, then isWifiConnected, then getSsid. The list helpers
 * change the given list in place and return it, except getSsidList, which builds a new list. The
 * private constructor is called only to reach the inner comparator.
 */
package app.wifi;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

import app.file.StringListUtils;
import app.net.NetworkUtils2;

public final class WifiUtils
{
    private static final String TAG = "e";

    private static final Pattern HEX_PATTERN = Pattern.compile( "[0-9A-Fa-f]+" );

    /**
     * Null stays null and empty stays empty. Other strings are wrapped unless they both start and
     * end with a quote. For example, abc becomes "abc", "abc" is unchanged, and "abc becomes
     * ""abc".
     */
    public static String quote(String s) {
        if (s == null) {
            return null;
        }
        if (TextUtils.isEmpty(s)) {
            return "";
        }

        // Add quotes if we dont already have them.
        final int len = s.length() - 1;
        if (len >= 0 && (s.charAt(0) != '"' || s.charAt(len) != '"')) {
            return '"' + s + '"';
        }

        return s;
    }

    public static boolean disconnect(final Context context)
    {
        boolean result = false;

        if (isWifiSupported(context))
        {
            result = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).disconnect();
        }

        return result;
    }

    public static String getBroadcastAddress(final Context context)
    {
        final String ipAddress = getIpAddress(context);

        //Re-construct broadcast address
        final StringBuffer buffer = new StringBuffer();

        final List<String> items = StringListUtils.split(ipAddress, "\\.");

        if (items.size() == 4)
        {
            for(int i = 0; i < items.size() - 1; i++)
            {
                buffer.append(items.get(i));
                buffer.append(".");
            }

            buffer.append("255");
        }

        return buffer.toString();
    }

    /**
     * Returns null when Wi-Fi is unsupported or off, "" when it is on but not connected or the
     * info is null, and otherwise the platform's SSID.
     */
    public static String getSsid(final Context context)
    {
        String ssid = null;

        if (isWifiSupported(context) && isWifiEnabled(context))
        {
            if (isWifiConnected(context))
            {
                final WifiInfo wifiInfo = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();

                if (wifiInfo != null)
                {
                    return wifiInfo.getSSID();
                }
            }

            return "";
        }

        return ssid;
    }

    public static String getGatewayAddress(final Context context)
    {
        try
        {
            final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            final DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();

            // Any failure, such as a null manager or DhcpInfo, is caught and turned into "".
            return Formatter.formatIpAddress(dhcpInfo.gateway);
        }
        catch (final Exception e)
        {
            Log.d(TAG, "gateway address cannot be taken from wifiManager");
            return "";
        }
    }

    public static String getIpAddress(final Context context)
    {
        try
        {
            final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            return Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());
        }
        catch (final Exception e)
        {
            return "";
        }
    }

    public static String getMacId(final Context context)
    {
        if (context == null)
        {
            return null;
        }

        return WifiMacAddressProvider.getInstance(context).getMacId();
    }

    /**
     * Removes SSIDs with zero characters
     */
    public static List removeEmptySsids(List scanResultList)
    {
        // After a removal, i is stepped back so the element that moved into slot i is checked too.
        // For example, ["", "", "A"] becomes ["A"].
        if ((scanResultList != null) && (scanResultList.size() > 0))
        {
            int i = 0;
            for(i = 0; i < scanResultList.size(); i++)
            {
                if(TextUtils.isEmpty(((ScanResult)scanResultList.get(i)).SSID))
                {
                    scanResultList.remove(i);
                    i--;
                }
            }
        }

        return scanResultList;
    }

    /**
     * The input list is left unchanged, and a null input gives an empty list.
     */
    public static List getSsidList(final List scanResultList)
    {
        final List list = new ArrayList();

        if (scanResultList != null)
        {
            for(Object scanResult : scanResultList)
            {
                list.add(((ScanResult) scanResult).SSID);
            }
        }

        return list;
    }

    /**
     * Keeps only results whose type from getSecurityType appears in types. An open network
     * survives only if types contains "Open".
     */
    public static List filterBySecurity(final List scanResults, final String[] types)
    {
        // The bound runs to the end, so every element, the last included, is checked.
        for(int i = 0; i < scanResults.size(); i++)
        {
            if(!matchesSecurity((ScanResult)scanResults.get(i), types))
            {
                scanResults.remove(i);
                i--;
            }
        }

        return scanResults;
    }

    /**
     * Types are tried from last to first, and the first one found in capabilities wins, so later
     * entries take priority. With {"WEP","WPA","WPA2"} and "[WPA2-PSK-CCMP]", "WPA2" is tried
     * first and returned. With {"WPA2","WPA"}, "WPA" is tried first and matches. No match gives
     * "Open".
     */
    public static String getSecurityType(ScanResult result, final String[] types)
    {
        String securityType = "Open";

        final String capabilities = result.capabilities;

        for (int i = types.length - 1; i >= 0; i--)
        {
            if (capabilities.contains(types[i]))
            {
                securityType = types[i];
                break;
            }
        }

        return securityType;
    }

    /**
     * Removes SSIDs with same names and sorts the list by SSID
     * @param scanResultList
     * @return cleaned list
     */
    public static List removeDuplicateSsids(List scanResultList)
    {
        // Keeps the first occurrence of each SSID. Lists of two or fewer skip this step and are
        // only sorted.
        int i = 0;
        if (scanResultList.size() > 2)
        {
            int j;
            for(i = 0; i < scanResultList.size() - 1; i = j)
            {
                j = i + 1;
                // Stepping k back after a removal re-checks the element that shifted into slot k.
                for(int k = j; k < scanResultList.size(); k++)
                {
                    if(((ScanResult)scanResultList.get(i)).SSID.equals(((ScanResult)
                            scanResultList.get(k)).SSID))
                    {
                        scanResultList.remove(k);
                        k--;
                    }
                }
            }

        }

        // SsidComparator is an inner class, so it needs an enclosing WifiUtils instance. Sorting
        // uses String.compareTo, which is case-sensitive, so "Z" sorts before "a".
        Collections.sort(scanResultList, new WifiUtils().new SsidComparator());

        return scanResultList;
    }

    public static List getCleanScanResults(List scanResults)
    {
        // Duplicates are removed first, so all empty SSIDs collapse into one entry before that
        // entry is dropped.
        return removeEmptySsids(removeDuplicateSsids(scanResults));
    }

    public static boolean isWifiConnected(final Context context)
    {
        boolean result = false;

        if (isWifiEnabled(context))
        {
            // Reached only when Wi-Fi is enabled. The answer then comes from
            // NetworkUtils2.isNetworkConnected.
            result = NetworkUtils2.isNetworkConnected(context);
        }

        return result;
    }

    public static boolean isValidWepKey(CharSequence key)
    {
        if (key == null)
        {
            return false;
        }

        // A key is valid only if it has one of those lengths and consists of hex digits alone.
        // "0123456789" passes, while a 10-character key containing 'g' fails.
        final int length = key.length();

        // WEP-40, WEP-104, and 256-bit WEP (WEP-232?)
        return (length == 10 || length == 26 || length == 58) && HEX_PATTERN.matcher(key).matches();
    }

    public static boolean isWifiEnabled(final Context context)
    {
        boolean result = false;

        if (isWifiSupported(context))
        {
            result = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
        }

        return result;
    }

    public static boolean isWifiSupported(final Context context)
    {
        // Support means only that the system returns a Wi-Fi service for this context.
        return context.getSystemService(Context.WIFI_SERVICE) != null;
    }

    public static boolean matchesSecurity(ScanResult scanResult, final String[] types)
    {
        // getSecurityType returns either an entry of types or "Open", so this is false only when
        // nothing matched and "Open" is not listed.
        final String securityType = getSecurityType(scanResult, types);

        for (int i = types.length - 1; i >= 0; i--)
        {
            if (types[i].equals(securityType))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * When Wi-Fi is already in the wanted state it returns true without calling the platform.
     */
    public static boolean enableWifi(final Context context, final boolean enable)
    {
        // Returns false when Wi-Fi is unsupported, and otherwise the result of setWifiEnabled.
        boolean result = false;

        if (isWifiSupported(context))
        {
            if (isWifiEnabled(context) != enable)
            {
                result = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(enable);
            }
            else
            {
                result = true;
            }
        }

        return result;
    }

    private WifiUtils()
    {

    }

    private class SsidComparator implements Comparator
    {

        public int compareSsid(ScanResult scanresult, ScanResult scanresult1)
        {
            return scanresult.SSID.compareTo(scanresult1.SSID);
        }

        @Override
        public int compare(Object obj, Object obj1)
        {
            return compareSsid((ScanResult)obj, (ScanResult)obj1);
        }

        private SsidComparator()
        {
        }

    }

    public enum WifiSecurityType
    {
        WIFI_TYPE_WEP, WIFI_TYPE_WPA, WIFI_TYPE_NOPASS, WIFI_TYPE_INVALID
    }

}

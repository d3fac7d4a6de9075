/*
 * Static helpers that report the device's local IP address and whether the active network is
 * connected, either of any type or only of Ethernet or Wi-Fi type. The three checks follow one
 * pattern: a null context, a missing ConnectivityManager or no active network all give false. A
 * network counts once isConnectedOrConnecting is true, so one that is still connecting already
 * reports true.
 */
package app.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public abstract class NetworkUtils2 {
    /**
     * @return the IP of the local machine, for example "192.168.0.100"
     */
    public static String getLocalHostAddress() {
        // Returns the first address that is neither loopback nor link-local, in the order the
        // interfaces and their addresses are enumerated. IPv6 addresses are not filtered out, so
        // one may be returned. A SocketException is printed and, like finding no address, leads to
        // null.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (inetAddress != null && !inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress() && inetAddress.getHostAddress() != null) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }

        return null;
    }

    public static boolean isEthernetConnected(Context context) {
        if (context != null) {
            ConnectivityManager connMgr =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr != null) {
                // Only the active network is checked, so a connected Ethernet link that is not the
                // active network gives false.
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                if (networkInfo != null &&
                        networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET &&
                        networkInfo.isConnectedOrConnecting()) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return  false;
            }
        } else {
            return false;
        }
    }

    /**
     * Unlike the other two checks, this one does not test the network type.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager connMgr =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connMgr != null) {
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                if (networkInfo != null &&
                        networkInfo.isConnectedOrConnecting()) {
                    return true;
                } else {
                    return  false;
                }

            } else {
                return  false;
            }

        } else {
            return false;
        }
    }

    /**
     * Same as isEthernetConnected, but matches TYPE_WIFI.
     */
    public static boolean isWifiConnected(Context context) {
        if (context != null) {
            ConnectivityManager connMgr =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connMgr != null) {
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                if (networkInfo != null &&
                        networkInfo.getType() == ConnectivityManager.TYPE_WIFI &&
                        networkInfo.isConnectedOrConnecting()) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


}

package app.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/** The Wi-Fi provisioning page on port 8081 joins the network that is posted to it. */
@RunWith(RobolectricTestRunner.class)
public class WifiConfigServerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        WifiConfigServer.getInstance().stop();
    }

    /**
     * A blocking GET against port 8081.
     */
    private static String get(String query) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8081/" + query).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Idles the main looper for up to 20 s while waiting for the answer. After that, page.get
     * throws TimeoutException.
     */
    private static String answer(CompletableFuture<String> page) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!page.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return page.get(1, TimeUnit.SECONDS);
    }

    @Test
    public void thePageJoinsTheGivenNetwork() throws Exception {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The network is both in the scan results and the current connection.
        ScanResult office = new ScanResult();
        office.SSID = "Office";
        shadowOf(wifi).setScanResults(Collections.singletonList(office));
        WifiInfo info = ShadowWifiInfo.newInstance();
        // Connection info reports the SSID in double quotes, as the platform does.
        shadowOf(info).setSSID("\"Office\"");
        shadowOf(wifi).setConnectionInfo(info);

        WifiConfigServer.getInstance().startServer();
        assertTrue(get("").contains("name=\"ssid\""));

        // The join request waits for the network to come up, so it runs on another thread while
        // this one drives the connection.
        CompletableFuture<String> page = CompletableFuture.supplyAsync(() -> {
            try {
                return get("?ssid=Office&password=secret123&resultType=json");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        Intent connected = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        long end = System.currentTimeMillis() + 10000;
        // Waits until the server has registered for connectivity broadcasts; one sent earlier
        // would reach no receiver.
        while (!shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(connected)
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // the network comes up once the page has asked to join it
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiNetwork);
        shadowOf(cm).setActiveNetworkInfo(wifiNetwork);
        // Gives each network the type name the platform reports, "WIFI" or "MOBILE".
        for (NetworkInfo n : cm.getAllNetworkInfo()) {
            ReflectionHelpers.setField(n, "mTypeName", n.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        // Sent only after the network state is set, so the receiver reads a connected Wi-Fi.
        context.sendBroadcast(connected);

        assertEquals("{\"a\":true}", answer(page));
        // The saved configuration holds SSID and passphrase in double quotes, the form
        // WifiConfiguration uses for a WPA passphrase.
        WifiConfiguration added = wifi.getConfiguredNetworks().get(0);
        assertEquals("\"Office\"", added.SSID);
        assertEquals("\"secret123\"", added.preSharedKey);
    }

    @Test
    public void aMissingPasswordIsRefused() throws Exception {
        WifiConfigServer.getInstance().startServer();
        // An empty password is refused at once, so a plain blocking GET is enough here.
        String page = get("?ssid=Office&password=");
        assertTrue(page, page.contains("WiFi configuration was failed.: SSID or Password is missing"));
    }
}

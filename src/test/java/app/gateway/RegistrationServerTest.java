package app.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import app.apps.AppState;
import velvavex.VelvaVexSender;
import kiosk.AccountStore;

/**
 * The gateway's self-registration page on port 8080 activates the device with an activation code.
 * The cloud is played by a receiver of the messages that VelvaVexSender hands to the messaging core.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationServerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> sent = new CopyOnWriteArrayList<>();
    private volatile String cloudAnswer;

    @Before
    public void setUp() {
        // Wi-Fi is up and the messaging core is ready: the activation waits for neither.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Built now but made active only after the server has started.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // No active network while the server starts.
        shadowOf(cm).setActiveNetworkInfo(null);
        AppState.setKioskLocked(true);
        // Answers as the cloud: records each outgoing message text and replies through the
        // request's replyTo Messenger with a SOAP envelope around cloudAnswer.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Message request = intent.getParcelableExtra("message");
                sent.add(request.getData().getString("message"));
                Message reply = Message.obtain();
                Bundle data = new Bundle();
                // "&" is escaped before "<". Otherwise the "&lt;" just produced would become
                // "&amp;lt;" and the JSON in <return> would not read back unchanged.
                data.putString("response", "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                        + "<soapenv:Body><ns:sendVelvaVexToBLResponse xmlns:ns=\"http://trustedmessaging.arcsp.torlezo.com\"><return>"
                        + cloudAnswer.replace("&", "&amp;").replace("<", "&lt;")
                        + "</return></ns:sendVelvaVexToBLResponse></soapenv:Body></soapenv:Envelope>");
                reply.setData(data);
                try {
                    // onReceive can't throw a checked exception, so a failed reply is rethrown
                    // unchecked and not lost.
                    request.replyTo.send(reply);
                } catch (RemoteException e) {
                    throw new IllegalStateException(e);
                }
            }
        }, new IntentFilter(app.getPackageName() + ".deva.MESSAGE"));
        // the messaging core tells senders the device id once, before the first message
        new VelvaVexSender(app) {
            @Override
            protected void fillBody(JSONObject body) {
            }
        };
        // Runs the queued main-thread work, so the device id is handed over before the server
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
        // started while offline, so it advertises nothing on the network
        RegistrationServer.getInstance().startServer();
        // Wi-Fi comes up after the start, so the requests below see a connected network.
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    @After
    public void tearDown() {
        RegistrationServer.getInstance().stop();
    }

    /**
     * A blocking GET against port 8080. getInputStream throws IOException on an HTTP error status.
     */
    private static String get(String query) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8080/" + query).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The request runs on another thread while this one keeps idling the main looper, so work the
     * server posts to the main thread can run and the answer can arrive.
     */
    private static String page(String query) throws Exception {
        CompletableFuture<String> page = CompletableFuture.supplyAsync(() -> {
            try {
                return get(query);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Gives up after 30 s, and page.get then throws TimeoutException.
        long end = System.currentTimeMillis() + 30000;
        while (!page.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return page.get(1, TimeUnit.SECONDS);
    }

    @Test
    public void theActivationCodeRegistersTheDevice() throws Exception {
        // With no query the server answers with the registration form.
        assertTrue(get("").contains("name=\"activationCode\""));
        cloudAnswer = "{\"result\":{\"code\":\"100\"},\"credentials\":{\"username\":\"ayse@example.com\",\"password\":\"pw\","
                + "\"firstname\":\"Ayse\",\"lastname\":\"Kaya\",\"ucode\":\"U1\"},\"sessionId\":\"S1\",\"productId\":\"P1\"}";

        // With resultType=json the answer is {"a":success,"b":detail}; a success carries an empty
        // "b".
        assertEquals("{\"a\":true,\"b\":\"\"}", page("?appKey=KEY1&activationCode=ABC123&modeName=Shop&resultType=json"));

        // The first message sent to the cloud is the registration request.
        String request = sent.get(0);
        assertTrue(request, request.contains("\"activationCode\":\"ABC123\"") && request.contains("\"type\":\"register\"")
                && request.contains("\"profileName\":\"Shop\"") && request.contains("key=\"KEY1\""));
        assertEquals("ayse@example.com", app.getSharedPreferences("account_store", 0).getString("mail", null));
        assertTrue(AccountStore.isActive());
        assertEquals("ABC123", AppState.getActivationCode());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(
                i -> "com.torlezo.android.modiverse.CLOUD_REGISTERED_COMPLETE".equals(i.getAction())));
    }

    @Test
    public void aRejectedOrIncompleteActivationFails() throws Exception {
        // A result code other than "100" is a rejection, and its blStatus comes back as "b".
        cloudAnswer = "{\"result\":{\"code\":\"4\"},\"blStatus\":\"LICENSE_EXPIRED\"}";
        assertEquals("{\"a\":false,\"b\":\"LICENSE_EXPIRED\"}", page("?appKey=KEY1&activationCode=ABC123&resultType=json"));
        // Without resultType the answer is the HTML page. The empty activation code is refused
        // before anything is sent, which is why only one message went out.
        assertTrue(page("?appKey=KEY1&activationCode=").contains("Gateway registration is failed: App Key or Activation Code is empty"));
        assertEquals(1, sent.size());
        // A rejected activation stores no account.
        assertEquals(null, app.getSharedPreferences("account_store", 0).getString("mail", null));
    }
}

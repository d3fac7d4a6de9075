package com.torlezo.android.modiverse.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torlezo.android.modiverse.R;
import com.torlezo.android.modiverse.services.sms.SmsActivationService;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import net.rimoto.intlphoneinput.IntlPhoneInput;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import retrofit2.Retrofit;

/** SMS registration: the gateway and the SMS activation service are a MockWebServer on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class SmsRegistrationTest {
    /**
     * The dispatcher runs on server threads while the test reads this list, hence a copy-on-write
     * list.
     */
    private final MockWebServer server = new MockWebServer();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Volatile so a code set by the test reaches the server thread. The default 200 is a success.
     */
    private volatile int answer = 200;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Records the path and body of every request. Gateway paths under /services/ get a SOAP
        // reply whose return is this server's /sms/ base URL. Every other request gets status
        // answer and the JSON string "done".
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = request.getBody().readUtf8();
                requests.add(request.getPath() + " " + body);
                if (request.getPath().startsWith("/services/")) {
                    return new MockResponse().setBody("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                            + "<ns2:getSmsRegistrationUrlResponse xmlns:ns2=\"http://services.gateway.torlezo.com/\"><return>"
                            + "http://127.0.0.1:" + server.getPort() + "/sms/</return></ns2:getSmsRegistrationUrlResponse></soap:Body></soap:Envelope>");
                }
                return new MockResponse().setResponseCode(answer).setBody("\"done\"");
            }
        });
        // Port 0 picks a free port on the loopback address.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // Retrofit answers on Android's main thread when it sees Android's VM, which the JVM here is not.
        String vm = System.getProperty("java.vm.name");
        // Retrofit detects its platform once. Building one builder here fixes the Android platform
        // for the rest of the run.
        System.setProperty("java.vm.name", "Dalvik");
        try {
            new Retrofit.Builder();
        } finally {
            // Restored in finally so the JVM keeps its real name even if the builder throws.
            System.setProperty("java.vm.name", vm);
        }
        app = RuntimeEnvironment.getApplication();
        // A saved user with activation code AC1234. The first gateway request must carry it.
        app.getSharedPreferences("ModeAppSharedPreference", 0).edit()
                .putString("ModeApp_jsonuser", "{\"activationCode\":\"AC1234\"}").commit();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Stores the gateway URL and clears the cached smsBaseUrl, so the service resolves the SMS URL
     * from this gateway again. The bound service is then this instance.
     */
    private void setGateway(String url) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("sms_gateway_url", url).commit();
        ReflectionHelpers.setStaticField(SmsActivationService.class, "smsBaseUrl", null);
        SmsActivationService service = Robolectric.buildService(SmsActivationService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SmsActivationService.class), service.onBind(null));
    }

    /**
     * Like a plain poll, but idles once more after the condition holds, so work posted by the last
     * update has run.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void useGateway() {
        setGateway("http://127.0.0.1:" + server.getPort() + "/services/");
    }

    private SmsRegistrationActivity enterNumber(String number) {
        SmsRegistrationActivity activity = Robolectric.buildActivity(SmsRegistrationActivity.class).setup().get();
        IntlPhoneInput input = activity.findViewById(R.id.phone_input);
        ((EditText) input.getChildAt(0)).setText(number);
        activity.findViewById(R.id.applyGsmNumberBtn).performClick();
        return activity;
    }

    /**
     * A hidden view counts as empty, so invisible leftover error text does not match.
     */
    private static String text(TextView view) {
        return view.isShown() ? view.getText().toString() : "";
    }

    @Test
    public void registersTheNumberThenActivatesWithTheSmsCode() throws Exception {
        useGateway();
        SmsRegistrationActivity registration = enterNumber("+90 532 123 45 67");
        await(() -> shadowOf(registration).peekNextStartedActivity() != null);

        Intent next = shadowOf(registration).getNextStartedActivity();
        assertEquals(SmsActivationActivity.class.getName(), next.getComponent().getClassName());
        // Spaces are removed from the number: "+90 532 123 45 67" becomes "+905321234567".
        assertEquals("+905321234567", next.getStringExtra("GSM_NUMBER"));
        // The first request is the gateway call, and it must carry the saved activation code.
        assertTrue(requests.get(0), requests.get(0).contains("<activationCode>AC1234</activationCode>"));
        assertTrue(requests.toString(), requests.contains("/sms/register {\"userId\":\"+905321234567\"}"));

        ActivityController<SmsActivationActivity> controller = Robolectric.buildActivity(SmsActivationActivity.class, next).setup();
        SmsActivationActivity activation = controller.get();
        TextView label = activation.findViewById(R.id.smsActivationLabelTextView);
        assertTrue(label.getText().toString().endsWith("(+905321234567)"));
        ((EditText) activation.findViewById(R.id.smsActivationCodeEditText)).setText("123456");
        activation.findViewById(R.id.confirmSmsActivationBtn).performClick();
        TextView result = activation.findViewById(R.id.activation_info_card_error_text_view);
        String success = app.getString(R.string.text_activation_success);
        await(() -> success.equals(text(result)));

        assertEquals(success, text(result));
        assertTrue(requests.toString(), requests.contains("/sms/activate {\"verificationCode\":123456}"));
        // Ends the activation screen's lifecycle within the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void eachServerErrorShowsItsMessageAndAMalformedNumberIsRefused() throws Exception {
        useGateway();
        // Codes and messages pair by index: 404 user not found, 500 internal server error, 501
        // service not available.
        int[] codes = {404, 500, 501};
        int[] messages = {R.string.text_error_user_not_found, R.string.text_error_internal_server_error,
                R.string.text_error_service_not_available};
        for (int i = 0; i < codes.length; i++) {
            answer = codes[i];
            SmsRegistrationActivity activity = enterNumber("+905321234567");
            TextView error = activity.findViewById(R.id.gsm_info_card_error_text_view);
            String expected = app.getString(messages[i]);
            await(() -> expected.equals(text(error)));
            assertEquals(expected, text(error));
            // An error shows its message and starts no next screen.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }

        // A malformed number is refused locally. The message is followed by the number in
        // parentheses. After 200 ms the request count must be unchanged, so nothing was sent.
        int sent = requests.size();
        SmsRegistrationActivity activity = enterNumber("12ab");
        TextView error = activity.findViewById(R.id.gsm_info_card_error_text_view);
        assertEquals(app.getString(R.string.invalid_gsm_number) + "(12ab)", text(error));
        Thread.sleep(200);
        assertEquals(sent, requests.size());
    }

    @Test
    public void aGatewayThatDoesNotAnswerTheConnectionShowsTheTimeout() throws Exception {
        // A listening socket whose accept queue is full drops new connections, so connecting times out.
        try (ServerSocket blackHole = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // Backlog is 1 and nothing ever accepts. Three connects fill the queue; failed
            // connects are ignored. The sockets stay open so the queue stays full until the end.
            List<Socket> fill = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                Socket s = new Socket();
                try {
                    s.connect(blackHole.getLocalSocketAddress(), 300);
                } catch (java.io.IOException ignored) {
                }
                fill.add(s);
            }
            setGateway("http://127.0.0.1:" + blackHole.getLocalPort() + "/services/");
            SmsRegistrationActivity activity = enterNumber("+905321234567");
            TextView error = activity.findViewById(R.id.gsm_info_card_error_text_view);
            String expected = app.getString(R.string.text_error_timeout);
            await(() -> expected.equals(text(error)));
            assertEquals(expected, text(error));
            // Closed only after the timeout is shown, so the queue stays full while the request is
            // made.
            for (Socket s : fill) {
                s.close();
            }
        }
    }
}

/*
 * Binds in-process clients to a service that first looks up an SMS endpoint URL through an XML
 * request to a gateway, then posts a verification code or device credentials as JSON to that
 * endpoint. The lookup sends the stored activation code and keeps the returned URL in a static
 * field, so later instances and calls skip the lookup once it is set. Each send method either uses
 * that URL directly or chains the lookup first, then rebuilds the JSON client and reports back
 * through VerificationCodeCallback as an HTTP status code or a throwable. The lookup client is
 * built only in onCreate, so onCreate must run before any lookup.
 */
package com.torlezo.android.modiverse.services.sms;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import core.app.agent.local.util.ActivationCodeProvider;
import core.app.agent.network.callback.VerificationCodeCallback;
import core.app.common.config.server.SmsUrlResolver;

import com.torlezo.android.modiverse.services.sms.model.request.RequestEnvelope;
import com.torlezo.android.modiverse.services.sms.model.request.SmsSoapBody;
import com.torlezo.android.modiverse.services.sms.model.request.SmsUrl;
import com.torlezo.android.modiverse.services.sms.model.request.UserDeviceInfo;
import com.torlezo.android.modiverse.services.sms.model.request.UserVerificationCode;
import com.torlezo.android.modiverse.services.sms.model.response.ResponseEnvelope;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * Clients bind, get the instance through LocalBinder, and then call the public send methods on it.
 */
public class SmsActivationService extends Service {

    private static final String TAG = SmsActivationService.class.getSimpleName();
    /**
     * Endpoint URL returned by the lookup. It is static, so it outlives a single service instance;
     * null or empty means no lookup has succeeded yet.
     */
    private static String smsBaseUrl = null;
    /**
     * XML-converting client aimed at the gateway URL from SmsUrlResolver. It is replaced each time
     * onCreate runs while smsBaseUrl is empty.
     */
    private static Retrofit baseRetrofit;
    /**
     * JSON client aimed at smsBaseUrl, rebuilt on every initApiClient call.
     */
    private static Retrofit apiRetrofit;
    /**
     * 60000 ms, that is 60 seconds, applied only to the connect and write timeouts of the JSON
     * client.
     */
    private static long timeoutMillis = 60000;
    private final IBinder binder = new LocalBinder();
    /**
     * Set by initApiClient; it stays null until a lookup URL is known and that method has run.
     */
    private SmsActivationApiService smsActivationApi;
    /**
     * Created only in onCreate when no URL is cached; requestBaseUrl uses it.
     */
    private BaseSmsUrlService baseSmsUrlService;

    /**
     * Returns the same binder for every intent, so all bound clients share this one instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Skips the whole lookup when an earlier instance already stored the URL.
        if (TextUtils.isEmpty(smsBaseUrl)) {
            AnnotationStrategy strategy = new AnnotationStrategy();
            // A Persister with an AnnotationStrategy lets converter annotations on the envelope
            // model classes drive XML serialization.
            Persister serializer = new Persister(strategy);
            baseRetrofit = new Retrofit.Builder()
                    .baseUrl(SmsUrlResolver.getBaseUrl(this))
                    .addConverterFactory(SimpleXmlConverterFactory.create(serializer))
                    .client(createGatewayClient())
                    .build();
            baseSmsUrlService = baseRetrofit.create(BaseSmsUrlService.class);
            // Starts the lookup at creation so the URL is often ready before the first send.
            // Nothing is reported outward from here; results are only logged.
            requestBaseUrl(new Callback<ResponseEnvelope>() {
                @Override
                public void onResponse(Call<ResponseEnvelope> call, retrofit2.Response<ResponseEnvelope> response) {
                    // Only status 200 is accepted. Any other code leaves smsBaseUrl empty, so the
                    // next send repeats the lookup.
                    if (response.code() == 200) {
                        Log.i(TAG, "ResponseCode:" + response.code());
                        Log.i(TAG, "Awesome URL: " + response.body().getResponseSoapBody().getSmsRegistrationUrlResponse().getmUrlReturnResponse().mSmsUrl);
                        smsBaseUrl = response.body().getResponseSoapBody().getSmsRegistrationUrlResponse().getmUrlReturnResponse().mSmsUrl;
                        initApiClient();
                    }
                }

                @Override
                public void onFailure(Call<ResponseEnvelope> call, Throwable t) {
                    // A failed lookup is only logged here; the send methods repeat it on demand.
                    Log.i(TAG, "Fail: " + t.getMessage());
                }
            });
        }
    }

    /**
     * Reads the activation code from the application context and enqueues the XML lookup. If the
     * code is empty or the callback is null, nothing is sent and the callback is never invoked, so
     * the caller gets no result at all.
     */
    private void requestBaseUrl(Callback<ResponseEnvelope> callback) {
        String activationCode = ActivationCodeProvider.getActivationCode(getApplicationContext());
        if (!TextUtils.isEmpty(activationCode) && callback != null) {
            // The envelope nests the activation code and the literal "xmpp" inside SmsUrl, then
            // SmsSoapBody, then RequestEnvelope.
            Call<ResponseEnvelope> getEndpoint = baseSmsUrlService.getBaseServiceUrl(new RequestEnvelope(new SmsSoapBody(new SmsUrl(activationCode, "xmpp"))));
            // enqueue runs the call asynchronously, and on Android Retrofit delivers the callback
            // on the main thread.
            getEndpoint.enqueue(callback);
        }
    }

    // Uses the platform's default certificate and hostname verification
    public static OkHttpClient createGatewayClient() {
        // No timeouts are set here, so OkHttp's defaults apply to the lookup.
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        return builder.build();
    }

    /**
     * Builds a Gson-converting client on the current smsBaseUrl. Callers set smsBaseUrl first,
     * because Retrofit's builder throws on a null or malformed base URL.
     */
    private void initApiClient() {
        Retrofit.Builder apiBuilder = new Retrofit.Builder()
                .baseUrl(smsBaseUrl)
                .addConverterFactory(GsonConverterFactory.create());

        OkHttpClient.Builder httpClient = new OkHttpClient().newBuilder();
        // The read timeout is not set, so it keeps OkHttp's default.
        httpClient.connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
        httpClient.writeTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
        apiRetrofit = apiBuilder.client(httpClient.build()).build();
        smsActivationApi = apiRetrofit.create(SmsActivationApiService.class);
    }

    /**
     * Parses the code to an int before any network work, then sends it either directly or after a
     * chained lookup.
     */
    public void sendVerificationCode(String verificationCode, final VerificationCodeCallback verificationCodeCallback) {
        if (!TextUtils.isEmpty(verificationCode)) {
            // A non-numeric code or one outside int range is reported through onFailure; an empty
            // or null code makes the whole method do nothing, with no callback.
            final int code;
            try {
                // Leading zeros are lost: "004213" becomes 4213, so the number is sent, not the
                // digit string. "12a" throws NumberFormatException.
                code = Integer.valueOf(verificationCode);
            } catch (NumberFormatException e) {
                if (verificationCodeCallback != null) {
                    verificationCodeCallback.onFailure(e);
                }
                return;
            }
            // Without a stored URL, the lookup runs first and the send happens inside its success
            // callback.
            if (TextUtils.isEmpty(smsBaseUrl)) {
                requestBaseUrl(new Callback<ResponseEnvelope>() {
                    @Override
                    public void onResponse(Call<ResponseEnvelope> call, Response<ResponseEnvelope> response) {
                        // Only 200 lets the send go ahead; any other lookup status ends in the 501
                        // path below, and the gateway's own code is not passed through.
                        if (response.code() == 200) {
                            smsBaseUrl = response.body().getResponseSoapBody().getSmsRegistrationUrlResponse().getmUrlReturnResponse().mSmsUrl;
                            initApiClient();
                            // The code is wrapped in UserVerificationCode and serialized to JSON
                            // by Gson.
                            smsActivationApi.sendVerificationCode(new UserVerificationCode(code)).enqueue(new Callback<String>() {
                                @Override
                                public void onResponse(Call<String> call, Response<String> response) {
                                    Log.i(TAG, "Activate API response code: " + response.code());
                                    int statusCode = response.code();
                                    if (verificationCodeCallback != null) {
                                        // Every HTTP status, including 4xx and 5xx, arrives
                                        // through onResponseCode. onFailure is left for cases
                                        // where no response came back or it could not be
                                        // processed.
                                        verificationCodeCallback.onResponseCode(statusCode);
                                    }
                                }

                                @Override
                                public void onFailure(Call<String> call, Throwable t) {
                                    Log.i(TAG, "Failure!!!" + t.getMessage());
                                    if (verificationCodeCallback != null) {
                                        verificationCodeCallback.onFailure(t);
                                    }
                                }
                            });
                        } else {
                            if (verificationCodeCallback != null) {
                                // Base URL lookup failed
                                verificationCodeCallback.onResponseCode(501);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseEnvelope> call, Throwable t) {
                        // Errors from the lookup reach the same onFailure as errors from the send,
                        // so the caller cannot tell them apart.
                        if (verificationCodeCallback != null) {
                            verificationCodeCallback.onFailure(t);
                        }
                    }
                });
            } else {
                // The client is rebuilt on each send even with a cached URL, so the current
                // smsBaseUrl is always the one used.
                initApiClient();
                smsActivationApi.sendVerificationCode(new UserVerificationCode(code)).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        Log.i(TAG, "Activate API response code: " + response.code());
                        int statusCode = response.code();
                        if (verificationCodeCallback != null) {
                            verificationCodeCallback.onResponseCode(statusCode);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Log.i(TAG, "Failure!!!" + t.getMessage());
                        if (verificationCodeCallback != null) {
                            verificationCodeCallback.onFailure(t);
                        }
                    }
                });
            }
        }
    }

    /**
     * Follows the same flow as sendVerificationCode but posts the user id and password as
     * UserDeviceInfo. Only userId is checked, so a null or empty password is still sent; a null or
     * empty userId makes the method return with no callback.
     */
    public void sendDeviceInfo(final String userId, final String password, final VerificationCodeCallback verificationCodeCallback) {
        if (!TextUtils.isEmpty(userId)) {
            if (TextUtils.isEmpty(smsBaseUrl)) {
                requestBaseUrl(new Callback<ResponseEnvelope>() {
                    @Override
                    public void onResponse(Call<ResponseEnvelope> call, Response<ResponseEnvelope> response) {
                        if (response.code() == 200) {
                            // Writes the static URL shared with sendVerificationCode, so whichever
                            // lookup completes last sets the value.
                            smsBaseUrl = response.body().getResponseSoapBody().getSmsRegistrationUrlResponse().getmUrlReturnResponse().mSmsUrl;
                            initApiClient();
                            smsActivationApi.sendDeviceInfo(new UserDeviceInfo(userId, password)).enqueue(new Callback<String>() {
                                @Override
                                public void onResponse(Call<String> call, Response<String> response) {
                                    Log.i(TAG, "Activate API response code: " + response.code());
                                    int statusCode = response.code();
                                    if (verificationCodeCallback != null) {
                                        verificationCodeCallback.onResponseCode(statusCode);
                                    }
                                }

                                @Override
                                public void onFailure(Call<String> call, Throwable t) {
                                    Log.i(TAG, "Failure!!!" + t.getMessage());
                                    if (verificationCodeCallback != null) {
                                        verificationCodeCallback.onFailure(t);
                                    }
                                }
                            });
                        } else {
                            if (verificationCodeCallback != null) {
                                // Base URL lookup failed
                                verificationCodeCallback.onResponseCode(501);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseEnvelope> call, Throwable t) {
                        if (verificationCodeCallback != null) {
                            verificationCodeCallback.onFailure(t);
                        }
                    }
                });
            } else {
                // Mirrors the cached-URL branch of sendVerificationCode.
                initApiClient();
                smsActivationApi.sendDeviceInfo(new UserDeviceInfo(userId, password)).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        Log.i(TAG, "Activate API response code: " + response.code());
                        int statusCode = response.code();
                        if (verificationCodeCallback != null) {
                            verificationCodeCallback.onResponseCode(statusCode);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Log.i(TAG, "Failure!!!" + t.getMessage());
                        if (verificationCodeCallback != null) {
                            verificationCodeCallback.onFailure(t);
                        }
                    }
                });
            }
        }
    }

    /**
     * Binder returned from onBind. It works only for clients in the same process, since getService
     * hands back the service object itself.
     */
    public class LocalBinder extends Binder {
        public SmsActivationService getService() {
            return SmsActivationService.this;
        }
    }
}

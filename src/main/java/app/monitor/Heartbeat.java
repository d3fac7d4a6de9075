package app.monitor;

import android.os.AsyncTask;
import android.util.Log;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.net.URL;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.status.PingConfig;

public abstract class Heartbeat {

    private static final String TAG = "b";

    /**
     * Currently set configuration
     */
    private static PingConfig config = new PingConfig();

    /**
     * Main entry point for internet check
     *
     * @return true if internet is up
     */
    public static boolean isOnline() {
        return anyUrlReachable();
    }

    public static PingConfig getConfig() {
        return config;
    }


    /**
     * Checks if the given url is reachable by client
     *
     * @param requestedUrl a url to be requested
     * @return true if reachable
     */
    public static boolean checkUrl(final URL requestedUrl) {

        if (requestedUrl == null) {
            return false;
        }

        // The request runs on a background task while this method blocks waiting for it, so
        // calling it on the main thread stalls that thread for up to the request timeout.
        AsyncTask<URL, Void, Boolean> asyncTask = new AsyncTask<URL, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(URL... params) {
                return doRequest(params);
            }

            private Boolean doRequest(URL... params) {

                try {
                    URL url = params[0];

                    if (url == null) {
                        return false;
                    }

                    URL defaultHttpUrl = new URL("http://heartbeat.device.example:80/");
                    URL defaultHttpsUrl = new URL("https://heartbeat.device.example:443/");

                    OkHttpClient client = new OkHttpClient();
                    // If the host match default what heartbeats then use default expected HTTP 204 code.
                    Response response = client.newCall(new Request.Builder().url(url).build()).execute();
                    // The two default heartbeat URLs are matched by exact string, including port
                    // and trailing slash, and succeed only on 204; any other URL must return the
                    // configured success code.
                    if (url.toString().equals(defaultHttpUrl.toString())
                            || url.toString().equals(defaultHttpsUrl.toString())) {
                        if (response.code() == 204) {
                            if (response.body() != null) {
                                response.body().close();
                            }
                            return true;
                        }
                    } else {
                        if (response.code() == getConfig().getExpectedSuccessCode()) {
                            // The body is closed on this success branch as on the other return
                            // paths.
                            if (response.body() != null) {
                                response.body().close();
                            }
                            return true;
                        }
                    }
                    if (response.body() != null) {
                        response.body().close();
                    }
                    return false;
                } catch (Exception e) {
                    Log.e(TAG, "makeURLRequest:" + e);
                    // Logs the URL that failed; params[0] is non-null here because null returned
                    // earlier.
                    Log.e(TAG, "makeURLRequest: URL " + params[0].toString());
                }
                return false;
            }
        };

        asyncTask.execute(requestedUrl);
        try {
            // Waits at most getRequestTimeout() seconds; a timeout counts as unreachable even if
            // the task later finishes.
            return asyncTask.get(config.getRequestTimeout(), TimeUnit.SECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            Log.e(TAG, "makeURLRequest: " + e);
        }

        return false;
    }

    /**
     * @return true if any of the urls in config could be reached
     */
    public static boolean anyUrlReachable() {
        int urlOKCount = 0;
        // Every URL is tried up to getTryoutCount() times, stopping at the first success; with a
        // count of zero or an empty list the result is false.
        for (int j = 0; j < getConfig().getTryoutCount(); j++) {
            for (URL url : getConfig().getDefaultUrlList()) {
                urlOKCount += checkUrl(url) ? 1 : 0;
                if (urlOKCount > 0) {
                    // Being responsive means success
                    return true;
                }
            }
        }
        // Not a single URL was successful so we have a problem
        return false;
    }

    public static void setConfig(PingConfig newConfig) {
        // Replaces the configuration for all later checks; no synchronization guards readers on
        // other threads.
        Heartbeat.config = newConfig;
    }


}

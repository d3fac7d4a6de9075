package upload;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;

import app.intent2.IntentHandler;
import app.request.StorageAccessRequest;
import callbacks.UploadCallback;

/**
 * Uploads a file to the server's storage: asks the storage service for the device's storage path
 * of the file's type and for an access token, then PUTs the file under that path with the token
 * in the X-Auth-Token header.
 */
public class LogUploadTask {

    private static final String TAG = LogUploadTask.class.getSimpleName();

    private final Context context;
    private final String filePath;
    private final String type;
    private UploadCallback callback;

    public LogUploadTask(Context context, String filePath, String type) {
        this.context = context;
        this.filePath = filePath;
        this.type = type;
    }

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    /**
     * Two requests run in turn: first the storage path, then the token. The PUT starts only after
     * both answers have arrived.
     */
    public void upload() {
        cloud.evtavia.StorageAccessRequest pathRequest = new cloud.evtavia.StorageAccessRequest(context, type);
        pathRequest.setCallback(new IntentHandler() {
            @Override
            public void handleIntent(Intent intent) {
                final String path = intent.getStringExtra("message");
                // A missing or empty path ends the upload before any token is requested.
                if (path == null || path.isEmpty()) {
                    fail("no storage path: " + intent.getStringExtra("message"));
                    return;
                }
                StorageAccessRequest tokenRequest = new StorageAccessRequest(context);
                tokenRequest.setCallback(new IntentHandler() {
                    @Override
                    public void handleIntent(final Intent tokenIntent) {
                        // OkHttp's execute blocks, so the PUT runs on its own thread. onSuccess
                        // and onFailure from put are called on that thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                put(path, tokenIntent.getStringExtra("header"), tokenIntent.getStringExtra("token"));
                            }
                        }).start();
                    }
                });
                tokenRequest.sendResponse();
            }
        });
        pathRequest.sendResponse();
    }

    private void put(String path, String header, String token) {
        File file = new File(filePath);
        // Joins with exactly one slash: a path of "logs" or "logs/" with file "a.txt" both give
        // "logs/a.txt".
        String url = path.endsWith("/") ? path + file.getName() : path + "/" + file.getName();
        Request.Builder request = new Request.Builder().url(url)
                .put(RequestBody.create(MediaType.parse("application/octet-stream"), file));
        // The auth header is added only when both its name and the token came back; otherwise the
        // PUT goes out without it.
        if (header != null && token != null) {
            request.header(header, token);
        }
        try {
            Response response = new OkHttpClient().newCall(request.build()).execute();
            // The body is closed before the status is checked, so the response is released on
            // success and on failure alike.
            response.body().close();
            if (response.isSuccessful()) {
                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                fail("upload answered " + response.code());
            }
        } catch (IOException | IllegalArgumentException e) {
            fail("upload failed: " + e);
        }
    }

    /**
     * Without a callback, a failure is only logged.
     */
    private void fail(String error) {
        Log.d(TAG, error);
        if (callback != null) {
            callback.onFailure(error);
        }
    }
}

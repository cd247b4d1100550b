/*
 * post runs each request on a shared cached pool of daemon threads. postJson sends the body as
 * UTF-8 JSON with 10-second connect and read timeouts, then reads the whole reply as UTF-8.
 * deliver then hands either the text or the thrown error to the callback on the main looper; a
 * null callback gets nothing.
 */
package com.fenvabex.network.http;

import android.os.Handler;
import android.os.Looper;

import com.fenvabex.network.callback.StringCallback;
import com.fenvabex.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Posts JSON bodies over HttpURLConnection on a background thread and answers on the main thread. */
public class HttpUtils {
    private static final int TIMEOUT_MS = 10_000;
    private static final HttpUtils INSTANCE = new HttpUtils();

    /**
     * The cached pool reuses idle threads and adds new ones as needed; daemon threads do not keep
     * the process from exiting.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "fenvabex-http");
        thread.setDaemon(true);
        return thread;
    });

    private HttpUtils() {
    }

    public static HttpUtils getInstance() {
        return INSTANCE;
    }

    public void post(final String tag, final String url, final HttpRequest request, final StringCallback callback) {
        // A null request or a null body is sent as an empty body of zero bytes.
        final String body = request == null || request.body == null ? "" : request.body;
        executor.execute(() -> {
            try {
                String result = postJson(url, body);
                LogUtils.D(tag + " response: " + result);
                deliver(callback, result, null);
            } catch (Throwable t) {
                LogUtils.E(tag + " failed: " + t);
                deliver(callback, null, t);
            }
        });
    }

    private static String postJson(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // Fixed-length mode sets Content-Length to the byte count, e.g. 7 for {"a":1}, and
            // streams the body without buffering it.
            connection.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            int code = connection.getResponseCode();
            // Codes of 400 and above become an IOException, so an error response body is never
            // returned as a result.
            if (code >= 400) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs on every path, including thrown errors, to release the connection.
            connection.disconnect();
        }
    }

    private static void deliver(final StringCallback callback, final String result, final Throwable error) {
        if (callback == null) {
            return;
        }
        // Posting to the main looper lets callbacks touch views.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error == null) {
                callback.onSuccess(result);
            } else {
                callback.onFailure(error);
            }
        });
    }
}

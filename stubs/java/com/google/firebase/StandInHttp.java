// Stand-in plumbing shared by the Firebase and Google Sign-In stand-ins: JSON over HTTPS to the stub server
// (stubs/server/stubserver/Firebase.java), work off the main thread, results as play-services Tasks (whose listeners run on the main looper).
package com.google.firebase;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInHttp {
    public static final Gson GSON = new Gson();
    public static final ExecutorService IO = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin-io");
        t.setDaemon(true);
        return t;
    });

    /** A non-2xx answer. */
    public static final class HttpError extends IOException {
        public final int code;
        HttpError(int code, String body) { super("HTTP " + code + ": " + body); this.code = code; }
    }

    private StandInHttp() {}

    /** Sends method to url with body (any object, as JSON; null = no body) and returns the parsed JSON answer. */
    public static JsonElement call(String method, String url, Object body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        c.setConnectTimeout(10000);
        c.setReadTimeout(40000);
        c.setRequestProperty("Accept", "application/json");
        if (body != null) {
            byte[] bytes = (body instanceof JsonElement ? body.toString() : GSON.toJson(body)).getBytes(StandardCharsets.UTF_8);
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) { out.write(bytes); }
        }
        try {
            int code = c.getResponseCode();
            String text = read(code < 400 ? c.getInputStream() : c.getErrorStream());
            if (code < 200 || code > 299) throw new HttpError(code, text);
            return text.isEmpty() ? null : JsonParser.parseString(text);
        } finally {
            c.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return "";
        try (InputStream s = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = s.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        }
    }

    /** Runs work on the IO pool; the Task completes with its result or exception. */
    public static <T> Task<T> async(Callable<T> work) {
        TaskCompletionSource<T> tcs = new TaskCompletionSource<>();
        IO.execute(() -> {
            try {
                tcs.setResult(work.call());
            } catch (Exception e) {
                tcs.setException(e);
            }
        });
        return tcs.getTask();
    }

    public static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}

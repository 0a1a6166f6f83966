/*
 * Stand-in for the maker's network library (cn.egame.terminal.net), which is not to be had.
 * Real HTTP through HttpURLConnection on a worker thread, with the timeout, retries and headers
 * asked for; doInBackground runs on that thread, onSuccess and onFailed on the main thread.
 */
package cn.egame.terminal.net;

import android.os.Handler;
import android.os.Looper;

import cn.egame.terminal.net.core.TubeConfig;
import cn.egame.terminal.net.core.TubeOptions;
import cn.egame.terminal.net.exception.TubeException;
import cn.egame.terminal.net.listener.StringTubeListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FastTube {

    private static final FastTube instance = new FastTube();

    private final ExecutorService workers = Executors.newCachedThreadPool();
    private TubeConfig config = new TubeConfig.Builder().create();

    public static FastTube getInstance() {
        return instance;
    }

    public void init(TubeConfig config) {
        this.config = config;
    }

    public void getString(String url, TubeOptions options, StringTubeListener listener) {
        send("GET", url, options, listener);
    }

    public void post(String url, TubeOptions options, StringTubeListener listener) {
        send("POST", url, options, listener);
    }

    private void send(final String method, final String url, final TubeOptions options,
                      final StringTubeListener listener) {
        workers.execute(new Runnable() {
            @Override
            public void run() {
                final Handler main = new Handler(Looper.getMainLooper());
                TubeException failure = null;
                Object result = null;
                int tries = 1 + (options == null ? 0 : Math.max(0, options.reconnectionTimes));
                for (int i = 0; i < tries && result == null; i++) {
                    try {
                        result = listener.doInBackground(fetch(method, url, options));
                        failure = result == null ? new TubeException("unreadable reply from " + url) : null;
                    } catch (Exception e) {
                        failure = e instanceof TubeException ? (TubeException) e : new TubeException(e);
                    }
                }
                final Object success = result;
                final TubeException error = failure;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success != null) {
                            listener.onSuccess(success);
                        } else {
                            listener.onFailed(error);
                        }
                    }
                });
            }
        });
    }

    private String fetch(String method, String url, TubeOptions options) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        int timeout = options != null && options.connectionTimeOut > 0 ? options.connectionTimeOut
                : config.timeOut;
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setRequestMethod(method);
        if (options != null && options.headers != null) {
            for (Iterator it = options.headers.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry header = (Map.Entry) it.next();
                if (header.getValue() != null) {
                    conn.setRequestProperty(String.valueOf(header.getKey()), String.valueOf(header.getValue()));
                }
            }
        }
        if ("POST".equals(method) && options != null && options.postBody != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", options.postBody.getContentType());
            OutputStream out = conn.getOutputStream();
            copy(options.postBody.getInputStream(), out);
            out.close();
        }
        int status = conn.getResponseCode();
        if (status / 100 != 2) {
            conn.disconnect();
            throw new TubeException("HTTP " + status + " " + url);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        copy(conn.getInputStream(), body);
        conn.disconnect();
        return body.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
    }
}

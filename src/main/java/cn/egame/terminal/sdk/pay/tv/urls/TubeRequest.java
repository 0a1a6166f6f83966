/*
 * Sends GET and POST requests through FastTube, adding a req_log header to each and rewriting the
 * URL host through static environment flags. POST picks between two body formats: a form-encoded
 * FormPostBody when the net core class is present, or name-value pairs set through builder methods
 * looked up by reflection. The enable methods only set flags to true, so once one is on it applies
 * to every later request in the process. Test mode takes precedence over Anhui, which takes
 * precedence over Hebei.
 */
package cn.egame.terminal.sdk.pay.tv.urls;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.egame.terminal.net.FastTube;
import cn.egame.terminal.net.core.TubeOptions;
import cn.egame.terminal.sdk.pay.tv.task.RequestCallback;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class TubeRequest {

    /**
     * The GET uses an 8 second connection timeout and two reconnection attempts. rewriteUrl runs
     * twice, once for the log line and once for the request, with the same result.
     */
    public static void getRequest(Context context, String url, RequestCallback callback) {
        int timeout = 8000;
        TubeOptions options = new TubeOptions.Builder().setConnectionTimeOut(timeout).setReconnectionTimes(2).setHeaders(buildHeaders(context)).create();
        Logger.lazy("#handleUrl = " + rewriteUrl(context, url));
        FastTube.getInstance().getString(rewriteUrl(context, url), options, callback);

    }

    public static void postRequest(Context context,String url, RequestCallback callback, Map map) {
        TubeOptions options = null;
        if (CommonUtil.isNetCoreAvailable()) {
            FormPostBody body = new FormPostBody(map);
            // The content type matches the URL-encoded pairs that FormPostBody builds.
            body.setContentType("application/x-www-form-urlencoded");
            options = new TubeOptions.Builder().setPostBody(body).setHeaders(buildHeaders(context)).create();
        } else {
            // Unlike FormPostBody, this path keeps every entry, including empty or "null" values.
            // Keys and values must be Strings because of the casts.
            List params = new ArrayList();
            Iterator iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                Logger.lazy("strKey=" + key + ",strValue=" + value);
                BasicNameValuePair param = new BasicNameValuePair(key, value);
                params.add(param);
            }
            for (int i = 0; i < params.size(); i++) {
                Logger.d("LAZY", ((NameValuePair) params.get(i)).getName() + ":" + ((NameValuePair) params.get(i)).getValue());
            }
            TubeOptions.Builder builder = new TubeOptions.Builder().setHeaders(buildHeaders(context));
            // Older net library versions only offer these builder methods, so they are called reflectively
            try {
                Class cls = builder.getClass();
                Method setPostEntity = cls.getMethod("setPostEntity", List.class);
                Method setHostKey = cls.getMethod("setHostKey", String.class);
                // If either method lookup or call throws, the stack trace is printed and options
                // stays null when handed to post.
                setPostEntity.invoke(builder, params);
                setHostKey.invoke(builder,"8888001");
                options = builder.create();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        FastTube.getInstance().post(rewriteUrl(context,url),options,callback);
    }

    /**
     * Static switches read by rewriteUrl; they are set only by the enable methods below.
     */
    private static boolean useTestEnv = false;
    private static boolean anhuiEnabled = false;
    private static boolean hebeiEnabled = false;
    /**
     * Swaps a known host prefix for the active environment's host, checking http api, then http
     * static, then https api. String.replace substitutes every occurrence of the prefix text, not
     * just the leading one. With no flag set, or no prefix matching, the URL passes through
     * unchanged. A null or empty URL becomes "".
     */
    private static String rewriteUrl(Context context,String url) {
        if (!TextUtils.isEmpty(url)) {
            if (useTestEnv) {
                if (url.startsWith("http://api.example")) {
                    url = url.replace("http://api.example", "http://203.0.113.10:1880");
                } else if (url.startsWith("http://static.example")) {
                    url = url.replace("http://static.example", "http://203.0.113.10:1700");
                } else if (url.startsWith("https://api.example")) {
                    url = url.replace("https://api.example", "https://203.0.113.10:1843");
                }
            } else if (anhuiEnabled) {
                Logger.lazy("#anhui handle url");
                if (url.startsWith("http://api.example")) {
                    url = url.replace("http://api.example", getAnhuiProxyHost(context,"http://203.0.113.20:80"));
                } else if (url.startsWith("http://static.example")) {
                    url = url.replace("http://static.example", getAnhuiProxyHost(context,"http://203.0.113.20:80"));
                } else if (url.startsWith("https://api.example")) {
                    url = url.replace("https://api.example", getAnhuiProxyHost(context,"https://203.0.113.20:80"));
                }
            } else if (hebeiEnabled) {
                Logger.lazy("#hebei handle url");
                if (url.startsWith("http://api.example")) {
                    url = url.replace("http://api.example", "http://192.168.6.103:8090");
                } else if (url.startsWith("http://static.example")) {
                    url = url.replace("http://static.example", "http://192.168.6.103:8090");
                } else if (url.startsWith("https://api.example")) {
                    url = url.replace("https://api.example", "https://192.168.6.103:8090");
                }
            }
        } else {
            url = "";
        }
        return url;
    }

    private static String getAnhuiProxyHost(Context context, String defaultHost) {
        // The stored proxy value is used as is when it already begins with "http", which covers
        // both http and https.
        String host = PreferenceManager.getDefaultSharedPreferences(context).getString("anhui_proxy_ip", defaultHost);
        if (!host.startsWith("http")) {
            if (defaultHost.startsWith("http://")) {
                host = "http://" + host;
            } else if (defaultHost.startsWith("https://")) {
                host = "https://" + host;
            }

        }
        return host;
    }

    /**
     * The map is created before the header value is computed. If getLogParams throws, an empty map
     * is still returned rather than null.
     */
    private static Map buildHeaders(Context context) {
        Map map = null;
        try {
            map = new HashMap();
            map.put("req_log", ApiUrls.getLogParams(context));
        } catch (Exception e) {
            Logger.erro(e);
        }
        return map;
    }

    public static void enableTestEnv() {
        useTestEnv = true;
    }

    public static void enableAnhui() {
        anhuiEnabled = true;
    }

    public static void enableHebei() {
        hebeiEnabled = true;
    }
}

/*
 * Static helpers for the pay SDK: they start the in-SDK browser activity with URL and display
 * extras, build query strings and screen-tagged URLs, read user tokens, send analytics through
 * EgameAgent, and work out a channel code. Several values come from the default SharedPreferences
 * (density, terminal id, user id, UA, brand name), so they reflect whatever other code has stored
 * there. The browser launchers only fill intent extras; how EgameBrowserActivity reads them is
 * outside this file.
 */
package cn.egame.terminal.sdk.pay.tv.urls;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import cn.egame.terminal.sdk.log.EgameAgent;
import cn.egame.terminal.sdk.pay.tv.PayUtils;
import cn.egame.terminal.sdk.pay.tv.activity.webview.EgameBrowserActivity;
import cn.egame.terminal.sdk.pay.tv.crypto.Decryptor;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CommonUtil {

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(context, EgameBrowserActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Passes the size as int extras named width and height.
     */
    public static void openUrlWithSize(Context context, String url, int height, int width, boolean needScroll) {
        Intent intent = new Intent(context, EgameBrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        intent.putExtra("forbidScroll", true);
        context.startActivity(intent);
    }

    /**
     * The POST flag and the raw params string travel as extras, and the browser activity performs
     * the actual request.
     */
    public static void openPostUrl(Context context, String url, Boolean isPost, String params) {
        Intent intent = new Intent(context, EgameBrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isPost", isPost);
        intent.putExtra("params", params);
        Logger.d("CommonUtil", "url:" + url + " ispost:" + isPost + " params:" + params);
        context.startActivity(intent);
    }

    /**
     * Returns one encoded key=value pair meant to be concatenated with others. Most values get a
     * trailing "&", so ("a","b c") gives "a=b+c&". The value "60001" gets no "&". An empty or
     * literal "null" value gives "a=&". Any exception is logged and "" is returned.
     */
    public static String buildQueryParam(String key, String value) {
        String param = "";
        try {
            if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
                if (value.equals("60001")) {
                    param = URLEncoder.encode(key) + "=" + URLEncoder.encode(value);
                } else {
                    param = URLEncoder.encode(key) + "=" + URLEncoder.encode(value) + "&";
                }
            } else {
                param = URLEncoder.encode(key) + "=&";
            }

        } catch (Exception e) {
            Logger.erro(e);
        }
        return param;
    }


    /**
     * Probes for the net core post-body class. TubeRequest.postRequest uses this to pick a form
     * body or the older name-value-pair path.
     */
    public static boolean isNetCoreAvailable() {
        try {
            Class.forName("cn.egame.terminal.net.core.post.TextPostBody");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 判断手机号格式
     */
    public static boolean isPhoneNumber(String str) {
        // Accepts exactly eleven digits that start with 1, so "13812345678" matches while
        // "+8613812345678" and ten-digit strings do not. A null argument throws from matcher.
        Pattern p = Pattern.compile("^((1[0-9]))\\d{9}$");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    public static String appendScreenParams(Context context, String url) {
        String newUrl = url;
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("?")) {
                newUrl = url + "&screen="
                        + String.valueOf((context.getResources().getDisplayMetrics().widthPixels > 1280 ? 1080 : 720))
                        + "&density=" + PreferenceManager.getDefaultSharedPreferences(context).getString("sdk_density", "240");

            } else {
                newUrl = url + "?screen="
                        + String.valueOf((context.getResources().getDisplayMetrics().widthPixels > 1280 ? 1080 : 720))
                        + "&density=" + PreferenceManager.getDefaultSharedPreferences(context).getString("sdk_density", "240");
            }
        }
        return newUrl;
    }

    /**
     * Clears the token stored under both flag values, true and false.
     */
    public static void clearUserToken(Context context) {
        Logger.lazy("#clear tvClient user token");
        PayUtils.clearToken(context, true);
        PayUtils.clearToken(context, false);
    }

    public static String buildType = "release";

    /**
     * Prefers the token stored under true and falls back to the one under false when it is empty.
     */
    public static String getUserToken(Context context) {
        if (!TextUtils.isEmpty(PayUtils.getToken(context, true))) {
            return PayUtils.getToken(context, true);
        }
        return PayUtils.getToken(context, false);
    }

    /**
     * Adds event_from to the caller's map itself before sending it.
     */
    public static void trackEvent(Context context, String key, HashMap map, String currentActivity) {
        map.put("event_from", currentActivity);
        EgameAgent.onEvent(context, key, map);
    }

    public static void trackPause(Context context) {
        // Pause events carry the full analytics parameter map; resume events carry none.
        EgameAgent.onPause(context, buildAnalyticsParams(context));
    }

    public static void trackResume(Context context) {
        EgameAgent.onResume(context);
    }

    public static HashMap buildAnalyticsParams(Context context) {
        HashMap map = new HashMap();
        map.put("terminal_id", PreferenceManager.getDefaultSharedPreferences(context).getString("sdk_terminal_id", "1"));
        map.put("mac_addr", PayUtils.getMacAddress(""));
        map.put("user_id", PreferenceManager.getDefaultSharedPreferences(context).getString("userId", ""));
        map.put("channel_code", getChannelCode(context));
        map.put("terminal_name", PreferenceManager.getDefaultSharedPreferences(context).getString("UA", ""));
        map.put("brand_name", PreferenceManager.getDefaultSharedPreferences(context).getString("ENNAME", "EGAME"));
        // The core version is sent as the fixed string "358".
        map.put("sdk_core_version", String.valueOf(358));
        return map;
    }


    public static boolean isTvPackage(Context context) {
        try {
            boolean flag = false;
            PackageManager pckMan = context.getPackageManager();
            PackageInfo packageInfo = pckMan.getPackageInfo(context.getPackageName(), 0);
            Logger.lazy("##package name = " + packageInfo.packageName + "," + packageInfo.packageName.startsWith("com.egame.tv"));
            // Only package names that begin with this prefix count as TV packages. A lookup
            // failure is logged and gives false.
            if (packageInfo.packageName.startsWith("com.egame.tv")) {
                flag = true;
            }
            return flag;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.erro(e);
            return false;
        }
    }

    /**
     * Tries three sources in order, starting from "00000000". First, a non-empty comment text is
     * Base64-decoded and decrypted, and the rest is returned only if it starts with "0". Next
     * comes the first line of assets/egame_channel.txt, trimmed. Last comes the egame_channel_id
     * manifest metadata.
     */
    private static String getChannelCode(Context context) {
        String channel = "00000000";
        try {
            String comment = "";
            Logger.lazy("comment=" + comment);
            if (!TextUtils.isEmpty(comment)) {
                String result = new String(Decryptor.decrypt(Base64.decode(comment, Base64.DEFAULT), Decryptor.key));
                if (result.substring(0, 1).equals("0")) {
                    return result.substring(1);
                }
            }

        } catch (Exception e) {
            Logger.erro(e);
        }
        try {//get from assets folder
            AssetManager am = context.getResources().getAssets();
            // An empty asset file makes readLine return null, so trim throws and control falls
            // through to the metadata lookup.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(am.open("egame_channel.txt")));
            String line = bufferedReader.readLine();
            bufferedReader.close();
            channel = line.trim();
        } catch (Exception e1) {//assets获取不到，则从metadata中获取
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info != null && info.metaData != null) {
                    // A missing key becomes the string "null" through String.valueOf. A value such
                    // as "cid_123" is reduced to "123" below.
                    channel = String.valueOf(info.metaData.get("egame_channel_id"));
                    Logger.lazy(channel);
                    if (channel.startsWith("cid_")) {
                        Logger.lazy("replace");
                        channel = channel.replace("cid_", "");
                        Logger.lazy(channel);
                    }
                } else {
                    // When the app has no metadata bundle the channel is empty, not the default.
                    channel = "";
                }
            } catch (Exception e) {
                Logger.erro(e);
            }
        }
        return channel;
    }

}

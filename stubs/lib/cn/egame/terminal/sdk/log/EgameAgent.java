/*
 * Stand-in for the maker's analytics library: it writes each event to the log with the app key,
 * channel and source that AppKeeper keeps.
 */
package cn.egame.terminal.sdk.log;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.HashMap;

public final class EgameAgent {

    private static void log(Context context, String event, HashMap params) {
        android.content.SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        Log.i("EgameAgent", event + " app=" + pref.getString("egame_app_key", "")
                + " channel=" + pref.getString("egame_channel_id", "")
                + " from=" + pref.getString("egame_from", "") + " " + params);
    }

    public static void onEvent(Context context, String key, HashMap params) {
        log(context, key, params);
    }

    public static void onPause(Context context, HashMap params) {
        log(context, "pause", params);
    }

    public static void onResume(Context context) {
        log(context, "resume", null);
    }
}

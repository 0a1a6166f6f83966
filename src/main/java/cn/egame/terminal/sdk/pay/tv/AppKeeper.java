/*
 * Writes the statistics settings (app key, channel id, source) as strings into the default shared
 * preferences under fixed keys.
 */
package cn.egame.terminal.sdk.pay.tv;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 保存统计用的应用信息，统计模块从同一处读取
 */
final class AppKeeper {

    private static void save(Context context, String key, String value) {
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    static void setAppKey(Context context, String appKey) {
        save(context, "egame_app_key", appKey);
    }

    static void setChannelId(Context context, String channelId) {
        save(context, "egame_channel_id", channelId);
    }

    static void setFrom(Context context, String from) {
        save(context, "egame_from", from);
    }
}

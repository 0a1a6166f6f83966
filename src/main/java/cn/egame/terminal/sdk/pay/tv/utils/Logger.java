/*
 * Wraps android.util.Log under one tag. Debug lines depend on IS_DEBUG_MODE, errors are always
 * written, and the lazy overloads pick d or erro by argument type.
 */
package cn.egame.terminal.sdk.pay.tv.utils;

import android.util.Log;

/**
 * 日志，调试模式（meta-data EGAME_SDK_DEBUG）下才输出调试信息
 */
public final class Logger {

    public static boolean IS_DEBUG_MODE = false;

    private static final String TAG = "EgameTvPay";

    public static void lazy(String msg) {
        d(TAG, msg);
    }

    public static void lazy(Throwable e) {
        erro(e);
    }

    public static void d(String tag, String msg) {
        if (IS_DEBUG_MODE) {
            // String.valueOf writes "null" for a null message.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void erro(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}

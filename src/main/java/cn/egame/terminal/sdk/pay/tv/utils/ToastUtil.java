/*
 * Shows a short toast; show just calls showMyToast, so both behave the same.
 */
package cn.egame.terminal.sdk.pay.tv.utils;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {

    public static void showMyToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String msg) {
        showMyToast(context, msg);
    }
}

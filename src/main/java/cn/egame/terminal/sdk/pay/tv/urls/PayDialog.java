/*
 * Dialog subclass that only passes the given theme resource id on to Dialog.
 */
package cn.egame.terminal.sdk.pay.tv.urls;

import android.app.Dialog;
import android.content.Context;

/**
 * 计费界面的对话框，使用给定的主题
 */
public class PayDialog extends Dialog {

    public PayDialog(Context context, int theme) {
        super(context, theme);
    }
}

/*
 * Builds a message and two buttons in code inside a PayDialog. It shows the dialog, keeps it in
 * the static dialog field and focuses the confirm button. Each button dismisses the dialog, then
 * calls its ConfirmCallback method.
 */
package cn.egame.terminal.sdk.pay.tv.urls;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 二次确认框：确认继续支付，取消则离开
 */
public final class ConfirmDialog {

    /** 当前显示的确认框或支付提示框 */
    public static Dialog dialog;
    /** 支付提示框 */
    public static Dialog hintDialog;

    public static void show(Activity activity, final ConfirmCallback callback) {
        // The theme is the style named dialog in the host app's resources. getIdentifier gives 0
        // when none exists, and Dialog then falls back to its default theme.
        final PayDialog confirm = new PayDialog(activity, activity.getResources().getIdentifier("dialog",
                "style", activity.getPackageName()));
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        // Plain pixel values, not scaled by screen density.
        content.setPadding(40, 30, 40, 30);
        TextView message = new TextView(activity);
        message.setTextColor(Color.WHITE);
        message.setText("确认继续支付吗？");
        content.addView(message);
        LinearLayout buttons = new LinearLayout(activity);
        Button ok = new Button(activity);
        ok.setText("确认");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm.dismiss();
                callback.onConfirm();
            }
        });
        Button cancel = new Button(activity);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm.dismiss();
                callback.onCancel();
            }
        });
        buttons.addView(ok);
        buttons.addView(cancel);
        content.addView(buttons);
        confirm.setContentView(content);
        // Overwrites any earlier reference without dismissing that dialog; hintDialog is left as
        // it is.
        dialog = confirm;
        confirm.show();
        // Focus is requested after show, so a remote's center key confirms by default.
        ok.requestFocus();
    }
}

/*
 * Sends a back-key press on a dialog to the activity's onKeyDown, so the screen handles back while
 * a dialog has focus.
 */
package cn.egame.terminal.sdk.pay.tv.urls;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 对话框上的返回键交给界面处理
 */
public final class BackKeyListener implements DialogInterface.OnKeyListener {

    private Activity activity;

    public BackKeyListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the down event is forwarded, and the activity's answer decides whether it is
        // consumed. Every other key or action returns false and is left to the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return activity.onKeyDown(keyCode, event);
        }
        return false;
    }
}

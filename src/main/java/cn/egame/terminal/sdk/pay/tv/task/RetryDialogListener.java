/*
 * When the button is pressed, closes the network-error dialog and ends the voice charge through
 * the checker's activity.
 */
package cn.egame.terminal.sdk.pay.tv.task;

import android.content.DialogInterface;

/**
 * 网络异常提示框的确定键：结束语音计费
 */
final class RetryDialogListener implements DialogInterface.OnClickListener {

    private VoicePayChecker checker;

    RetryDialogListener(VoicePayChecker checker) {
        this.checker = checker;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        checker.activity.onPayFailed();
    }
}

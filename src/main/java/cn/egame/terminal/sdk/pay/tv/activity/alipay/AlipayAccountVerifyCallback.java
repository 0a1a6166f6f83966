/*
 * Callback for the account-check confirmation dialog. Confirming shows the loading view, marks a
 * request in flight and starts the activity's account check; cancelling closes the activity.
 */
package cn.egame.terminal.sdk.pay.tv.activity.alipay;

import android.view.View;

import cn.egame.terminal.sdk.pay.tv.urls.ConfirmCallback;
import cn.egame.terminal.sdk.pay.tv.urls.ConfirmDialog;

final class AlipayAccountVerifyCallback implements ConfirmCallback {
    private AlipayMainActivity activity;

    AlipayAccountVerifyCallback(AlipayMainActivity alipayMainActivity) {
        this.activity = alipayMainActivity;
    }

    @Override
    public final void onConfirm() {
        this.activity.loadingView.message = "正在校验账号，请稍候...";
        this.activity.loadingView.setLoadingVisibility(View.VISIBLE);
        this.activity.isRequesting = true;
        this.activity.checkAccount();
        // ConfirmDialog.dialog is a shared static field, so the null check covers the case where
        // no dialog has been opened yet.
        if (ConfirmDialog.dialog != null) {
            ConfirmDialog.dialog.dismiss();
        }
    }

    @Override
    public final void onCancel() {
        this.activity.finish();
    }
}

package cn.egame.terminal.sdk.pay.tv.activity.alipay;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.egame.terminal.sdk.pay.tv.activity.wxpay.PayCheckThread;
import cn.egame.terminal.sdk.pay.tv.callback.ResultCallback;
import cn.egame.terminal.sdk.pay.tv.urls.BackKeyListener;
import cn.egame.terminal.sdk.pay.tv.urls.ConfirmDialog;
import cn.egame.terminal.sdk.pay.tv.urls.PayDialog;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;
import cn.egame.terminal.sdk.pay.tv.utils.ToastUtil;

import java.util.ArrayList;

/**
 * Handles the payment status reply. objArr[0] is the status: "1" means paid, "0" means pending and
 * anything else is a failure. objArr[2] is the correlator.
 */
final class AlipayPayStatusCallback implements ResultCallback {
    private AlipayMainActivity activity;

    AlipayPayStatusCallback(AlipayMainActivity alipayMainActivity) {
        this.activity = alipayMainActivity;
    }

    @Override
    public final void onResult(ArrayList arrayList, int i, Object... objArr) {
        // Loading is hidden and the request flag is cleared on every path, including failures, so
        // a new request can start.
        this.activity.loadingView.setLoadingVisibility(8);
        this.activity.isRequesting = false;
        if (i == 0) {
            String str = (String) objArr[0];
            this.activity.correlator = (String) objArr[2];
            if (str.equals("1")) {
                this.activity.onPaySuccess();
            } else if (str.equals("0")) {
                ToastUtil.showMyToast(this.activity.hostActivity, "等待付费");
                // Polling starts only while the activity is still open.
                if (!this.activity.isClosed) {
                    this.activity.payCheckThread = new PayCheckThread(this.activity.hostActivity, this.activity.gameId, this.activity.toolsAlias, this.activity.correlator, this.activity.userId, "", this.activity, true);
                    // The thread is started before the dialog is built, so a failure inside the
                    // try block below does not stop polling.
                    this.activity.payCheckThread.start();
                    try {
                        Activity activity = this.activity;
                        String str2 = this.activity.price;
                        String str3 = this.activity.alipayAccount;
                        // Layout and view ids are looked up by name in the host package. An
                        // unknown name gives 0, which makes inflate or the later setText throw,
                        // and the catch below handles that.
                        View inflate = LayoutInflater.from(activity).inflate(activity.getResources().getIdentifier("egame_sdk_tv_alipay_hint", "layout", activity.getPackageName()), null);
                        // The hint dialog is reset before the new dialog replaces
                        // ConfirmDialog.dialog.
                        ConfirmDialog.hintDialog = null;
                        Logger.d("devlog", "订单已经发送到支付宝帐号:" + str3);
                        // With price "6.00", Html.fromHtml renders "支付金额：6.00元", with the amount
                        // in the second colour.
                        String format = String.format("<font color=#ffffff>支付金额：</font><font color=#ff642e>%s元</font>", new Object[]{str2});
                        String format2 = String.format("<font color=#ffffff>· 订单已发至支付宝帐号:</font><font color=#5dbd00>%s</font>", new Object[]{str3});
                        ((TextView) inflate.findViewById(activity.getResources().getIdentifier("alipay_wait_price", "id", activity.getPackageName()))).setText(Html.fromHtml(format));
                        ((TextView) inflate.findViewById(activity.getResources().getIdentifier("alipay_info_line", "id", activity.getPackageName()))).setText(Html.fromHtml(format2));
                        ((TextView) inflate.findViewById(activity.getResources().getIdentifier("egame_dialog_title", "id", activity.getPackageName()))).setText("确认退出");
                        ((TextView) inflate.findViewById(activity.getResources().getIdentifier("alipay_info_line_2", "id", activity.getPackageName()))).setText("· 请在手机上打开[支付宝钱包]客户端，完成支付。");
                        ((TextView) inflate.findViewById(activity.getResources().getIdentifier("alipay_info_line_3", "id", activity.getPackageName()))).setText("· 请在10分钟内完成支付。");
                        ((TextView) inflate.findViewById(activity.getResources().getIdentifier("alipay_info_line_4", "id", activity.getPackageName()))).setText("支付成功后，在TV显示付费结果请勿离开当前页面。");
                        // This overwrites the shared static dialog, which the account-verify
                        // callback later dismisses.
                        ConfirmDialog.dialog = new PayDialog(activity, activity.getResources().getIdentifier("dialog", "style", activity.getPackageName()));
                        ConfirmDialog.dialog.show();
                        // The content view is added after show().
                        ConfirmDialog.dialog.addContentView(inflate, new ViewGroup.LayoutParams(-2, -2));
                        ((TextView) inflate.findViewById(activity.getResources().getIdentifier("egame_dialog_title", "id", activity.getPackageName()))).setText("支付提示");
                        // The back key is handled by BackKeyListener, which is bound to this
                        // activity.
                        ConfirmDialog.dialog.setOnKeyListener(new BackKeyListener(activity));
                    } catch (Exception e) {
                        // A failure here is only logged, and the polling started above keeps
                        // running.
                        Logger.erro(e);
                    }
                }
            } else {
                // The status is neither "0" nor "1".
                this.activity.onRequestFailed();
            }
        } else {
            // The request itself failed, with a nonzero code.
            this.activity.onRequestFailed();
        }
    }
}

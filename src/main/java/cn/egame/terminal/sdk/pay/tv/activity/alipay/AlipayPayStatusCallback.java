/*
 * Processes the Alipay payment-status reply and decides what the activity does next. Every reply
 * hides the loading view and clears isRequesting. On code 0 it stores the correlator, then either
 * calls onPaySuccess, or starts background polling and opens a hint dialog, or calls
 * onRequestFailed. The polling thread and the dialog are kept in the activity and in
 * ConfirmDialog's static field, where the exit and account-verify callbacks in this package later
 * read them.
 */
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
 * Handles the payment status reply. params[0] is the status: "1" means paid, "0" means pending and
 * anything else is a failure. params[2] is the correlator.
 */
final class AlipayPayStatusCallback implements ResultCallback {
    private AlipayMainActivity activity;

    AlipayPayStatusCallback(AlipayMainActivity alipayMainActivity) {
        this.activity = alipayMainActivity;
    }

    @Override
    public final void onResult(ArrayList results, int code, Object... params) {
        this.activity.loadingView.setLoadingVisibility(View.GONE);
        this.activity.isRequesting = false;
        // A nonzero code skips params entirely. On code 0, params must hold at least three
        // entries, or reading params[2] throws.
        if (code == 0) {
            String status = (String) params[0];
            this.activity.correlator = (String) params[2];
            if (status.equals("1")) {
                this.activity.onPaySuccess();
            } else if (status.equals("0")) {
                ToastUtil.showMyToast(this.activity.hostActivity, "等待付费");
                // isClosed stops a poller and a dialog from being started for an activity that is
                // closing; in that case only the toast appears.
                if (!this.activity.isClosed) {
                    // The thread receives the activity itself together with gameId, toolsAlias,
                    // correlator and userId. It is started at once and stored in payCheckThread so
                    // the exit dialog can cancel it.
                    this.activity.payCheckThread = new PayCheckThread(this.activity.hostActivity, this.activity.gameId, this.activity.toolsAlias, this.activity.correlator, this.activity.userId, "", this.activity, true);
                    this.activity.payCheckThread.start();
                    // All dialog building sits in one try block. A missing layout, id or style
                    // resource is logged and skips the rest of the dialog, while the polling
                    // thread keeps running.
                    try {
                        String price = this.activity.price;
                        String account = this.activity.alipayAccount;
                        // Layouts, ids and styles are looked up by name with getIdentifier in the
                        // host package, not through R constants, so these resource names must
                        // exist in the embedding app.
                        View hintView = LayoutInflater.from(activity).inflate(activity.getResources().getIdentifier("egame_sdk_tv_alipay_hint", "layout", activity.getPackageName()), null);
                        ConfirmDialog.hintDialog = null;
                        Logger.d("devlog", "订单已经发送到支付宝帐号:" + account);
                        // For example, with price "6" the line shows the white label followed by
                        // "6元" in orange. Both strings go through Html.fromHtml so the font
                        // colours apply.
                        String priceHtml = String.format("<font color=#ffffff>支付金额：</font><font color=#ff642e>%s元</font>", price);
                        String accountHtml = String.format("<font color=#ffffff>· 订单已发至支付宝帐号:</font><font color=#5dbd00>%s</font>", account);
                        ((TextView) hintView.findViewById(activity.getResources().getIdentifier("alipay_wait_price", "id", activity.getPackageName()))).setText(Html.fromHtml(priceHtml));
                        ((TextView) hintView.findViewById(activity.getResources().getIdentifier("alipay_info_line", "id", activity.getPackageName()))).setText(Html.fromHtml(accountHtml));
                        ((TextView) hintView.findViewById(activity.getResources().getIdentifier("egame_dialog_title", "id", activity.getPackageName()))).setText("确认退出");
                        ((TextView) hintView.findViewById(activity.getResources().getIdentifier("alipay_info_line_2", "id", activity.getPackageName()))).setText("· 请在手机上打开[支付宝钱包]客户端，完成支付。");
                        ((TextView) hintView.findViewById(activity.getResources().getIdentifier("alipay_info_line_3", "id", activity.getPackageName()))).setText("· 请在10分钟内完成支付。");
                        ((TextView) hintView.findViewById(activity.getResources().getIdentifier("alipay_info_line_4", "id", activity.getPackageName()))).setText("支付成功后，在TV显示付费结果请勿离开当前页面。");
                        // The new PayDialog replaces whatever ConfirmDialog.dialog held before.
                        // The back-key listener is attached last, so it is bound to this new
                        // instance.
                        ConfirmDialog.dialog = new PayDialog(activity, activity.getResources().getIdentifier("dialog", "style", activity.getPackageName()));
                        ConfirmDialog.dialog.show();
                        ConfirmDialog.dialog.addContentView(hintView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        ((TextView) hintView.findViewById(activity.getResources().getIdentifier("egame_dialog_title", "id", activity.getPackageName()))).setText("支付提示");
                        ConfirmDialog.dialog.setOnKeyListener(new BackKeyListener(activity));
                    } catch (Exception e) {
                        Logger.erro(e);
                    }
                }
            } else {
                this.activity.onRequestFailed();
            }
        } else {
            this.activity.onRequestFailed();
        }
    }
}

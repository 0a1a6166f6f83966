/*
 * Handles ImageDownloadThread's messages on the activity's main thread: what 1 carries the QR
 * bytes, which are decoded, shown and followed by starting payment polling; what 2 only shows a
 * toast, leaving the page without polling.
 */
package cn.egame.terminal.sdk.pay.tv.activity.wxpay;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.egame.terminal.sdk.pay.tv.utils.Logger;
import cn.egame.terminal.sdk.pay.tv.utils.ToastUtil;

final class QrCodeHandler extends Handler {
    private WxPayActivity activity;

    QrCodeHandler(WxPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Hidden before the destroyed check, so the loading view clears on every message.
        activity.loadingDialog.setVisibility(View.GONE);
        if (activity.destroyed)
            return;
        switch (msg.what) {
            case 1: // 获取到图片
                byte[] imgData = (byte[]) msg.obj;
                activity.qrBitmap = BitmapFactory.decodeByteArray(imgData, 0,
                        imgData.length);
                activity.qrImage.setImageBitmap(activity.qrBitmap);
                Logger.d("WxPayActivity", "id ------------->" + activity.correlator);
                // The activity serves as both context and listener, and the correlator is the
                // check code.
                activity.checkThread = new PayCheckThread(activity.activity,
                        activity.gameId, activity.toolId, activity.correlator, activity.cpCode,
                        activity.phone, activity, true);
                activity.checkThread.start();
                break;
            case 2: // 处理异常
                ToastUtil.show(activity.activity, "二维码加载失败，请重试");
                break;
        }
    }

}

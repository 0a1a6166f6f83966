/*
 * Handler that receives the result of a QR image download for the Alipay activity. It hides the
 * loading view for every message. Unless the activity is closed, it then decodes and shows the
 * image for what 1 or shows a retry toast for what 2; other values are ignored.
 */
package cn.egame.terminal.sdk.pay.tv.activity.alipay;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.egame.terminal.sdk.pay.tv.utils.ToastUtil;

final class AlipayQrCodeHandler extends Handler {
    private AlipayMainActivity activity;

    AlipayQrCodeHandler(AlipayMainActivity alipayMainActivity) {
        this.activity = alipayMainActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        this.activity.loadingView.setLoadingVisibility(View.GONE);
        // When isClosed is set, the message is dropped after the loading view is hidden, so no
        // bitmap is decoded for a closing activity.
        if (!this.activity.isClosed) {
            switch (message.what) {
                case 1:
                    // message.obj holds the downloaded QR code image bytes
                    byte[] imageData = (byte[]) message.obj;
                    this.activity.qrBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                    this.activity.qrImageView.setImageBitmap(this.activity.qrBitmap);
                    // qrMode chooses which of the activity's two QR displays is revealed. The
                    // bitmap is already set on qrImageView before either call.
                    if (this.activity.qrMode == AlipayMainActivity.defaultQrMode) {
                        this.activity.showDefaultQrCode();
                        return;
                    } else {
                        this.activity.showAlternateQrCode();
                        return;
                    }
                case 2:
                    ToastUtil.show(this.activity.hostActivity, "二维码加载失败，请重试");
                    return;
                default:
                    return;
            }
        }
    }
}

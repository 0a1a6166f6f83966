/*
 * Runs on the UI thread after polling ends and calls exactly one listener method; paid wins over
 * timedOut, so a payment confirmed on the last poll still reports success.
 */
package cn.egame.terminal.sdk.pay.tv.activity.wxpay;

/**
 * 支付结果响应
 */
final class PayResultRunnable implements Runnable {
    private PayCheckThread checkThread;

    PayResultRunnable(PayCheckThread checkThread) {
        this.checkThread = checkThread;
    }

    @Override
    public void run() {
        if (this.checkThread.paid) {
            this.checkThread.listener.onSuccess();
        } else if (this.checkThread.timedOut) {
            this.checkThread.listener.onTimeout();
        } else {
            this.checkThread.listener.onFail();
        }
    }
}

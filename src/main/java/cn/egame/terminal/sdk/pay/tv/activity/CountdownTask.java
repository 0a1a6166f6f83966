/*
 * Counts down the SMS resend wait by one per run. The constructor already loads the dialog's
 * timeout and marks resending as waiting, and the task never reschedules itself.
 */
package cn.egame.terminal.sdk.pay.tv.activity;

/**
 * 重发验证码的倒计时，每秒执行一次：计时中 resendState 为 resendWaiting，不能重发；
 * 走完后可以重发
 */
final class CountdownTask implements Runnable {

    private SmsPayDialog owner;
    private String phone;

    CountdownTask(SmsPayDialog owner, String phone) {
        this.owner = owner;
        this.phone = phone;
        owner.countdown = owner.timeout;
        SmsPayDialog.resendState = SmsPayDialog.resendWaiting;
    }

    @Override
    public void run() {
        // With a timeout of 60, runs 1 to 59 show 59 down to 1, and run 60 reaches 0 and enables
        // resending.
        owner.countdown--;
        if (owner.countdown > 0) {
            owner.showResendCountdown(owner.countdown);
        } else {
            SmsPayDialog.resendState = SmsPayDialog.resendReady;
            owner.showResendReady(phone);
        }
    }
}

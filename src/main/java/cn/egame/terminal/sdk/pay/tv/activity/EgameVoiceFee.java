/*
 * Shows the voice-payment check code and dialing message passed in by the caller, then runs a
 * VoicePayChecker for the order named by gameId, toolId and correlator. The checker is given this
 * activity, and onPaySuccess or onPayFailed ends the screen with RESULT_OK or RESULT_CANCELED.
 * Cancelling the checker in onDestroy stops it once the screen has closed.
 */
package cn.egame.terminal.sdk.pay.tv.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.egame.terminal.sdk.pay.tv.task.VoicePayChecker;
import cn.egame.terminal.sdk.pay.tv.utils.ToastUtil;

/**
 * 电话付费：显示验证码和拨打说明，轮询支付结果
 */
public class EgameVoiceFee extends BaseActivity {

    private VoicePayChecker checker;

    public void onPaySuccess() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    public void onPayFailed() {
        ToastUtil.showMyToast(this, "支付失败");
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void initView() {
    }

    @Override
    public void initEvent() {
    }

    @Override
    public void initData() {
        Intent lastActIntent = getIntent();
        // Views are found by name at run time through getIdentifier, so these ids must exist in
        // the host app's package. A missing checkCode extra is printed as null after the label.
        TextView tv = (TextView) findViewById(getResources().getIdentifier(
                "voice_check_code", "id", getPackageName()));
        tv.setText("验证码：" + lastActIntent.getStringExtra("checkCode"));
        tv = (TextView) findViewById(getResources().getIdentifier(
                "voice_message", "id", getPackageName()));
        tv.setText(lastActIntent.getStringExtra("message"));

        checker = new VoicePayChecker(this, lastActIntent.getStringExtra("gameId"),
                lastActIntent.getStringExtra("toolId"), lastActIntent.getStringExtra("correlator"));
        checker.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(getResources().getIdentifier(
                "egame_sdk_tv_voice", "layout", getPackageName()));
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 返回键离开后不再回报结果
        checker.cancel(true);
    }
}

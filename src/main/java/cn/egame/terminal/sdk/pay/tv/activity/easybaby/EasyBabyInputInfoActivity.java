/*
 * Runs the credit-card payment flow on one keypad screen, choosing the path from the mode extra.
 * Mode 0 asks for a card number, posts it to the pay URL and, after the code step, binds the card
 * before confirming. quickPayMode posts without a card number, and unbindMode posts only the
 * unbind request. Server answers go to callback objects that are given this activity. step and
 * loadingDialog.busy decide whether keypad presses are handled, and every form comes from
 * buildParams with a fresh timestamp and signature.
 */
package cn.egame.terminal.sdk.pay.tv.activity.easybaby;

import static cn.egame.terminal.sdk.pay.tv.PayUtils.getResourceId;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.egame.terminal.sdk.pay.tv.PayUtils;
import cn.egame.terminal.sdk.pay.tv.activity.BaseActivity;
import cn.egame.terminal.sdk.pay.tv.adapter.LoadingDialog;
import cn.egame.terminal.sdk.pay.tv.callback.ResultCallback;
import cn.egame.terminal.sdk.pay.tv.storages.StroageManager;
import cn.egame.terminal.sdk.pay.tv.task.RequestCallback;
import cn.egame.terminal.sdk.pay.tv.urls.ApiUrls;
import cn.egame.terminal.sdk.pay.tv.urls.TubeRequest;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;
import cn.egame.terminal.sdk.pay.tv.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 信用卡（易宝）支付：mode 0 输入卡号支付（验证通过后绑定该卡），quickPayMode 用已绑定的卡快捷支付，
 * unbindMode 解绑已绑定的卡。每一步都用 egame_sdk_tv_custome_input_layout 的小键盘：
 * 步骤 200 输入卡号，步骤 201 输入短信验证码。
 */
public class EasyBabyInputInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Compared with the mode extra; any other value, including the default 0, means the user
     * enters a card number. These fields are not final, so assigning them elsewhere changes which
     * mode matches.
     */
    public static int quickPayMode = 1;
    public static int unbindMode = 2;

    /**
     * Resource names of the 16 keys wired up in initEvent. A key that has no branch in onClick and
     * no tag does nothing when clicked.
     */
    private static final String[] KEYS = {"key_0", "key_1", "key_2", "key_3", "key_4", "key_5",
            "key_6", "key_7", "key_8", "key_9", "pw_keybord_key_next", "pw_keybord_key_up",
            "key_ensure", "pw_keybord_key_remove", "pw_keybord_key_back", "pw_keybord_key_sure"};

    int mode;
    String gameId;
    String toolId;
    private String price;
    String cpCode;
    private String serialStr;
    private String userId;
    String bankName;
    String cardLastFour;

    /**
     * 易宝的交易号（pay_result），验证码、确认支付和交回支付界面都用它
     */
    String payResult;
    String bindFlag;
    String unbindResult;
    /**
     * 卡号支付时为输入的卡号，快捷支付时为已绑定卡的银行名和尾号
     */
    String inputInfo;

    /**
     * 0 尚未显示输入步骤，200 输入卡号，201 输入验证码
     */
    int step;
    LoadingDialog loadingDialog;
    EditText inputEdit;
    TextView ensureButton;
    TextView phoneText;
    TextView infoText;
    Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(getResourceId(activity, "egame_sdk_tv_custome_input_layout", 2));
        initView();
        initEvent();
        initData();
    }

    /**
     * 布局重设（EasyBabyCustomInputCallback）之后也会再调用，所以每次都重新找控件、加信息栏和加载框
     */
    @Override
    public void initView() {
        View infoLayout = LayoutInflater.from(activity).inflate(
                getResourceId(activity, "egame_sdk_tv_smspay_info_layout", 2), null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.TOP;
        ((LinearLayout) findViewById(getResourceId(activity, "egame_ll_input", 0)))
                .addView(infoLayout, layoutParams);
        phoneText = (TextView) infoLayout.findViewById(getResourceId(activity, "text_phone", 0));
        infoText = (TextView) infoLayout.findViewById(getResourceId(activity, "text_info", 0));
        inputEdit = (EditText) findViewById(getResourceId(activity, "edit_verify_code", 0));
        ensureButton = (TextView) findViewById(getResourceId(activity, "key_ensure", 0));

        // The overlay is added and then hidden at once, so busy starts false and the keypad works
        // at step 200.
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();
        loadingDialog.setVisibility(View.GONE);
    }

    @Override
    public void initEvent() {
        // Every key is made focusable for remote-control navigation and reports its clicks to
        // onClick.
        for (int i = 0; i < KEYS.length; i++) {
            View key = findViewById(getResourceId(activity, KEYS[i], 0));
            key.setFocusable(true);
            key.setOnClickListener(this);
        }
    }

    @Override
    public void initData() {
        Intent lastActIntent = getIntent();
        mode = lastActIntent.getIntExtra("mode", 0);
        gameId = lastActIntent.getStringExtra("gameId");
        toolId = lastActIntent.getStringExtra("toolId");
        price = lastActIntent.getStringExtra("price");
        cpCode = lastActIntent.getStringExtra("cpCode");
        serialStr = lastActIntent.getStringExtra("serialStr");
        userId = lastActIntent.getStringExtra("userId");
        bankName = lastActIntent.getStringExtra("bankName");
        cardLastFour = lastActIntent.getStringExtra("cardLastFour");

        // Example: mode 2 posts the unbind form (id 95) and never shows a step. Mode 1 sets
        // inputInfo to the bank name plus the last four digits and posts the pay form without
        // card_no (id 92). Any other mode opens step 200 without sending a request.
        if (mode == unbindMode) {
            showLoading("正在解绑，请稍候...");
            TubeRequest.postRequest(activity, ApiUrls.getYeepayCardUnbindUrl(), new RequestCallback(activity,
                    new EasyBabyUnbindCallback(this), 95, -1, false), buildParams());
        } else if (mode == quickPayMode) {
            // 已绑定的卡：不带卡号请求支付，服务端向该卡的预留手机发验证码
            inputInfo = bankName + "(尾号" + cardLastFour + ")";
            showLoading("正在发送验证码，请稍候...");
            TubeRequest.postRequest(activity, ApiUrls.getYeepayPayUrl(), new RequestCallback(activity,
                    new EasyBabyPayResultCallback(this), 92, -1, false), buildParams());
        } else {
            showStep(200);
        }
    }

    /**
     * 信用卡请求的表单：公共参数加上本单的字段和签名；user_id 用支付界面传来的用户（偏好里的 userId 不一定有）
     */
    private HashMap buildParams() {
        // Each call reads a new timestamp and MAC address, so every request is signed with userId
        // + equipCode + gameId + timestamp as of the moment it is built. Callers add their
        // request-specific keys to the returned map.
        String date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String equipCode = PayUtils.getMacAddress("");
        HashMap map = ApiUrls.getCommonParamsMap(activity);
        map.put("user_id", userId);
        map.put("game_id", gameId);
        map.put("props_id", toolId);
        map.put("cost", price);
        map.put("serial_no", serialStr);
        map.put("cp_code", cpCode);
        map.put("timestamp", date);
        map.put("validate_code", PayUtils.sign(userId + equipCode + gameId + date, "YOUR_DES_KEY"));
        return map;
    }

    /**
     * The message must be set before setVisibility, because LoadingDialog copies it into its label
     * only there. That call also sets busy, which blocks the keypad.
     */
    private void showLoading(String message) {
        loadingDialog.message = message;
        loadingDialog.setVisibility(View.VISIBLE);
    }

    final void dismissLoading() {
        loadingDialog.setVisibility(View.GONE);
    }

    final void showStep(int step) {
        // The step is stored first because onClick reads it to decide what each key does and how
        // long the input may be.
        this.step = step;
        ((TextView) findViewById(getResourceId(activity, "egame_yeepay_gamename_title", 0))).setText("游戏名称:");
        StroageManager storage = StroageManager.ShareInstance();
        ((TextView) findViewById(getResourceId(activity, "egame_yeepay_gamename", 0)))
                .setText(storage.feeInfo == null ? "" : "" + storage.feeInfo.appName);
        ((TextView) findViewById(getResourceId(activity, "egame_yeepay_price", 0))).setText(price + "元");
        TextView title = (TextView) findViewById(getResourceId(activity, "custome_input_title", 0));
        TextView sureButton = (TextView) findViewById(getResourceId(activity, "pw_keybord_key_sure", 0));
        TextView label = (TextView) findViewById(getResourceId(activity, "text_verify_code", 0));
        // The field is cleared on every step change, so a card number never carries over into the
        // code field.
        inputEdit.setText("");
        if (step == 200) {
            title.setText("输入信用卡卡号");
            sureButton.setText("立即支付");
            ensureButton.setText("全部清除");
            label.setText("卡号:");
            inputEdit.setHint("请输入信用卡卡号");
            // These limits match the ones onClick applies to digit keys: 19 for a card number and
            // 6 for a code.
            inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(19)});
            phoneText.setVisibility(View.GONE);
            infoText.setVisibility(View.VISIBLE);
            infoText.setText("支付成功后将绑定此卡，下次可直接快捷支付");
        } else if (step == 201) {
            title.setText("输入验证码");
            sureButton.setText("确认支付");
            ensureButton.setText("重发验证码");
            label.setText("验证码:");
            inputEdit.setHint("请输入短信验证码");
            inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            phoneText.setVisibility(View.VISIBLE);
            infoText.setVisibility(View.GONE);
        }
        // Focus moves to key 1 so the remote starts on the keypad.
        findViewById(getResourceId(activity, "key_1", 0)).requestFocus();
    }

    /**
     * 告诉用户验证码发到了哪张卡的预留手机；卡号只露前四位和后四位
     */
    final void fillInputInfo(String info) {
        String card = info;
        // Example: 1234567890123456 becomes 1234****3456, while an input of exactly 8 characters
        // is shown as is. In quickPayMode, info is already the bank name and tail, so it is shown
        // unmasked.
        if (mode != quickPayMode && info != null && info.length() > 8) {
            card = info.substring(0, 4) + "****" + info.substring(info.length() - 4);
        }
        String html = "<font color=#ffffff>已向信用卡</font><font color=#5dbd00>" + card
                + "</font><font color=#ffffff>的预留手机发送短信验证码</font>";
        phoneText.setText(Html.fromHtml(html));
    }

    /**
     * 确认支付；code 为 null 时表示不需要验证码（bind_flag 为 "0"）
     */
    final void startPay(String code) {
        showLoading("正在支付，请稍候...");
        // payResult must already hold the transaction from the pay request. With a null code, the
        // check_code entry in the form is null.
        HashMap map = buildParams();
        map.put("transaction_id", payResult);
        map.put("check_code", code);
        TubeRequest.postRequest(activity, ApiUrls.getYeepayConfirmPayUrl(), new RequestCallback(activity,
                new EasyBabyCodeVerifyCallback(this), 93, -1, false), map);
    }

    /**
     * In card-number mode, the bind request uses the number kept in inputInfo at step 200. A
     * quickPayMode card is already bound, so that path goes straight to confirmation.
     */
    final void onVerifyCodeSuccess() {
        if (mode == quickPayMode) {
            confirmPay();
            return;
        }
        // 卡号支付：把验证过的卡绑定下来，下次可快捷支付；绑定成功后再确认支付
        HashMap map = buildParams();
        map.put("card_no", inputInfo);
        TubeRequest.postRequest(activity, ApiUrls.getYeepayCardBindUrl(), new RequestCallback(activity,
                new EasyBabyBindCallback(this, inputInfo), 94, -1, false), map);
    }

    final void onBindSuccess(String card) {
        // Only the last four characters are shown. A shorter string such as 123 is shown whole
        // because the start index is clamped at 0.
        ToastUtil.showMyToast(activity, "已绑定尾号" + card.substring(Math.max(0, card.length() - 4)) + "的信用卡，下次可快捷支付");
        confirmPay();
    }

    /**
     * 无论确认结果如何，都把订单交回支付界面，由支付界面查询订单并通知游戏
     */
    private void confirmPay() {
        // The GET URL is signed the same way as buildParams but with its own fresh timestamp. The
        // response code is only logged, and payResult is returned as the correlator extra.
        showLoading("正在确认支付结果，请稍候...");
        String date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String equipCode = PayUtils.getMacAddress("");
        String validateCode = PayUtils.sign(userId + equipCode + gameId + date, "YOUR_DES_KEY");
        String url = ApiUrls.getCardPayConfirmUrl(activity, payResult, gameId, toolId, "10000001",
                validateCode, serialStr, userId, equipCode,
                StroageManager.ShareInstance().getChannelTv(activity), price, date);
        TubeRequest.getRequest(activity, url, new RequestCallback(activity, new ResultCallback() {
            @Override
            public void onResult(ArrayList results, int code, Object... params) {
                Logger.lazy("card pay confirm: " + code);
                dismissLoading();
                Intent intent = new Intent();
                intent.putExtra("correlator", payResult);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }, 98, -1, false));
    }

    /**
     * Asks for the code to be sent again for the same transaction. The overlay is not shown, so
     * the keypad stays usable while waiting. On a non-zero code, the first extra param is the
     * error text shown to the user.
     */
    private void resendCode() {
        HashMap map = buildParams();
        map.put("transaction_id", payResult);
        TubeRequest.postRequest(activity, ApiUrls.getYeepayCheckCodeUrl(), new RequestCallback(activity,
                new ResultCallback() {
                    @Override
                    public void onResult(ArrayList results, int code, Object... params) {
                        if (code == 0) {
                            ToastUtil.showMyToast(activity, "验证码已重新发送");
                        } else {
                            ToastUtil.showMyToast(activity, "验证码发送失败:" + params[0]);
                        }
                    }
                }, 99, -1, false), map);
    }

    @Override
    public void onClick(View btn) {
        int btn_id = btn.getId();
        // Back is checked before the busy test, so it leaves even while a request is running. No
        // result is set, so the caller sees RESULT_CANCELED.
        if (btn_id == getResourceId(activity, "pw_keybord_key_back", 0)) {
            finish();
            return;
        }
        // 加载中或还没有输入步骤时不响应键盘
        if (loadingDialog.busy || step == 0) {
            return;
        }
        String text = inputEdit.getText().toString();
        // Delete removes the last character and does nothing on an empty field.
        if (btn_id == getResourceId(activity, "pw_keybord_key_remove", 0)) {
            if (text.length() > 0) {
                inputEdit.setText(text.substring(0, text.length() - 1));
            }
        } else if (btn_id == getResourceId(activity, "key_ensure", 0)) {
            // The same key resends the code at step 201 and clears the field at step 200.
            if (step == 201) {
                resendCode();
            } else {
                inputEdit.setText("");
            }
        } else if (btn_id == getResourceId(activity, "pw_keybord_key_sure", 0)) {
            if (step == 200) {
                if (TextUtils.isEmpty(text)) {
                    ToastUtil.showMyToast(activity, "请输入信用卡卡号");
                    return;
                }
                // The typed number is kept in inputInfo for masking, binding and the bind toast
                // later on.
                inputInfo = text;
                showLoading("正在提交，请稍候...");
                HashMap map = buildParams();
                map.put("card_no", inputInfo);
                TubeRequest.postRequest(activity, ApiUrls.getYeepayPayUrl(), new RequestCallback(activity,
                        new EasyBabyCustomInputCallback(this), 92, -1, false), map);
            } else if (TextUtils.isEmpty(text)) {
                ToastUtil.showMyToast(activity, "请输入短信验证码");
            } else {
                startPay(text);
            }
        } else if (btn.getTag() != null) {
            // 数字键的 tag 是它的数字；卡号最多 19 位，验证码最多 6 位
            if (text.length() < (step == 200 ? 19 : 6)) {
                // The tag is appended as text, so a key tagged 7 adds the character 7.
                inputEdit.setText(text + btn.getTag());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key also finishes at once, even while loading.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

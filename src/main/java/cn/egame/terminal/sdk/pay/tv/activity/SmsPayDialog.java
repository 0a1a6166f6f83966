/*
 * Drives SMS payment through one dialog that has two modes on a single layout. In mode 0, an
 * on-screen keypad builds a spaced phone number, and the sure key sends a signed request for a
 * verification code. CodeSentCallback then switches the same views to mode 1, where the keypad
 * builds the code and the sure key sends a signed payment confirmation that PayResultCallback
 * handles. The key_ensure button clears the input in mode 0 and asks for a resend through
 * ResendCodeCallback in mode 1. All three callbacks work on this dialog's package-visible fields,
 * which onCreate must set up before any request is sent.
 */
package cn.egame.terminal.sdk.pay.tv.activity;

import static cn.egame.terminal.sdk.pay.tv.PayUtils.getResourceId;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.egame.terminal.sdk.pay.tv.EgamePayViewCore;
import cn.egame.terminal.sdk.pay.tv.PayUtils;
import cn.egame.terminal.sdk.pay.tv.callback.SmsPayHandler;
import cn.egame.terminal.sdk.pay.tv.task.RequestCallback;
import cn.egame.terminal.sdk.pay.tv.storages.StroageManager;
import cn.egame.terminal.sdk.pay.tv.urls.ApiUrls;
import cn.egame.terminal.sdk.pay.tv.urls.CommonUtil;
import cn.egame.terminal.sdk.pay.tv.urls.TaskQueue;
import cn.egame.terminal.sdk.pay.tv.urls.TubeRequest;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;
import cn.egame.terminal.sdk.pay.tv.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

// getResourceId 的类型参数：0 为 id，2 为 layout，4 为 drawable
public final class SmsPayDialog extends Dialog implements View.OnClickListener {

    /**
     * Resend is refused while this equals resendWaiting; see the key_ensure branch of onClick.
     */
    static int resendState;

    /**
     * 获取验证码超时时间 90秒
     */
    static int defaultTimeout = 90;
    /**
     * Serves only as an equality marker for resendState and as the base for resendReady; its size
     * plays no other role here.
     */
    static int resendWaiting = 500;

    /**
     * Fixed at 501, one above resendWaiting. It is computed once at class load, so later changes to
     * resendWaiting do not move it.
     */
    static int resendReady = resendWaiting + 1;

    /**
     * All resource lookups, toasts and preference reads in this class and its callbacks go through
     * this Context.
     */
    Context context;
    /**
     * Shown by onClick before a phone or confirm request, and dismissed by CodeSentCallback or
     * PayResultCallback when the result arrives; the resend path never shows it.
     */
    ProgressDialog progressDialog;

    /**
     * Within this class it is only read, to build the toast shown when a resend is refused.
     */
    int countdown;

    /**
     * The key_ensure view. Its label and action follow payMode: clear-all in mode 0, resend in
     * mode 1.
     */
    TextView ensureButton;
    /**
     * phoneText and infoText live inside infoLayout. Mode 0 shows infoText with tipHtml and hides
     * phoneText, and CodeSentCallback swaps them for mode 1.
     */
    TextView phoneText;
    RelativeLayout infoLayout;
    TextView infoText;
    /**
     * One input box serves for both the phone number and the code; the keypad branches of onClick
     * build its text one key at a time.
     */
    EditText inputEdit;

    private String gameName = "";

    private String priceText = "";

    /**
     * Shared with CodeSentCallback and ResendCodeCallback, which schedule CountdownTask instances
     * on it.
     */
    TaskQueue countdownQueue = new TaskQueue();

    // 为 true 时名称标签显示“名称”，否则显示“游戏名称”
    private boolean showNameLabel = false;

    /**
     * Starts as the number saved under sms_pay_num, which may be empty. It is replaced by the
     * typed number with spaces removed when mode 0 is confirmed, and PayResultCallback saves it
     * back on success.
     */
    String phoneNumber = "";

    /**
     * 短信支付方式（0是输入手机号 1是输入验证码）
     */
    int payMode;

    /**
     * 验证码超时时间
     */
    int timeout;
    /**
     * Singleton source of the fee, user and correlator data that go into every request URL and
     * signature.
     */
    private StroageManager storage;

    /**
     * 短信支付状态的回调接口.
     */
    SmsPayHandler payCallback;
    /**
     * productName and monthNum go into all three request URLs; packageName, pageDetail and
     * pageFromer go only into the code request.
     */
    private String productName;
    private String monthNum;

    private String pageDetail;
    private String packageName, pageFromer;
    private String tipHtml;

    /**
     * Resolves the egame_Transparent style by name in the host package. A null or empty gameName
     * falls back to the app name in storage, and the price text comes from the fee point's
     * toolsMoney. No views exist yet, so every view field stays null until onCreate.
     */
    public SmsPayDialog(Context context,boolean showLabel, String tipHtml, String productName,
                        String monthNum, String pageDetail, String packageName, String pageFromer,
                        String gameName, SmsPayHandler payCallback) {
        super(context, context.getResources().getIdentifier("egame_Transparent", "style",
                context.getPackageName()));
        Logger.lazy("start sms pay");
        showNameLabel = showLabel;
        storage = StroageManager.ShareInstance();

        this.tipHtml = tipHtml;
        this.context = context;
        if (!TextUtils.isEmpty(gameName))
            this.gameName = gameName;
        else
            this.gameName = storage.feeInfo.appName;
        this.priceText = String.valueOf(storage.feePoint.toolsMoney);

        phoneNumber = PreferenceManager.getDefaultSharedPreferences(this.context).getString(
                "sms_pay_num", "");
        payMode = 0;
        timeout = defaultTimeout;
        this.payCallback = payCallback;
        this.productName = productName;
        this.monthNum = monthNum;
        this.pageDetail = pageDetail;
        this.packageName = packageName;
        this.pageFromer = pageFromer;
    }

    /**
     * Keeps the first 3 characters and everything from index 7 on, so "13812345678" becomes
     * "138****5678". Input shorter than 7 characters throws StringIndexOutOfBoundsException.
     */
    static String maskPhone(String phone) {
        return phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
    }

    /**
     * Same message frame as showResendCountdown but with no seconds, saying resend is available
     * now. It takes the phone as an argument instead of reading phoneNumber.
     */
    final void showResendReady(String phone) {
        String html = "<font color=#ffffff>已向手机</font><font color=#5dbd00>" + maskPhone(phone)
                + "</font><font color=#ffffff>发送短信验证码，</font><font color=#ffffff>现在可以点击【重发验证码】</font>";
        phoneText.setText(Html.fromHtml(html));
    }

    /**
     * Writes into phoneText, so it needs onCreate to have run. For example, CodeSentCallback
     * passes defaultTimeout and the highlighted span reads "90S".
     */
    final void showResendCountdown(int countdown) {
        String html = "<font color=#ffffff>已向手机</font><font color=#5dbd00>" + maskPhone(phoneNumber)
                + "</font><font color=#ffffff>发送短信验证码，</font><font color=#ee2200>" + countdown
                + "S</font><font color=#ffffff>后可以点击【重发验证码】</font>";
        phoneText.setText(Html.fromHtml(html));
    }

    /**
     * Makes 16 views focusable and routes their clicks to onClick: the ten digit keys plus next,
     * up, key_ensure, remove, back and sure. It runs from onCreate and again from CodeSentCallback
     * when switching to mode 1.
     */
    final void bindKeyListeners() {
        findViewById(getResourceId(context, "key_0", 0))
                .setFocusable(true);
        findViewById(getResourceId(context, "key_1", 0))
                .setFocusable(true);
        findViewById(getResourceId(context, "key_2", 0))
                .setFocusable(true);
        findViewById(getResourceId(context, "key_3", 0))
                .setFocusable(true);
        findViewById(getResourceId(context, "key_4", 0))
                .setFocusable(true);
        findViewById(getResourceId(context, "key_5", 0))
                .setFocusable(true);
        findViewById(getResourceId(context, "key_6", 0))
                .setFocusable(true);
        findViewById(getResourceId(context, "key_7", 0))
                .setFocusable(true);
        findViewById(getResourceId(context, "key_8", 0))
                .setFocusable(true);
        findViewById(getResourceId(context, "key_9", 0))
                .setFocusable(true);
        findViewById(getResourceId(context, "pw_keybord_key_next", 0))
                .setFocusable(true);
        findViewById(getResourceId(context, "pw_keybord_key_up", 0))
                .setFocusable(true);
        findViewById(getResourceId(context, "key_ensure", 0))
                .setFocusable(true);
        findViewById(getResourceId(context, "pw_keybord_key_remove", 0))
                .setFocusable(true);
        findViewById(getResourceId(context, "pw_keybord_key_back", 0))
                .setFocusable(true);
        findViewById(getResourceId(context, "pw_keybord_key_sure", 0))
                .setFocusable(true);

        // Initial focus goes to key_1. When onCreate prefills a saved number, it later moves focus
        // to the sure key, because that call comes after this one.
        findViewById(getResourceId(context, "key_1", 0))
                .requestFocus();

        findViewById(getResourceId(context, "key_0", 0))
                .setOnClickListener(this);
        findViewById(getResourceId(context, "key_1", 0))
                .setOnClickListener(this);
        findViewById(getResourceId(context, "key_2", 0))
                .setOnClickListener(this);
        findViewById(getResourceId(context, "key_3", 0))
                .setOnClickListener(this);
        findViewById(getResourceId(context, "key_4", 0))
                .setOnClickListener(this);
        findViewById(getResourceId(context, "key_5", 0))
                .setOnClickListener(this);
        findViewById(getResourceId(context, "key_6", 0))
                .setOnClickListener(this);
        findViewById(getResourceId(context, "key_7", 0))
                .setOnClickListener(this);
        findViewById(getResourceId(context, "key_8", 0))
                .setOnClickListener(this);
        findViewById(getResourceId(context, "key_9", 0))
                .setOnClickListener(this);
        findViewById(getResourceId(context, "pw_keybord_key_next", 0))
                .setOnClickListener(this);
        findViewById(getResourceId(context, "pw_keybord_key_up", 0))
                .setOnClickListener(this);
        findViewById(getResourceId(context, "key_ensure", 0))
                .setOnClickListener(this);
        findViewById(getResourceId(context, "pw_keybord_key_remove", 0))
                .setOnClickListener(this);
        findViewById(getResourceId(context, "pw_keybord_key_back", 0))
                .setOnClickListener(this);
        findViewById(getResourceId(context, "pw_keybord_key_sure", 0))
                .setOnClickListener(this);

        // ensureButton was looked up by the key_ensure name in onCreate. It must be assigned
        // before this method runs, or this line throws NullPointerException.
        ensureButton.setOnClickListener(this);
    }

    /**
     * Dispatches on the clicked view's id in a fixed order: next/up, sure, remove, back,
     * key_ensure. Anything else is treated as a digit key, and its tag is appended. Each
     * comparison resolves the resource id by name again on every click.
     */
    @Override
    public final void onClick(View btn) {
        String text;
        int btn_id = btn.getId();
        // Next and up are matched first only so they cannot fall through to the final branch,
        // which would append their tag to the input.
        if (btn_id == getResourceId(this.context, "pw_keybord_key_next", 0)
                || btn_id == getResourceId(this.context, "pw_keybord_key_up", 0)) {

        } else if (btn_id == getResourceId(this.context, "pw_keybord_key_sure", 0)) {
            // 确认输入
            if (payMode == 1) {
                // 确认验证码输入
                if (TextUtils.isEmpty(inputEdit.getText())) {
                    ToastUtil.showMyToast(this.context, "请输入短信验证码");
                } else {
                    CommonUtil.trackEvent(context, "g_smspay_code_pay",
                            CommonUtil.buildAnalyticsParams(context), "短信支付验证码界面");
                    // Not cancelable. PayResultCallback dismisses it, or the catch below when no request is sent.
                    progressDialog = ProgressDialog.show(this.context, null, "正在支付，请稍候...",
                            true, false);

                    Logger.lazy("检查是否是成功");
                    // The code is used exactly as typed, both in the signed text and in the URL.
                    String validateCode = this.inputEdit.getText().toString();

                    try {
                        String cpCode = storage.feeInfo.cpCode;
                        String appId = String.valueOf(storage.feeInfo.appId);
                        String userId = String.valueOf(storage.userInfoBean.getId());
                        String macAddress = PayUtils.getMacAddress("");
                        String toolsFlag = "" + storage.feePoint.toolsFlag;
                        String toolsMoney = String.valueOf(storage.feePoint.toolsMoney);
                        // A single 14-digit timestamp in yyyyMMddHHmmss is computed once, so the
                        // signature input and the URL carry the same value.
                        String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                        String channelTv = StroageManager.ShareInstance().getChannelTv(this.context);
                        // The signature is the MD5 hex of the DES-encrypted concatenation of
                        // userId, MAC, appId, time, session id, code and "10000001", in that
                        // order. Changing the order or any field changes the signature.
                        String sign = PayUtils.md5Hex(PayUtils.encryptDes(userId + macAddress + appId + time
                                        + EgamePayViewCore.smsSessionId + validateCode + "10000001",
                                "YOUR_SIGN_KEY"));
                        String payUrl = ApiUrls.getSmsPayConfirmUrl(context, cpCode, appId, toolsFlag,
                                "10000001", sign, storage.correlator, userId, macAddress, channelTv,
                                toolsMoney, time, EgamePayViewCore.smsSessionId, validateCode,
                                productName, monthNum);
                        // PayResultCallback handles this request's result and dismisses the
                        // progress dialog.
                        TubeRequest.getRequest(context, payUrl, new RequestCallback(context, new PayResultCallback(this), 66, -1, false));
                    } catch (Exception e) {
                        // When building or sending the request throws, the progress dialog is
                        // closed here. Unlike the phone path, no toast is shown.
                        Logger.erro(e);
                        progressDialog.dismiss();
                    }
                }

            } else if (payMode == 0) {
                // 确认手机号输入
                if (TextUtils.isEmpty(inputEdit.getText())) {
                    ToastUtil.showMyToast(this.context, "请输入手机号");
                } else {
                    // The keypad inserts a space after the 3rd and 7th digit, so subtracting 2
                    // counts digits. For example, "138 1234 5678" is 13 - 2 = 11 and passes, while
                    // "138 1234 567" gives 10 and is refused.
                    int digitCount = inputEdit.length() -2;
                    if(digitCount < 11){
                        ToastUtil.showMyToast(this.context, "手机号码格式错误");
                        return ;
                    }
                    // Spaces are removed so the number that is signed, sent and later saved
                    // contains only the typed digits.
                    phoneNumber = inputEdit.getText().toString().replaceAll(" ", "");
                    CommonUtil.trackEvent(context, "g_smspay_phone_pay",
                            CommonUtil.buildAnalyticsParams(context), "短信支付手机号界面");
                    // Not cancelable. CodeSentCallback dismisses it, or the catch below when no request is sent.
                    progressDialog = ProgressDialog.show(this.context, null, "正在校验手机号，请稍候...",
                            true, false);
                    try {
                        String cpCode = storage.feeInfo.cpCode;
                        String appId = String.valueOf(storage.feeInfo.appId);
                        String userId = String.valueOf(storage.userInfoBean.getId());
                        String macAddress = PayUtils.getMacAddress("");
                        String toolsFlag = "" + storage.feePoint.toolsFlag;
                        String toolsMoney = String.valueOf(storage.feePoint.toolsMoney);
                        String phone = this.phoneNumber;
                        String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                        String channelTv = StroageManager.ShareInstance().getChannelTv(this.context);
                        // Same scheme as the confirm signature, with the phone number in place of
                        // the session id and code.
                        String sign = PayUtils.md5Hex(PayUtils.encryptDes(userId + macAddress + appId + time
                                + phone + "10000001", "YOUR_SIGN_KEY"));
                        String sendSmsUrl = ApiUrls.getSmsPayRequestCodeUrl(context, cpCode, appId, toolsFlag,
                                "10000001", sign, storage.correlator, userId, macAddress, channelTv,
                                toolsMoney, time, phone, productName, monthNum, packageName, pageDetail, pageFromer);
                        // CodeSentCallback handles the result and switches the dialog to mode 1 on
                        // success.
                        TubeRequest.getRequest(this.context, sendSmsUrl, new RequestCallback(context, new CodeSentCallback(this),
                                65, -1, false));
                    } catch (Exception e) {
                        // If the request could not be built or sent, the progress dialog is closed
                        // here and a network toast is shown.
                        Logger.erro(e);
                        progressDialog.dismiss();
                        ToastUtil.showMyToast(this.context, "网络异常,请稍后重试");
                    }
                    Logger.lazy("检查是否是成功");
                }
            }
        } else {
            if (btn_id == getResourceId(this.context, "pw_keybord_key_remove", 0)) {
                // Acts only when the box is not empty and drops the last character, which in mode
                // 0 can be one of the inserted spaces.
                if (this.inputEdit.length() - 1 >= 0) {
                    text = this.inputEdit.getText().toString().substring(0,
                            this.inputEdit.getText().toString().length() - 1);
                    this.inputEdit.setText(text);
                }
            } else {
                if (btn_id == getResourceId(this.context, "pw_keybord_key_back", 0)) {
                    // Back simply dismisses the dialog; no payCallback method is called here.
                    dismiss();
                } else {
                    if (btn_id == getResourceId(this.context, "key_ensure", 0)) {
                        if (payMode == 1) {
                            // No resend while resendState sits at resendWaiting.
                            if (resendState == resendWaiting) {
                                ToastUtil.show(this.context, this.countdown + " s后才可以重新发送哦");
                            } else {
                                // The resend event is tracked before the session-id check, so it
                                // is recorded even when no request follows.
                                CommonUtil.trackEvent(context, "g_smspay_code_resend",
                                        CommonUtil.buildAnalyticsParams(context), "短信支付验证码界面");
                                // CodeSentCallback fills smsSessionId on success; while it is
                                // empty, no resend request is built.
                                if (TextUtils.isEmpty(EgamePayViewCore.smsSessionId)) {
                                    return;
                                }
                                try {
                                    String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                                    // The resend signature covers only time, session id and
                                    // "10000001".
                                    String sign = PayUtils.md5Hex(PayUtils.encryptDes(time
                                            + EgamePayViewCore.smsSessionId + "10000001", "YOUR_SIGN_KEY"));
                                    String resendUrl = ApiUrls.getSmsPayResendCodeUrl(context, "10000001",
                                            sign, time, EgamePayViewCore.smsSessionId, productName, monthNum);
                                    // No progress dialog is shown here; ResendCodeCallback
                                    // schedules a new countdown on success.
                                    TubeRequest.getRequest(context, resendUrl, new RequestCallback(context, new ResendCodeCallback(this),
                                            67, -1, false));
                                } catch (Exception e) {
                                    Logger.lazy("发送验证码失败");
                                    Logger.erro(e);
                                }
                            }
                        } else if (payMode == 0) {
                            // In mode 0 the same button is labelled clear-all and empties the
                            // input.
                            this.inputEdit.setText("");
                        }
                    } else {
                        if (payMode == 1) {
                            Logger.lazy("type SMS_FEE_CODE");
                            // A digit is accepted while the length is at most 5, so codes stop at
                            // 6 characters, under the 7-character filter that CodeSentCallback
                            // installs.
                            if (this.inputEdit.length() <= 5) {
                                this.inputEdit.setText(this.inputEdit.getText().toString() + btn.getTag());
                            }
                        } else {
                            if (payMode == 0) {
                                Logger.lazy("type SMS_FEE_PHONE");
                                // Below 13 characters a digit is added, with a space inserted
                                // first at lengths 3 and 8. For example, "138" plus 1 becomes "138
                                // 1" and "138 1234" plus 5 becomes "138 1234 5", so 11 digits end
                                // at exactly 13 characters.
                                if (this.inputEdit.length() < 13) {
                                    text = this.inputEdit.getText().toString();
                                    if (this.inputEdit.length() == 3) {
                                        text += " ";
                                    } else {
                                        if (this.inputEdit.length() == 8) {
                                            text += " ";
                                        }
                                    }

                                    text += btn.getTag();
                                    this.inputEdit.setText(text);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the views and starts in mode 0, and the order of steps matters. The layout must be
     * set before any findViewById. infoLayout must be attached before text_phone and text_info are
     * looked up in it. ensureButton must be assigned before bindKeyListeners uses it.
     */
    @Override
    @SuppressLint("NewApi")
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        storage = StroageManager.ShareInstance();
        setContentView(getResourceId(context, "egame_sdk_tv_custome_input_layout", 2));
        // Found through getIdentifier on the host package, under the same key_ensure name that
        // bindKeyListeners and onClick use.
        ensureButton = (TextView) findViewById(context.getResources().getIdentifier("key_ensure", "id", context.getPackageName()));
        ensureButton.setBackgroundDrawable(context.getResources().getDrawable(getResourceId(context, "egame_sdk_tv_key_0_background_selector", 4)));
        ensureButton.setOnClickListener(this);
        TextView gameNametv = (TextView) findViewById(getResourceId(context, "egame_yeepay_gamename", 0));
        TextView priceTv = (TextView) findViewById(getResourceId(context, "egame_yeepay_price", 0));
        TextView nameText = (TextView) findViewById(getResourceId(context, "egame_yeepay_gamename_title", 0));
        if (showNameLabel) {
            nameText.setText("名称:");
        } else {
            nameText.setText("游戏名称:");
        }
        gameNametv.setText("" + gameName);
        priceTv.setText(this.priceText + "元");
        // Inflated with no parent, so its layout params are supplied when it is added to
        // egame_ll_input.
        infoLayout = (RelativeLayout) LayoutInflater.from(context).inflate(getResourceId(context,"egame_sdk_tv_smspay_info_layout",2), null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.TOP;
        ((LinearLayout) findViewById(getResourceId(context, "egame_ll_input", 0)))
                .addView(infoLayout, layoutParams);

        phoneText = (TextView) infoLayout.findViewById(getResourceId(this.context, "text_phone", 0));
        infoText = (TextView) infoLayout.findViewById(getResourceId(this.context, "text_info", 0));
        this.inputEdit = (EditText) findViewById(context.getResources().getIdentifier("edit_verify_code", "id", context.getPackageName()));
        CommonUtil.trackEvent(context, "g_smspay_phone",
                CommonUtil.buildAnalyticsParams(context), "短信支付手机号界面");
        bindKeyListeners();
        payMode = 0;
        Logger.lazy("come here initPhoneView");
        ((TextView) findViewById(getResourceId(this.context, "custome_input_title", 0)))
                .setText("输入手机号");
        ((TextView) findViewById(getResourceId(this.context, "pw_keybord_key_sure", 0)))
                .setText("立即支付");

        ensureButton.setText("全部清除");

        ((TextView) infoLayout.findViewById(getResourceId(this.context, "text_verify_code", 0)))
                .setText("手机号:");
        this.inputEdit.setHint("请输入手机号");
        // The filter allows 15 characters, but the keypad itself stops at 13.
        this.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});

        String head;
        // A saved number is split 3/4/rest into the same spaced format the keypad builds, so
        // "13812345678" shows as "138 1234 5678" and passes the 11-digit check. The split needs at
        // least 7 saved characters.
        if (!TextUtils.isEmpty(phoneNumber)) {
            head = phoneNumber.substring(0, 3);
            String middle = phoneNumber.substring(3, 7);
            String tail = phoneNumber.substring(7);
            Logger.lazy("str = " + head + " " + middle + " " + tail);
            this.inputEdit.setText(head + " " + middle + " " + tail);
            // With a prefilled number, the sure key takes focus, replacing the key_1 focus set by
            // bindKeyListeners.
            findViewById(
                    getResourceId(this.context, "pw_keybord_key_sure", 0)).requestFocus();
        } else {
            this.inputEdit.setText("");
        }

        // Mode 0 shows the tip text; CodeSentCallback later hides infoText and shows phoneText.
        phoneText.setVisibility(View.GONE);
        infoText.setVisibility(View.VISIBLE);
        infoText.setText(Html.fromHtml(this.tipHtml));

    }
}

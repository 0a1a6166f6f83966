/*
 * Runs the pay screen for the prop held in StroageManager's shared instance. onCreate reads the
 * game, prop, price and user from it, then picks one route from the fee map and pay parameters:
 * Guangdong, Anhui monthly or per use, Hebei, the Coocaa channel, or else the platform's list of
 * pay ways. Each route sends a signed request whose callback opens an operator page, a sub-screen
 * or an order check. Operator pages set pageOpened so that onResume queries the result, while
 * sub-screens answer through onActivityResult. onPaySuccess and onPayFailed call the game's
 * listener and then finish this screen.
 */
package cn.egame.terminal.sdk.pay.tv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.egame.terminal.net.FastTube;
import cn.egame.terminal.net.core.TubeOptions;
import cn.egame.terminal.sdk.pay.tv.activity.SmsPayDialog;
import cn.egame.terminal.sdk.pay.tv.activity.EgameVoiceFee;
import cn.egame.terminal.sdk.pay.tv.activity.alipay.AlipayMainActivity;
import cn.egame.terminal.sdk.pay.tv.activity.easybaby.EasyBabyInputInfoActivity;
import cn.egame.terminal.sdk.pay.tv.adapter.LoadingDialog;
import cn.egame.terminal.sdk.pay.tv.adapter.PayTypeAdapter;
import cn.egame.terminal.sdk.pay.tv.callback.SmsPayHandler;
import cn.egame.terminal.sdk.pay.tv.model.AuthInfo;
import cn.egame.terminal.sdk.pay.tv.model.PayOrder;
import cn.egame.terminal.sdk.pay.tv.storages.StroageManager;
import cn.egame.terminal.sdk.pay.tv.task.PayResultChecker;
import cn.egame.terminal.sdk.pay.tv.task.RequestCallback;
import cn.egame.terminal.sdk.pay.tv.urls.ApiUrls;
import cn.egame.terminal.sdk.pay.tv.urls.CommonUtil;
import cn.egame.terminal.sdk.pay.tv.urls.TubeRequest;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;
import cn.egame.terminal.sdk.pay.tv.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

/**
 * 计费界面：列出平台提供的支付方式，或直接走运营商（广东、安徽、河北、创维）的支付
 */
public class EgamePayViewCore extends Activity {

    /**
     * Set by each checkOrder. Because it is static, every instance shares it and it keeps the last
     * value after the screen closes.
     */
    public static String retryOrderId = "";
    public static String smsSessionId = "";
    /** 运营商下单返回的订单标识 */
    public static String token = "";

    /**
     * Shared instance holding the fee file, pay parameters, user, token and listener. onCreate
     * dereferences its fields without checks, so it must be filled before this screen starts.
     */
    StroageManager payInfo;
    /** 界面上的加载提示 */
    LoadingDialog loadingView;
    ProgressDialog progressDialog;
    TextView balanceView;
    View payListLayout;
    View bottomLayout;
    View focusView;
    ListView payList;
    PayTypeAdapter payAdapter;
    ArrayList payTypes = new ArrayList();
    /** 本库处理的支付方式 */
    ArrayList boughtTypes = new ArrayList(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9));
    AsyncTask payTask;
    private SmsPayDialog smsPayDialog;

    String title;
    String bindInfo;
    String cardInfo;
    String alipayInfo;
    String alipayAuthInfo;
    String gameId;
    String toolId;
    String price;
    String cpCode;
    String serialStr;
    String userId;
    String userToken;
    String productName;
    String monthSize;
    String pageDetail;
    String gamePackageName;
    String pageFrom;

    /**
     * checkOrder sets it to true when polling starts, and PayCheckCallback clears it on both
     * success and failure.
     */
    boolean isPaying;
    boolean cardPay;
    boolean thirdPartyPay;
    boolean retryEnabled = true;
    /** 已打开运营商的支付页，回到本界面时查询结果 */
    private boolean pageOpened;
    long lastClickTime;

    /**
     * Looks up view ids by resource name in the host package. An unknown name yields id 0 from
     * getIdentifier.
     */
    private View findView(String name) {
        return findViewById(getResources().getIdentifier(name, "id", getPackageName()));
    }

    /**
     * Fourteen digits from year down to second in the default time zone. It is sent as the date
     * field and also placed inside the signed strings.
     */
    private static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    private String channel() {
        return payInfo.getChannelTv(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is also resolved by name, so the host app must contain
        // egame_sdk_tv_pay_layout.
        setContentView(getResources().getIdentifier("egame_sdk_tv_pay_layout", "layout", getPackageName()));
        payInfo = StroageManager.ShareInstance();
        Map params = payInfo.payParams;
        gameId = String.valueOf(payInfo.feeInfo.appId);
        toolId = String.valueOf(payInfo.feePoint.toolsFlag);
        price = String.valueOf(payInfo.feePoint.toolsMoney);
        cpCode = payInfo.feeInfo.cpCode;
        serialStr = payInfo.correlator;
        userId = String.valueOf(payInfo.userInfoBean.getId());
        userToken = payInfo.accessToken;
        // These keys may be missing, which leaves the fields null. A null or empty productName
        // makes Hebei send "0" and opens the SMS dialog in its non-monthly form.
        productName = (String) params.get(EgameTvPayCore.PAY_PARAMS_KEY_PRODUCT_ID);
        monthSize = (String) params.get("monthSize");
        pageDetail = (String) params.get("page_detail");
        gamePackageName = (String) params.get("package_name");
        pageFrom = (String) params.get("page_fromer");

        ((TextView) findView("egame_pay_game_name")).setText(payInfo.feeInfo.appName);
        ((TextView) findView("egame_pay_tools_name")).setText(payInfo.feePoint.toolsName);
        ((TextView) findView("egame_pay_price")).setText(price + "元");
        balanceView = (TextView) findView("egame_pay_balance");
        payListLayout = findView("egame_pay_list_layout");
        bottomLayout = findView("egame_pay_bottom");
        payList = (ListView) findView("egame_pay_list");
        // The list holds the initial focus target until focus moves.
        focusView = payList;
        payAdapter = new PayTypeAdapter(this, payTypes);
        payList.setAdapter(payAdapter);
        payList.setOnItemClickListener(new PayTypeClickListener(this));
        // The unbind key reopens the card screen in unbind mode with the bank name and the card's
        // last four digits.
        View unbind = findView("yeepay_bind_pay");
        unbind.setOnFocusChangeListener(new SelectionFocusListener(this));
        unbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCardPay(EgamePayViewCore.this, EasyBabyInputInfoActivity.unbindMode);
            }
        });
        View cancelAuth = findView("cancle_alipay_auth");
        cancelAuth.setOnFocusChangeListener(new SelectionFocusListener(this));
        cancelAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAlipayPay(AlipayMainActivity.cancelAuthMode);
            }
        });
        // The loading dialog stays up until a route's callback changes it.
        loadingView = new LoadingDialog(this);
        loadingView.show();

        Map fee = payInfo.feeMaps;
        String mac = PayUtils.getMacAddress("");
        String date = now();
        // All routes below share one signature: userId, MAC, gameId and timestamp concatenated in
        // that order. For example, user 7 and game 5000001 give "7" + mac + "5000001" + date
        // before signing.
        String validate = PayUtils.sign(userId + mac + gameId + date, "YOUR_DES_KEY");
        // The routes are tried in order and only the first match runs. A Guangdong user id wins
        // over Anhui, both win over a Hebei account in the pay params, and the Coocaa channel
        // comes next. The platform's list is used only when none of these apply.
        if (!TextUtils.isEmpty((String) fee.get("guangdong_user_id"))) {
            String url = ApiUrls.getGuangdongPayUrl(this, cpCode, gameId, toolId, "10000001", validate, serialStr,
                    userId, mac, channel(), price, date, (String) fee.get("guangdong_user_id"),
                    (String) fee.get("guangdong_is_month"), productName, (String) fee.get("gd_bkf"),
                    gamePackageName, pageDetail, pageFrom);
            TubeRequest.getRequest(this, url, new RequestCallback(this, new PayUtils(this), 82, -1, false));
        } else if (!TextUtils.isEmpty((String) fee.get("anhui_user_id"))) {
            String stbCode = (String) fee.get("anhui_user_id");
            // Any non-empty anhui_is_month picks the monthly order, which sends the product name
            // and a fixed 2 instead of game, prop and price.
            if (!TextUtils.isEmpty((String) fee.get("anhui_is_month"))) {
                String url = ApiUrls.getAnhuiMonthOrderUrl(this, "10000001", channel(), validate, mac, stbCode, date,
                        2, productName, gamePackageName, pageDetail, pageFrom);
                TubeRequest.getRequest(this, url, new RequestCallback(this, new AnhuiListPayCallback(this), 74, -1, false));
            } else {
                String url = ApiUrls.getAnhuiTimeOrderUrl(this, cpCode, gameId, toolId, "10000001", validate, serialStr,
                        userId, mac, channel(), price, date, stbCode, gamePackageName, pageDetail, pageFrom);
                TubeRequest.getRequest(this, url, new RequestCallback(this, new AnhuiPayCallback(this), 74, -1, false));
            }
        } else if (!TextUtils.isEmpty((String) params.get("hebei_account"))) {
            String url = ApiUrls.getHebeiPayUrl(this, cpCode, gameId, toolId, "10000001", validate, serialStr, userId,
                    mac, channel(), price, date, (String) params.get("hebei_account"),
                    (String) params.get("hebei_token"), TextUtils.isEmpty(productName) ? "0" : "1", productName,
                    gamePackageName, pageDetail, pageFrom);
            TubeRequest.getRequest(this, url, new RequestCallback(this, new HebeiPayCallback(this), 84, -1, false));
        } else if (EgameTvPayCore.CHANNEL_COOCAA.equals(channel())) {
            String url = ApiUrls.getCoocaaReqPayUrl(this, gameId, toolId, "10000001", validate, serialStr, userId, mac,
                    channel(), price);
            TubeRequest.getRequest(this, url, new RequestCallback(this, new CoocaaPayHandler(this), 86, -1, false));
        } else {
            // Asks the platform which pay ways it offers for this user, game, prop and price; the
            // answer fills the list the user picks from.
            requestPayTypes(this, userId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returns at once unless an operator page was opened. The flag is cleared before the
        // query, so one return from the page triggers exactly one check.
        if (!pageOpened) {
            return;
        }
        // 从运营商支付页回来，查询这次支付的结果
        pageOpened = false;
        Map fee = payInfo.feeMaps;
        String mac = PayUtils.getMacAddress("");
        String date = now();
        if (!TextUtils.isEmpty((String) fee.get("guangdong_user_id"))) {
            // The Guangdong check signs userId, the static token and the timestamp. It only calls
            // the operator check and does not poll the platform.
            String url = ApiUrls.getGuangdongCheckUrl(this, "10000001", PayUtils.sign(userId + token + date, "YOUR_DES_KEY"),
                    userId, token, date, (String) fee.get("guangdong_user_id"), (String) fee.get("gd_bkf"),
                    gamePackageName, pageDetail, pageFrom);
            TubeRequest.getRequest(this, url, new RequestCallback(this, new GuangdongCheckCallback(this), 83, -1, false));
        } else if (!TextUtils.isEmpty((String) payInfo.payParams.get("hebei_account"))) {
            String url = ApiUrls.getHebeiCheckUrl(this, token, mac, date, "10000001",
                    PayUtils.sign(token + mac + date, "YOUR_DES_KEY"));
            // Hebei runs the operator check and also polls the platform with the same token as the
            // order id.
            TubeRequest.getRequest(this, url, new RequestCallback(this, new HebeiCheckCallback(this), 85, -1, false));
            checkOrder(token);
        } else {
            // Anhui and every other route poll the platform under the game's serial number.
            checkOrder(serialStr);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 5 is the voice screen started in onPhoneCodeReceived. RESULT_OK reports success
        // and any other code reports -302.
        if (requestCode == 5) {
            if (resultCode == RESULT_OK) {
                onPaySuccess(this);
            } else {
                onPayFailed(this, -302);
            }
        } else if (data != null && data.getBooleanExtra("updateFeeType", false)) {
            updateFeeType();
        } else if (data != null && !TextUtils.isEmpty(data.getStringExtra("correlator"))) {
            checkOrder(data.getStringExtra("correlator"));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and asks for confirmation. Only the positive button reaches
        // PayCancelDialogListener, and the negative one just closes the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(this).setTitle("提示").setMessage("确定放弃本次支付吗？")
                    .setPositiveButton("确定", new PayCancelDialogListener(this, this))
                    .setNegativeButton("取消", null).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 轮询订单的支付结果，轮询无果时由 retryPay 再查一次并通知游戏
     */
    private void checkOrder(String orderId) {
        retryOrderId = orderId;
        setPaying(this, true);
        loadingView.setStatus(View.VISIBLE);
        // payTask holds the running checker, whose outcome is delivered to PayRetryCallback.
        payTask = new PayResultChecker(this, gameId, toolId, orderId, cpCode, payInfo.userInfoBean.getPhone(),
                new PayRetryCallback(this), true, 3).execute();
    }

    /**
     * 重新获取用户信息，再请求支付方式
     */
    private void updateFeeType() {
        // The progress dialog cannot be cancelled. The fresh user info goes to PayDialogCallback,
        // which continues the update.
        progressDialog = ProgressDialog.show(this, null, "正在更新支付方式，请稍候...", true, false);
        TubeRequest.getRequest(this, ApiUrls.getUserInfoUrl(payInfo.accessToken, this),
                new RequestCallback(this, new PayDialogCallback(this), 2, -1, false));
    }

    /**
     * Builds the intent every sub-screen shares: the mode plus the order's game, prop, price,
     * serial, user, phone and page fields. Callers add their own extras on top.
     */
    private Intent payIntent(Class screen, int mode) {
        Intent intent = new Intent(this, screen);
        intent.putExtra("mode", mode);
        intent.putExtra("price", price);
        intent.putExtra("gameId", gameId);
        intent.putExtra("toolId", toolId);
        intent.putExtra("cpCode", cpCode);
        intent.putExtra("serialStr", serialStr);
        intent.putExtra("userId", userId);
        intent.putExtra("phone", payInfo.userInfoBean.getPhone());
        intent.putExtra("productName", productName);
        intent.putExtra("monthSize", monthSize);
        intent.putExtra("pageDetail", pageDetail);
        intent.putExtra("gamePackageName", gamePackageName);
        intent.putExtra("pageFromer", pageFrom);
        return intent;
    }

    void startAlipayPay(int mode) {
        Intent intent = payIntent(AlipayMainActivity.class, mode);
        intent.putExtra("alipayAccount", alipayAuthInfo);
        intent.putExtra("toolsAlias", toolId);
        // The request codes are 3 for Alipay, 1 for card and 5 for voice. Only 5 is judged by
        // result code in onActivityResult.
        startActivityForResult(intent, 3);
    }

    static void startCardPay(EgamePayViewCore core, int mode) {
        Intent intent = core.payIntent(EasyBabyInputInfoActivity.class, mode);
        intent.putExtra("bankName", core.bindInfo);
        intent.putExtra("cardLastFour", core.cardInfo);
        core.startActivityForResult(intent, 1);
    }

    static void startPhonePay(EgamePayViewCore core) {
        String mac = PayUtils.getMacAddress("");
        // Phone pay signs gameId + toolId + MAC. UA is read from the default shared preferences
        // and is empty if it was never stored.
        String url = ApiUrls.getVoiceCheckCodeUrl(core, core.cpCode, core.gameId, core.toolId, mac,
                PreferenceManager.getDefaultSharedPreferences(core).getString("UA", ""), core.channel(), "10000001",
                PayUtils.sign(core.gameId + core.toolId + mac, "YOUR_DES_KEY"), core.serialStr, core.price, core.userId);
        TubeRequest.getRequest(core, url, new RequestCallback(core, new PhoneCodeCallback(core), 87, -1, false));
    }

    void onPhoneCodeReceived(String code, String message) {
        Intent intent = payIntent(EgameVoiceFee.class, 0);
        intent.putExtra("checkCode", code);
        intent.putExtra("message", message);
        intent.putExtra("correlator", serialStr);
        // Request code 5 routes the voice screen's answer to the success / -302 branch of
        // onActivityResult.
        startActivityForResult(intent, 5);
    }

    void onPhoneCodeFailed(Context context) {
        ToastUtil.showMyToast(context, "获取电话支付验证码失败");
        // Retry runs PhonePayConfirmListener, and cancel only closes the dialog, leaving this
        // screen open.
        new AlertDialog.Builder(context).setTitle("提示").setMessage("获取验证码失败，是否重试？")
                .setPositiveButton("重试", new PhonePayConfirmListener(this))
                .setNegativeButton("取消", null).show();
    }

    static void startSmsPay(final EgamePayViewCore core) {
        String date = now();
        String url = ApiUrls.getSmsPayNoticeContentUrl(core, "10000001",
                PayUtils.sign(core.userId + date, "YOUR_DES_KEY"), date, core.productName, core.monthSize);
        // On code 0 params[0] is the notice text. On failure the dialog still opens, with an empty
        // tip. A non-empty productName switches the dialog to its monthly form.
        TubeRequest.getRequest(core, url, new RequestCallback(core, (results, code, params) -> {
            String tip = code == 0 ? (String) params[0] : "";
            core.smsPayDialog = new SmsPayDialog(core, !TextUtils.isEmpty(core.productName), tip, core.productName,
                    core.monthSize, core.pageDetail, core.gamePackageName, core.pageFrom, null, new SmsPayHandler(core));
            core.smsPayDialog.show();
        }, 88, -1, false));
    }

    /**
     * Lets other classes reach the dialog kept from the last startSmsPay; it stays null until
     * then.
     */
    public static SmsPayDialog getPayDialog(EgamePayViewCore core) {
        return core.smsPayDialog;
    }

    static void queryBalance(EgamePayViewCore core, int userId) {
        Map map = ApiUrls.getCommonParamsMap(core);
        // The user id is sent as a decimal string; BalanceCallback receives the answer.
        map.put("user_id", String.valueOf(userId));
        TubeRequest.postRequest(core, ApiUrls.getAidouBalanceUrl(),
                new RequestCallback(core, new BalanceCallback(core), 81, -1, false), map);
    }

    /**
     * 请求平台提供的支付方式
     */
    static void requestPayTypes(EgamePayViewCore core, String userId) {
        // Overwrites the screen's userId, so later signatures and intents use this id.
        core.userId = userId;
        Map map = ApiUrls.getCommonParamsMap(core);
        map.put("user_id", userId);
        map.put("game_id", core.gameId);
        map.put("props_id", core.toolId);
        map.put("cp_code", core.cpCode);
        map.put("cost", core.price);
        TubeRequest.postRequest(core, ApiUrls.getSupportedChargeTypeUrl(),
                new RequestCallback(core, new PayMethodsCallback(core), 80, -1, false), map);
    }

    void onPayMethodsFailed() {
        ToastUtil.showMyToast(this, "获取支付方式失败，请稍后再试");
        // Reports -1 to the game and closes the screen after the toast.
        onPayFailed(this, -1);
    }

    /**
     * 对订单做最后一次查询，结果交给游戏
     */
    static void retryPay(EgamePayViewCore core, String orderId) {
        // The final check signs gameId + toolId + orderId with its own key, and PayResultCallback
        // handles the answer.
        String url = ApiUrls.getCheckPayResultUrl(core, core.gameId, core.toolId, orderId, "10000001",
                PayUtils.sign(core.gameId + core.toolId + orderId, "YOUR_SIGN_KEY"));
        TubeRequest.getRequest(core, url, new RequestCallback(core, new PayResultCallback(core), 59, -1, false));
    }

    void onPayOrder(PayOrder order) {
        // A platform order continues into the same polling as other routes, under the new order
        // id.
        checkOrder(order.orderId);
    }

    void onPayOrderFailed() {
        onPayFailed(this, -1);
    }

    void loginSuccess(boolean success) {
        // Only logs the flag; no state changes.
        Logger.lazy("#login success = " + success);
    }

    /**
     * 打开广东的支付页，应答短的是错误码
     */
    void openGuangdongPage(String url, boolean hd) {
        loadingView.setLoadingVisibility(View.VISIBLE);
        // Uses an 8 s connection timeout. GuangdongPayListener receives the reply together with
        // the url and the hd flag.
        FastTube.getInstance().getString(url, new TubeOptions.Builder().setConnectionTimeOut(8000).create(),
                new GuangdongPayListener(this, hd, url));
    }

    void openHebeiPage(String url) {
        // Marks the page as opened before leaving, so onResume runs the Hebei check on return.
        setPageOpened(this, true);
        CommonUtil.openUrl(this, url);
    }

    /**
     * 打开安徽的订购页
     */
    static void openOrderPage(EgamePayViewCore core, Activity activity, AuthInfo authInfo) {
        // Same flag as Hebei; on return the Anhui route polls the platform under the serial
        // number.
        setPageOpened(core, true);
        CommonUtil.openUrl(activity, authInfo.url);
    }

    /**
     * 广东新平台经代理访问
     */
    static boolean isGuangdongNew() {
        return ApiUrls.guangdongNew;
    }

    static void setPageOpened(EgamePayViewCore core, boolean opened) {
        core.pageOpened = opened;
    }

    static void setPaying(EgamePayViewCore core, boolean paying) {
        core.isPaying = paying;
    }

    public static EgamePayViewCore getActivity(EgamePayViewCore core) {
        // Returns its argument unchanged, giving callbacks the screen as an Activity.
        return core;
    }

    public static void onPaySuccess(EgamePayViewCore core) {
        // The listener receives the game's own pay parameter map before the screen finishes.
        core.payInfo.listener.paySuccess(core.payInfo.payParams);
        core.finish();
    }

    /**
     * The codes used here are -1 for failed pay ways or orders and -302 for the voice screen.
     */
    static void onPayFailed(EgamePayViewCore core, int code) {
        core.payInfo.listener.payFailed(core.payInfo.payParams, code);
        core.finish();
    }

    public static void showPayView(EgamePayViewCore core) {
        core.loadingView.setStatus(View.VISIBLE);
    }

    public static void updatePayState(EgamePayViewCore core, int state) {
        // Passes the state straight through to the loading dialog, e.g. View.GONE to hide it.
        core.loadingView.setStatus(state);
    }

    public static void closePayView(EgamePayViewCore core) {
        // Finishes without calling any listener method.
        core.finish();
    }

    public static void exitPayView(EgamePayViewCore core) {
        // Reports success, not cancel, before closing.
        onPaySuccess(core);
    }
}

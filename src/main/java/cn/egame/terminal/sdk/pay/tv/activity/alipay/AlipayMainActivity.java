/*
 * Runs one Alipay payment screen whose behaviour is chosen by the mode extra: cancel
 * authorization, confirm an already authorized account, show an authorization QR code, or show a
 * pay QR code for a plain or member purchase. onCreate sets the layout, initView builds the
 * loading overlay, and initData reads the extras and sends the first request to a callback object
 * that is given this activity. Results come back through the PayStatusListener and
 * AuthCheckCallback methods, which either start the quick-pay request or end the screen with the
 * correlator. onDestroy stops the polling thread and the auth checker and frees the QR bitmap.
 */
package cn.egame.terminal.sdk.pay.tv.activity.alipay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.egame.terminal.sdk.pay.tv.PayUtils;
import cn.egame.terminal.sdk.pay.tv.activity.BaseActivity;
import cn.egame.terminal.sdk.pay.tv.activity.wxpay.PayCheckThread;
import cn.egame.terminal.sdk.pay.tv.activity.wxpay.PayStatusListener;
import cn.egame.terminal.sdk.pay.tv.adapter.LoadingDialog;
import cn.egame.terminal.sdk.pay.tv.storages.StroageManager;
import cn.egame.terminal.sdk.pay.tv.task.AlipayAuthChecker;
import cn.egame.terminal.sdk.pay.tv.task.AuthCheckCallback;
import cn.egame.terminal.sdk.pay.tv.task.ImageDownloadThread;
import cn.egame.terminal.sdk.pay.tv.task.RequestCallback;
import cn.egame.terminal.sdk.pay.tv.urls.ApiUrls;
import cn.egame.terminal.sdk.pay.tv.urls.ConfirmDialog;
import cn.egame.terminal.sdk.pay.tv.urls.TubeRequest;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;
import cn.egame.terminal.sdk.pay.tv.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 支付宝支付：扫码支付（mode 0 / scanPayMode）、授权后的快捷支付（quickPayMode）、取消授权（cancelAuthMode）
 */
public class AlipayMainActivity extends BaseActivity implements PayStatusListener, AuthCheckCallback {

    /**
     * Values of the mode extra; an absent extra means defaultQrMode. In initData, scanPayMode has
     * no branch of its own and takes the same pay-QR path as 0.
     */
    public static final int defaultQrMode = 0;
    public static final int quickPayMode = 1;
    public static final int scanPayMode = 2;
    public static final int cancelAuthMode = 3;

    /**
     * Passed as the source argument to each ApiUrls call in this file.
     */
    private static final String FROMER = "10000001";

    int qrMode;
    String alipayAccount;
    String toolsAlias;
    String gameId;
    String userId;
    String price;
    private String cpCode;
    private String serialStr;
    private String productName;
    private String monthSize;
    private String pageDetail;
    private String gamePackageName;
    private String pageFrom;
    private String equipCode;
    private String channelCode;
    String correlator;
    Activity hostActivity = this;

    LoadingDialog loadingView;
    ImageView qrImageView;
    private LinearLayout payLayout;
    private LinearLayout infoLayout;
    private TextView titleView;

    boolean isRequesting = false;
    boolean isClosed = false;
    PayCheckThread payCheckThread;
    private AlipayAuthChecker authChecker;
    Bitmap qrBitmap;

    /**
     * Timestamp for request signatures: 14 digits from year to second, in the device's default
     * time zone. A new formatter is built on each call.
     */
    private static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /**
     * Success and failure both end here with RESULT_CANCELED. The correlator extra is added only
     * when it is non-empty, so the caller gets an intent with no extras when no order number is
     * set.
     */
    private void finishWithCorrelator() {
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(correlator)) {
            intent.putExtra("correlator", correlator);
        }
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    final void onPaySuccess() {
        Logger.d("AlipayMainActivity", "success");
        finishWithCorrelator();
    }

    final void onRequestFailed() {
        Logger.d("AlipayMainActivity", "fail");
        finishWithCorrelator();
    }

    /**
     * Leaves without calling setResult, so the caller gets the default RESULT_CANCELED with no
     * data and no correlator.
     */
    final void showError(String message) {
        ToastUtil.showMyToast(hostActivity, message);
        finish();
    }

    @Override
    public final void onSuccess() {
        onPaySuccess();
    }

    @Override
    public final void onFail() {
        onRequestFailed();
    }

    /**
     * The toast names the same ten-minute limit as the on-screen tips. After it, the screen ends
     * just as it does on a plain failure.
     */
    @Override
    public final void onTimeout() {
        ToastUtil.showMyToast(hostActivity, "支付失败：在10分钟内未完成付费");
        onRequestFailed();
    }

    /**
     * The account returned by the authorization scan replaces any account passed in, and the
     * quick-pay request uses it. The message is set before the overlay is shown because
     * LoadingDialog copies message into its label only inside setVisibility.
     */
    @Override
    public final void onAuthSuccess(String account) {
        alipayAccount = account;
        loadingView.message = "正在校验账号，请稍候...";
        loadingView.setLoadingVisibility(View.VISIBLE);
        isRequesting = true;
        checkAccount();
    }

    @Override
    public final void onAuthTimeout() {
        ToastUtil.showMyToast(hostActivity, "授权失败：在10分钟内未完成授权");
        onRequestFailed();
    }

    @Override
    public final void onAuthFail() {
        ToastUtil.showMyToast(hostActivity, "支付宝授权失败");
        onRequestFailed();
    }

    /**
     * 用已授权的支付宝账号发起快捷支付
     */
    final void checkAccount() {
        // Signs userId + equipCode + gameId + timestamp and sends action pay with request id 90;
        // AlipayPayStatusCallback handles the answer. equipCode and channelCode are filled in by
        // initData, so this must run after it. Any exception ends the screen through
        // onRequestFailed.
        try {
            String date = now();
            String url = ApiUrls.getAlipayAuthRequestUrl(hostActivity, cpCode, gameId, toolsAlias,
                    FROMER, PayUtils.sign(userId + equipCode + gameId + date, "YOUR_DES_KEY"), serialStr, userId,
                    equipCode, price, channelCode, "pay", date);
            TubeRequest.getRequest(hostActivity, url, new RequestCallback(hostActivity,
                    new AlipayPayStatusCallback(this), 90, -1, false));
        } catch (Exception e) {
            Logger.erro(e);
            onRequestFailed();
        }
    }

    /**
     * Downloads the QR image on its own thread while the overlay shows; AlipayQrCodeHandler
     * receives the result.
     */
    final void loadQrCode(String qrPath) {
        loadingView.setLoadingVisibility(View.VISIBLE);
        new ImageDownloadThread(qrPath, new AlipayQrCodeHandler(this)).start();
    }

    final void showDefaultQrCode() {
        titleView.setText("支付宝扫码支付");
        payLayout.setVisibility(View.VISIBLE);
        infoLayout.setVisibility(View.VISIBLE);
        startPayCheck();
    }

    /**
     * Hides the info area. In quickPayMode the code authorizes the device, so AlipayAuthChecker
     * waits and reports through onAuthSuccess, onAuthTimeout or onAuthFail. Otherwise it is a pay
     * code and payment polling starts.
     */
    final void showAlternateQrCode() {
        payLayout.setVisibility(View.VISIBLE);
        infoLayout.setVisibility(View.GONE);
        if (qrMode == quickPayMode) {
            // 授权二维码：扫码授权后再发起快捷支付
            titleView.setText("请使用支付宝扫码，授权此设备快捷支付");
            authChecker = new AlipayAuthChecker(hostActivity, this, userId);
            authChecker.execute();
        } else {
            titleView.setText("请使用支付宝扫码支付" + price + "元");
            startPayCheck();
        }
    }

    /**
     * Each call starts a new thread and overwrites the field, so onDestroy cancels only the thread
     * stored here.
     */
    private void startPayCheck() {
        payCheckThread = new PayCheckThread(hostActivity, gameId, toolsAlias, correlator, userId,
                "", this, true);
        payCheckThread.start();
    }

    /**
     * Example: mode 3 sends the cancel request (id 91) and returns. Mode 1 with a non-empty
     * alipayAccount makes no request and asks the user to confirm that account. Mode 1 without an
     * account requests an auth QR code. Modes 0 and 2 request a pay QR code, using the member-pay
     * URL with productName and monthSize when productName is non-empty. Every QR request uses id
     * 89 and AlipayQrCodeCallback.
     */
    @Override
    public void initData() {
        Intent lastActIntent = getIntent();
        qrMode = lastActIntent.getIntExtra("mode", defaultQrMode);
        alipayAccount = lastActIntent.getStringExtra("alipayAccount");
        toolsAlias = lastActIntent.getStringExtra("toolsAlias");
        gameId = lastActIntent.getStringExtra("gameId");
        userId = lastActIntent.getStringExtra("userId");
        price = lastActIntent.getStringExtra("price");
        cpCode = lastActIntent.getStringExtra("cpCode");
        serialStr = lastActIntent.getStringExtra("serialStr");
        productName = lastActIntent.getStringExtra("productName");
        monthSize = lastActIntent.getStringExtra("monthSize");
        pageDetail = lastActIntent.getStringExtra("pageDetail");
        gamePackageName = lastActIntent.getStringExtra("gamePackageName");
        pageFrom = lastActIntent.getStringExtra("pageFromer");

        ((TextView) findViewById(getResources().getIdentifier(
                "price_alipay", "id", getPackageName()))).setText("交易金额　" + price + "元");

        try {
            equipCode = PayUtils.getMacAddress("");
            channelCode = StroageManager.ShareInstance().getChannelTv(hostActivity);
            String clientUa = PreferenceManager.getDefaultSharedPreferences(hostActivity)
                    .getString("UA", "");
            String date = now();
            String url;
            if (qrMode == cancelAuthMode) {
                loadingView.message = "正在取消授权，请稍候...";
                loadingView.setLoadingVisibility(View.VISIBLE);
                isRequesting = true;
                url = ApiUrls.getAlipayCancelUrl(hostActivity, userId, equipCode, FROMER, date,
                        PayUtils.sign(userId + equipCode + date, "YOUR_DES_KEY"));
                TubeRequest.getRequest(hostActivity, url, new RequestCallback(hostActivity,
                        new AlipayCancelAuthCallback(this), 91, -1, false));
                return;
            }
            if (qrMode == quickPayMode && !TextUtils.isEmpty(alipayAccount)) {
                // The overlay shown by initView is hidden so it does not cover the confirm dialog;
                // AlipayAccountVerifyCallback takes over from here.
                loadingView.setLoadingVisibility(View.GONE);
                ConfirmDialog.show(hostActivity, new AlipayAccountVerifyCallback(this));
                return;
            }
            String validate = PayUtils.sign(userId + equipCode + gameId + date, "YOUR_DES_KEY");
            if (qrMode == quickPayMode) {
                // 设备未授权：先显示授权二维码
                url = ApiUrls.getAlipayTvQrcodeUrl(hostActivity, gameId, toolsAlias, FROMER,
                        validate, cpCode, clientUa, channelCode, equipCode, serialStr, price, userId,
                        date, "auth", gamePackageName, pageDetail, pageFrom);
            } else if (TextUtils.isEmpty(productName)) {
                url = ApiUrls.getAlipayTvQrcodeUrl(hostActivity, gameId, toolsAlias, FROMER,
                        validate, cpCode, clientUa, channelCode, equipCode, serialStr, price, userId,
                        date, "pay", gamePackageName, pageDetail, pageFrom);
            } else {
                url = ApiUrls.getAlipayMemberPayUrl(hostActivity, gameId, toolsAlias, FROMER,
                        validate, cpCode, clientUa, channelCode, equipCode, serialStr, price, userId,
                        date, "pay", productName, monthSize, gamePackageName, pageDetail, pageFrom);
            }
            TubeRequest.getRequest(hostActivity, url, new RequestCallback(hostActivity,
                    new AlipayQrCodeCallback(this), 89, -1, false));
        } catch (Exception e) {
            // Any exception while building or sending a request ends the screen the same way a
            // failed request does.
            Logger.erro(e);
            onRequestFailed();
        }
    }

    @Override
    public void initEvent() {
    }

    @Override
    public void initView() {
        // The overlay is added on top of the content view, so setContentView must already have
        // run. It stays visible with this message until a later step hides it.
        loadingView = new LoadingDialog(hostActivity);
        loadingView.message = "正在加载数据，请耐心等候";
        loadingView.show();

        titleView = (TextView) findViewById(getResources().getIdentifier(
                "egame_tv_alipay_title", "id", getPackageName()));
        payLayout = (LinearLayout) findViewById(getResources().getIdentifier(
                "egame_tv_alipay_layout", "id", getPackageName()));
        payLayout.setVisibility(View.GONE);
        infoLayout = (LinearLayout) findViewById(getResources().getIdentifier(
                "egame_tv_alipay_info", "id", getPackageName()));
        qrImageView = (ImageView) findViewById(getResources().getIdentifier(
                "qr_code_alipay", "id", getPackageName()));
        String tips = "· 请使用支付宝扫描二维码，在十分钟内完成付费。<font color=#ff642e>付费成功后，在TV显示付费结果前请勿离开当前页面。</font>";
        ((TextView) findViewById(getResources().getIdentifier(
                "alipay_tips", "id", getPackageName()))).setText(Html.fromHtml(tips));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initView needs the layout, and initData uses loadingView, titleView
        // and the other views that initView looks up.
        this.setContentView(getResources().getIdentifier(
                "egame_sdk_tv_alipay", "layout", getPackageName()));
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the polling thread and the auth checker only if they were started. The bitmap
        // field is nulled after recycling so the null check cannot pass twice.
        isClosed = true;
        if (payCheckThread != null) {
            payCheckThread.cancel();
        }
        if (authChecker != null) {
            authChecker.cancel(true);
        }
        if (qrBitmap != null) {
            qrBitmap.recycle();
            qrBitmap = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not leave directly: the key is consumed, and AlipayExitConfirmCallback decides
        // after the user answers the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ConfirmDialog.show(hostActivity, new AlipayExitConfirmCallback(this));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

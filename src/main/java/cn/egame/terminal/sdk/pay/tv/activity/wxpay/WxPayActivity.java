/*
 * Shows the TV screen for paying by WeChat QR code and returns the outcome to the calling
 * activity. initData reads the order from the Intent, signs it and requests the QR info;
 * QrCodeCallback then calls showQrCode, QrCodeHandler shows the downloaded image and starts
 * PayCheckThread, and its result arrives through the PayStatusListener methods here. Every outcome
 * ends with setResult and finish, carrying the correlator when known; onDestroy cancels polling
 * and frees the bitmap.
 */
package cn.egame.terminal.sdk.pay.tv.activity.wxpay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.egame.terminal.sdk.pay.tv.PayUtils;
import cn.egame.terminal.sdk.pay.tv.activity.BaseActivity;
import cn.egame.terminal.sdk.pay.tv.adapter.LoadingDialog;
import cn.egame.terminal.sdk.pay.tv.task.ImageDownloadThread;
import cn.egame.terminal.sdk.pay.tv.task.RequestCallback;
import cn.egame.terminal.sdk.pay.tv.storages.StroageManager;
import cn.egame.terminal.sdk.pay.tv.urls.ApiUrls;
import cn.egame.terminal.sdk.pay.tv.urls.ConfirmDialog;
import cn.egame.terminal.sdk.pay.tv.urls.TubeRequest;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;
import cn.egame.terminal.sdk.pay.tv.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 微信扫码支付
 */
public class WxPayActivity extends BaseActivity implements PayStatusListener {

    String gameId;
    String toolId;
    private String price;
    String cpCode;
    private String serialStr;
    private String userId;
    String phone;
    private String productName;
    private String monthSize;
    private String pageDetail;
    private String gamePackageName;
    private String pageFrom;

    ImageView qrImage;
    private TextView tipsView;
    private TextView priceView;
    LoadingDialog loadingDialog;
    private LinearLayout payLayout;
    /**
     * Order id from the QR response; null until QrCodeCallback succeeds.
     */
    String correlator;
    /**
     * Alias of this, handed to helpers that need a Context or Activity.
     */
    Activity activity = this;

    /**
     * Set in onDestroy and checked by QrCodeHandler so a late image download does not start
     * polling.
     */
    boolean destroyed = false;
    public PayCheckThread checkThread;
    Bitmap qrBitmap;
    /**
     * Created during construction on the main thread, so its messages are handled on the UI
     * thread.
     */
    private Handler handler = new QrCodeHandler(this);

    /**
     * Every path ends with RESULT_CANCELED and finish; the correlator extra is attached only when
     * it is non-empty.
     */
    private void returnFailure() {
        Logger.d("WxPayActivity", "fail");
        Intent intent = new Intent();
        if (correlator == null) {
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        } else {
            if (!TextUtils.isEmpty(correlator) && correlator.length() > 0) {
                intent.putExtra("correlator", correlator);
            }
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        }
    }

    @Override
    public final void onFail() {
        returnFailure();
    }

    @Override
    public final void onTimeout() {
        Logger.d("WxPayActivity", "timeup");
        // Ten minutes matches PayCheckThread's 200 polls at 3 s each.
        ToastUtil.showMyToast(activity, "支付失败：在10分钟内未完成付费");
        returnFailure();
    }

    @Override
    public final void onSuccess() {
        Logger.d("WxPayActivity", "success");
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(correlator) && correlator.length() > 0) {
            intent.putExtra("correlator", correlator);
        }
        // Success is the only path here that returns RESULT_OK.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public final void showQrCode(String qrPath) {
        //显示加载框
        loadingDialog.setVisibility(View.VISIBLE);

        Logger.d("WxPayActivity", qrPath);
        payLayout.setVisibility(View.VISIBLE);
        // The download thread posts to handler; QrCodeHandler hides the loading view shown above.
        new ImageDownloadThread(qrPath, handler).start();
    }

    @Override
    public void initData() {

        Intent lastActIntent = getIntent();
        gameId = lastActIntent.getStringExtra("gameId");
        toolId = lastActIntent.getStringExtra("toolId");
        price = lastActIntent.getStringExtra("price");
        cpCode = lastActIntent.getStringExtra("cpCode");
        serialStr = lastActIntent.getStringExtra("serialStr");
        userId = lastActIntent.getStringExtra("userId");
        phone = lastActIntent.getStringExtra("phone");

        productName = lastActIntent.getStringExtra("productName");
        monthSize = lastActIntent.getStringExtra("monthSize");
        pageDetail = lastActIntent.getStringExtra("pageDetail");
        gamePackageName = lastActIntent.getStringExtra("gamePackageName");
        pageFrom = lastActIntent.getStringExtra("pageFromer");

        try {
            Date currentDate = new Date();
            // The pattern yields 14 digits, e.g. a time of 9:05:07 ends in 090507; the same string
            // is sent as the request's date.
            SimpleDateFormat myFormatter = new SimpleDateFormat("yyyyMMddHHmmss");
            String date = myFormatter.format(currentDate);
            String channelCode = StroageManager.ShareInstance().getChannelTv(activity);
            String equip_code = PayUtils.getMacAddress("");
            String key = "YOUR_DES_KEY";
            // The concatenation of user id, equipment code, game id, timestamp and the fixed
            // fromer value is DES-encrypted with the key and then MD5-hexed.
            String validate_code = userId + equip_code + gameId
                    + date + "10000001";
            String encrypted = PayUtils.encryptDes(validate_code, key);
            validate_code = PayUtils.md5Hex(encrypted);

            String url = ApiUrls.getWeixinPayUrl(activity, gameId, toolId,
                    "10000001", validate_code, channelCode, equip_code,
                    serialStr, price, userId, date, productName,
                    monthSize, gamePackageName, pageDetail, pageFrom);

            // The response arrives through QrCodeCallback, which either shows the QR code or fails
            // the page.
            TubeRequest.getRequest(activity, url, new RequestCallback(activity, new QrCodeCallback(this), 55, -1, false));
        } catch (Exception e) {
            // Any failure while signing or sending the request hides the loading view and finishes
            // with a cancelled result; the price view below is still set.
            loadingDialog.setVisibility(View.GONE);
            Logger.erro(e);
            returnFailure();
        }

        priceView = (TextView) findViewById(getResources().getIdentifier(
                "price_wxpay", "id", getPackageName()));
        // Price is shown as whole yuan, e.g. "6" becomes "6.00元".
        priceView.setText(price + ".00元");

    }


    @Override
    public void initEvent() {
    }

    @Override
    public void initView() {

        // Must exist before initData runs, since its failure path and the callbacks hide this
        // dialog.
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();
        loadingDialog.message = "正在加载数据，请耐心等候";

        // Views are found by resource name at runtime; getIdentifier returns 0 for a missing name,
        // so findViewById then yields null.
        payLayout = (LinearLayout) findViewById(getResources().getIdentifier(
                "egame_tv_fee_wxpay_layout", "id", getPackageName()));
        payLayout.setVisibility(View.GONE);
        qrImage = (ImageView) findViewById(getResources().getIdentifier(
                "qr_code_wx", "id", getPackageName()));
        TextView tv = (TextView) findViewById(getResources().getIdentifier(
                "egame_tv_fee_wxpay_layout_title", "id", getPackageName()));
        tv.setText("微信支付");

        tv = (TextView) findViewById(getResources().getIdentifier(
                "egame_tv_fee_wxpay_types", "id", getPackageName()));
        tv.setText("交易方式");

        tv = (TextView) findViewById(getResources().getIdentifier(
                "egame_tv_fee_wxpay_price", "id", getPackageName()));
        tv.setText("交易金额");

        tv = (TextView) findViewById(getResources().getIdentifier(
                "egame_tv_fee_wxpay_types_info", "id", getPackageName()));
        tv.setText("微信支付");

        tipsView = (TextView) findViewById(getResources().getIdentifier(
                "wxpay_tips", "id", getPackageName()));
        String tips = "· 请在十分钟内完成付费。<font color=#ff642e>付费成功后，在TV显示付费结果前请勿离开当前页面。</font>";
        tipsView.setText(Html.fromHtml(tips));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(getResources().getIdentifier(
                "egame_sdk_tv_fee_wxpay", "layout", getPackageName()));
        // initView must precede initData, which needs loadingDialog.
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d("WxPayActivity", "destory");
        // Flag and cancel stop a pending download from starting polling and a running poll from
        // delivering a result to this finished screen.
        destroyed = true;
        if (checkThread != null) {
            checkThread.cancel();
        }
        if (qrBitmap != null) {
            qrBitmap.recycle();
            qrBitmap = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and opens the confirm dialog; TwiceConfirmListener decides whether the
        // page closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger.d("TAG", "back");
            ConfirmDialog.show(activity, new TwiceConfirmListener(this));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Places an Aidou order as soon as the screen opens, keeps the returned correlator and, on
 * confirm, posts a signed confirmation for it. The screen always finishes with RESULT_CANCELED.
 * Only a confirm attempt, successful or not, puts the correlator in the result, which the pay
 * screen's onActivityResult then polls. Back and a failed order leave the result empty. A null
 * correlator or a busy loading dialog makes confirm do nothing, so it cannot fire before the order
 * exists.
 */
package cn.egame.terminal.sdk.pay.tv.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.egame.terminal.sdk.pay.tv.PayUtils;
import cn.egame.terminal.sdk.pay.tv.adapter.LoadingDialog;
import cn.egame.terminal.sdk.pay.tv.callback.ResultCallback;
import cn.egame.terminal.sdk.pay.tv.task.RequestCallback;
import cn.egame.terminal.sdk.pay.tv.urls.ApiUrls;
import cn.egame.terminal.sdk.pay.tv.urls.TubeRequest;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;
import cn.egame.terminal.sdk.pay.tv.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * 爱豆支付：打开时下单，确认后扣爱豆，订单交回收费界面查询结果
 */
public class EgameAidouPaidActivity extends BaseActivity {

    private String gameId;
    private String toolId;
    private String price;
    private String cpCode;
    private String serialStr;
    /**
     * Null until the order request succeeds; confirmPay refuses to run while it is null.
     */
    String correlator;

    private Button confirmButton;
    LoadingDialog loadingDialog;
    Activity activity = this;

    // 无论确认结果如何，都把订单号交回收费界面查单
    void returnOrder() {
        Intent intent = new Intent();
        intent.putExtra("correlator", correlator);
        // The result code stays RESULT_CANCELED even after a successful charge. The pay screen
        // goes by the correlator extra and queries the order to decide the outcome.
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    void confirmPay() {
        if (correlator == null || loadingDialog.busy) {
            return;
        }
        // Sets the message before showing the dialog so the dialog displays the paying text
        // instead of the loading text from initView.
        loadingDialog.message = "正在支付，请稍候";
        loadingDialog.setVisibility(View.VISIBLE);
        String date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        Map<String, String> map = ApiUrls.getCommonParamsMap(activity);
        map.put("game_id", gameId);
        map.put("props_id", toolId);
        map.put("correlator", correlator);
        map.put("timestamp", date);
        // The signature covers gameId, toolId, correlator and timestamp concatenated in that
        // order, so changing the order or the fields changes the validate_code.
        map.put("validate_code", PayUtils.sign(gameId + toolId + correlator + date, "YOUR_DES_KEY"));
        TubeRequest.postRequest(activity, ApiUrls.getAidouConfirmUrl(), new RequestCallback(activity, new ResultCallback() {
            @Override
            public void onResult(ArrayList list, int code, Object... params) {
                // On error params[0] holds the message that is toasted. Either way returnOrder
                // runs, so the order is still checked after a failed confirm.
                if (code != 0) {
                    ToastUtil.showMyToast(activity, (String) params[0]);
                }
                returnOrder();
            }
        }, 97, -1, false), map);
    }

    @Override
    public void initView() {
        confirmButton = (Button) findViewById(getResources().getIdentifier(
                "aidou_confirm", "id", getPackageName()));
        // Focus starts on the confirm button so a remote's OK key presses it without navigation.
        confirmButton.requestFocus();

        loadingDialog = new LoadingDialog(activity);
        loadingDialog.message = "正在加载数据，请耐心等候";
        loadingDialog.show();
    }

    @Override
    public void initEvent() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmPay();
            }
        });
    }

    @Override
    public void initData() {
        Intent lastActIntent = getIntent();
        gameId = lastActIntent.getStringExtra("gameId");
        toolId = lastActIntent.getStringExtra("toolId");
        price = lastActIntent.getStringExtra("price");
        cpCode = lastActIntent.getStringExtra("cpCode");
        serialStr = lastActIntent.getStringExtra("serialStr");

        TextView priceView = (TextView) findViewById(getResources().getIdentifier(
                "aidou_price", "id", getPackageName()));
        priceView.setText("爱豆支付：" + price + ".00元");

        String date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        Map<String, String> map = ApiUrls.getCommonParamsMap(activity);
        map.put("game_id", gameId);
        map.put("props_id", toolId);
        map.put("cost", price);
        map.put("cp_code", cpCode);
        map.put("serial_no", serialStr);
        map.put("timestamp", date);
        // The order signature chains gameId, toolId, price, serialStr and timestamp, the same
        // values sent as separate fields.
        map.put("validate_code", PayUtils.sign(gameId + toolId + price + serialStr + date, "YOUR_DES_KEY"));
        TubeRequest.postRequest(activity, ApiUrls.getAidouRequestPayUrl(), new RequestCallback(activity, new ResultCallback() {
            @Override
            public void onResult(ArrayList list, int code, Object... params) {
                // The loading dialog hides whatever the outcome. On success params[0] is the
                // correlator. Otherwise the screen closes with the empty cancel result preset in
                // onCreate, so the pay screen starts no order check.
                loadingDialog.setVisibility(View.GONE);
                if (code == 0) {
                    correlator = (String) params[0];
                    Logger.d("EgameAidouPaidActivity", "correlator " + correlator);
                } else {
                    ToastUtil.showMyToast(activity, "爱豆下单失败：" + params[0]);
                    finish();
                }
            }
        }, 96, -1, false), map);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(getResources().getIdentifier(
                "egame_sdk_tv_aidou", "layout", getPackageName()));
        // 返回键与下单失败都不带订单号
        setResult(Activity.RESULT_CANCELED, new Intent());
        // The order matters: initView creates confirmButton and loadingDialog, which initEvent and
        // initData then use.
        initView();
        initEvent();
        initData();
    }
}

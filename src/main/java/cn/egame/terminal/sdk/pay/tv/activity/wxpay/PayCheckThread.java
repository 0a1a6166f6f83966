/*
 * Polls the server for one order's payment status on a background thread until it is paid,
 * cancelled or out of attempts, then reports the outcome on the UI thread. CheckResultCallback
 * writes paid from each response, the loop reads paid and stopped, and PayResultRunnable reads
 * paid and timedOut to choose the listener call.
 */
package cn.egame.terminal.sdk.pay.tv.activity.wxpay;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.egame.terminal.sdk.pay.tv.PayUtils;
import cn.egame.terminal.sdk.pay.tv.task.RequestCallback;
import cn.egame.terminal.sdk.pay.tv.storages.StroageManager;
import cn.egame.terminal.sdk.pay.tv.urls.ApiUrls;
import cn.egame.terminal.sdk.pay.tv.urls.TubeRequest;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付结果检测线程
 */
public final class PayCheckThread extends Thread {
    private Context context;
    int invokeCount = 0;
    /**
     * At 3000 ms per pass, 200 polls span about 600 s, the ten minutes named in the activity's
     * timeout toast.
     */
    private int maxInvokeCount = 200;
    private long intervalMillis = 3000;
    private String gameId;
    private String propsId;
    private String checkCode;
    private String cpCode;
    private String phone;
    PayStatusListener listener;
    /**
     * Volatile so a write from the result callback is seen by the loop.
     */
    volatile boolean paid = false;
    boolean timedOut = false;
    /**
     * Set by cancel(), possibly from the UI thread; the loop exits at its next check and no result
     * is posted.
     */
    private volatile boolean stopped = false;
    private boolean running;

    public PayCheckThread(Context context, String gameId, String propsId,
                          String checkCode, String cpCode,
                          String phone,
                          PayStatusListener listener, boolean running) {
        super();
        this.context = context;
        this.gameId = gameId;
        this.propsId = propsId;
        this.checkCode = checkCode;
        this.cpCode = cpCode;
        this.phone = phone;
        this.listener = listener;
        this.running = true;
    }

    public final void cancel() {
        stopped = true;
    }

    @Override
    public final void run() {
        try {
            invokeCount = 0;

            String channelCode = StroageManager.ShareInstance()
                    .getChannelTv(context);
            String equip_code = PayUtils.getMacAddress("");
            SharedPreferences preferences = PreferenceManager
                    .getDefaultSharedPreferences(context);
            String clientua = preferences.getString("UA", "");

            String checkOrderKey = "YOUR_DES_KEY";

            // 生成验证码：
            // gameid + props_id + check_code + fromer （其中+表示字符串连接）获得加密前字符串，
            // 接着使用des加密算法加密，
            // 最后对加密后的字符串使用MD5加密，即可得到验证码validate_code
            String validate_code = gameId + propsId + checkCode
                    + "10000001";

            String encrypted = PayUtils.encryptDes(validate_code,
                    checkOrderKey);
            validate_code = PayUtils.md5Hex(encrypted);

            Logger.lazy("#checkPayThread props_id= " + propsId);
            Logger.lazy("CheckPayThread--------MD5加密后字符串:" + validate_code);
            Map<String, String> map = new HashMap<String, String>();
            map.put("game_id", gameId);
            map.put("props_id", propsId);
            map.put("equip_code", equip_code);
            map.put("phone", phone);
            map.put("check_code", checkCode);
            map.put("cp_code", cpCode);
            map.put("fromer", "10000001");
            map.put("client_ua", clientua);
            map.put("channel_code", channelCode);
            map.put("validate_code", validate_code);

            Logger.lazy("#checkPayThread propos_id= " + propsId);
            Logger.lazy("#map =" + map.toString());
            // 添加公共参数
            Map<String, String> commonParams = ApiUrls.getCommonParamsMap(context);
            map.putAll(commonParams);
            Logger.lazy("#2map =" + map.toString());
            String checkUrl = ApiUrls.getCheckPayResultUrl();
            // Each pass posts, sleeps, then counts: on the 201st pass invokeCount is 200, so
            // timedOut is set and the increment to 201 ends the loop about 603 s in.
            do {
                TubeRequest.postRequest(context, checkUrl, new RequestCallback(context, new CheckResultCallback(
                        this), 22, -1, false), map);
                // A response that sets paid during this sleep ends the loop at the condition
                // below.
                Thread.sleep(this.intervalMillis);
                if (running) {
                    if (this.invokeCount == this.maxInvokeCount) {
                        this.timedOut = true;
                    }
                    this.invokeCount++;
                }
            } while (!stopped && running && this.invokeCount <= this.maxInvokeCount
                    && !this.paid);
        } catch (Exception e) {
            // An exception such as an interrupted sleep ends polling with the flags as they stand;
            // with neither set, the listener gets onFail.
            Logger.erro(e);
        }
        // Context must be an Activity; nothing is posted after cancel().
        if (!stopped) {
            ((Activity) context).runOnUiThread(new PayResultRunnable(this));
        }
        // Drops the activity reference so the finished thread does not hold it.
        context = null;
    }
}

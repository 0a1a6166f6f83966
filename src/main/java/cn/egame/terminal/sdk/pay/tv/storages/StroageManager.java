/*
 * Holds the state of the current charge in one instance with public fields: listener and params,
 * channel ids, fee data and its bytes, the chosen fee point, user and token, and extra fee
 * parameters. Any caller reads and writes these directly, with no locking.
 */
package cn.egame.terminal.sdk.pay.tv.storages;

import android.content.Context;
import android.text.TextUtils;

import cn.egame.terminal.sdk.pay.tv.EgameTvPayCore;
import cn.egame.terminal.sdk.pay.tv.EgameTvPayListener;
import cn.egame.terminal.sdk.pay.tv.model.FeeInfo;
import cn.egame.terminal.sdk.pay.tv.model.FeePoint;
import cn.egame.terminal.sdk.pay.tv.model.UserInfoBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 一次计费过程的共享数据
 */
public final class StroageManager {

    /**
     * Built at class load, so ShareInstance never returns null.
     */
    private static final StroageManager instance = new StroageManager();

    public EgameTvPayListener listener;
    public Map payParams;
    public int channelId;
    public String channelIdTv;
    public FeeInfo feeInfo;
    public byte[] feeInfoByte;
    public byte[] feeInfoByteDownLoad;
    public FeePoint feePoint;
    public String correlator;
    public UserInfoBean userInfoBean;
    public String accessToken;
    public boolean isDownload;
    /** 地方账号等计费参数 */
    public final HashMap<String, String> feeMaps = new HashMap<String, String>();

    public static StroageManager ShareInstance() {
        return instance;
    }

    /**
     * A repeated key replaces its earlier value.
     */
    public void setFeeMaps(String key, String value) {
        feeMaps.put(key, value);
    }

    /**
     * Asks EgameTvPayCore on first use and keeps the answer; a null or empty answer is asked for
     * again on the next call.
     */
    public String getChannelTv(Context context) {
        if (TextUtils.isEmpty(channelIdTv)) {
            channelIdTv = EgameTvPayCore.getTvChannel(context);
        }
        return channelIdTv;
    }
}

/*
 * Runs a TV payment flow whose state lives in static fields and the StroageManager singleton:
 * listener, params, channel, parsed fee info, chosen fee point and user. The setup entries init,
 * payWithInit and payForOldSdk load that state, and payWithInit and payForOldSdk then call pay.
 * pay picks the fee info for the call and sets up the user, then calls checkPay, which validates
 * params, picks a fee point and either opens EgamePayViewCore through startPayView or first asks
 * the server for the price. Failures go to the listener's payFailed with a negative code and
 * dismiss the progress dialog. Separate methods send regional month or member auth requests and
 * override the request hosts.
 */
package cn.egame.terminal.sdk.pay.tv;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import cn.egame.terminal.net.FastTube;
import cn.egame.terminal.net.core.TubeConfig;
import cn.egame.terminal.sdk.pay.tv.task.RequestCallback;
import cn.egame.terminal.sdk.pay.tv.task.UserInfoTask;
import cn.egame.terminal.sdk.pay.tv.model.FeeInfo;
import cn.egame.terminal.sdk.pay.tv.model.FeePoint;
import cn.egame.terminal.sdk.pay.tv.model.UserInfoBean;
import cn.egame.terminal.sdk.pay.tv.storages.StroageManager;
import cn.egame.terminal.sdk.pay.tv.urls.ApiUrls;
import cn.egame.terminal.sdk.pay.tv.urls.CommonUtil;
import cn.egame.terminal.sdk.pay.tv.urls.TubeRequest;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;
import cn.egame.terminal.sdk.pay.tv.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so a second payment call overwrites the listener, params and dialog
 * stored by the first.
 */
public class EgameTvPayCore {

    /**
     * Keys of the caller's params map: pay and checkPay read the tools alias, price and cp params,
     * and pay copies the regional keys into the storage fee map.
     */
    public static final String PAY_PARAMS_KEY_TOOLS_ALIAS = "toolsAlias";
    public static final String PAY_PARAMS_KEY_CP_PARAMS = "cpParams";
    public static final String PAY_PARAMS_KEY_TOOLS_PRICE = "toolsPrice";
    public static final String PAY_PARAMS_KEY_ANHUI_ACCOUNT = "anhuiUID";
    public static final String PAY_PARAMS_KEY_GUANGDONG_ACCOUNT = "guangdongUID";
    public static final String PAY_PARAMS_KEY_GUANGDONG_BKF = "gd_bkf";
    public static final String PAY_PARAMS_KEY_CARD_CORRELATOR = "cardCorrelator";
    public static final String PAY_PARAMS_KEY_ZHEJIANG_ACCOUNT = "zhejiangUID";
    public static final String PAY_PARAMS_KEY_PRIORITY = "priority";
    public static final String PAY_PARAMS_KEY_ANHUI_MONTH = "anhuiMon";
    public static final String PAY_PARAMS_KEY_GUANGDONG_MONTH = "guangdongMon";
    public static final String PAY_PARAMS_KEY_GUANGDONG_USER_TOKEN = "guangdongUserToken";
    public static final String PAY_PARAMS_KEY_GAME_INFO = "payInfo";
    public static final String PAY_PARAMS_KEY_GAME_NAME = "gameName";
    public static final String PAY_PARAMS_KEY_PRODUCT_ID = "productID";
    public static final String PAY_PARAMS_KEY_DEL_TITLE_WORD_GAME = "isDelTitleWordGame";
    /** 创维（酷开）盒子的渠道，计费界面走创维系统支付 */
    public static final String CHANNEL_COOCAA = "00000030";

    /**
     * Holds the connection from the latest zhejiangMonthAuth call, so the failure branch there can
     * unbind it.
     */
    static ServiceConnection serviceConnection;
    static StroageManager storage;
    /**
     * Created by payWithInit and payForOldSdk and dismissed on failure paths and in startPayView;
     * pay never creates one, so calls reached only through init find it null or left over from an
     * earlier call.
     */
    static ProgressDialog progressDialog;
    /**
     * False only after payForOldSdk builds a temporary FeeInfo; checkPay then asks the server for
     * the price instead of opening the pay view. init resets it to true.
     */
    private static boolean isFromFeeInfo = true;
    /**
     * Copied from the current FeeInfo; checkPay treats 11 as lookup by tools alias and any other
     * value as lookup by price.
     */
    private static int gameType;
    /**
     * pay fails with -200 while this is false.
     */
    private static boolean initialized = false;
    /**
     * Set only once a fee file parsed to a non-null FeeInfo; otherwise pay fails with the stored
     * errorCode.
     */
    private static boolean feeInfoReady = false;
    /**
     * True when the FeeInfo kept by payForOldSdk came from a fee file whose first package is not
     * com.egame.tv.
     */
    private static boolean isDatFeeInfo = false;
    /**
     * -1 means no error. init stores a code here instead of calling the listener, and pay reports
     * it on the next call.
     */
    static int errorCode = -1;

    /**
     * Reads two manifest meta-data flags: EGAME_SDK_DEBUG switches debug logging, and
     * EGAME_SDK_ENV sets the build type used for request hosts. Any exception is only logged,
     * which leaves the earlier values.
     */
    private static void loadMetaData(Context context) {
        ApplicationInfo ai;
        try {
            PackageManager pm = context.getPackageManager();
            ai = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null) {
                Logger.IS_DEBUG_MODE = ai.metaData.getBoolean(
                        "EGAME_SDK_DEBUG", false);//默认是false
                CommonUtil.buildType = ai.metaData.getString("EGAME_SDK_ENV", "");
            }

        } catch (Exception e) {
            Logger.erro(e);
        }
    }

    /**
     * 带初始化的计费接口
     */
    public static void payWithInit(Context context, Map params, EgameTvPayListener listener, byte[] feeInfo, String channelId) {
        // Cleared first, so a code left by an earlier failed call does not make the pay call at
        // the end fail.
        errorCode = -1;

        loadMetaData(context);

        // show loading dialog
        progressDialog = new ProgressDialog(context);
        // Not cancelable: it stays up until a failure path or startPayView dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("请稍候...");
        progressDialog.show();

        ApplicationInfo ai;
        try {
            PackageManager pm = context.getPackageManager();
            ai = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null) {
                Logger.IS_DEBUG_MODE = ai.metaData.getBoolean(
                        "EGAME_SDK_DEBUG", false);//默认是false
                CommonUtil.buildType = ai.metaData.getString("EGAME_SDK_ENV", "");
            }

        } catch (Exception e) {
            Logger.erro(e);
        }
        // Set before the channel and fee file checks, so it stays true when they fail; those
        // failures are reported to the listener right away here.
        initialized = true;

        Logger.lazy("************ pay With Init in Core");


        // The listener and params are kept in the singleton because reportFailure and later
        // callbacks read them from there.
        storage = StroageManager.ShareInstance();
        storage.listener = listener;
        storage.payParams = params;


        Logger.lazy("************ init netTube");
        // The network client is set up before any request, including the UA request in updateUa.
        TubeConfig config = new TubeConfig.Builder().create();
        FastTube.getInstance().init(config);


        Logger.lazy("************ channelid === " + channelId);
        try {
            // For example "00000030" parses to 30; a non-numeric id throws and ends the call with
            // -203.
            storage.channelId = Integer.parseInt(channelId);
        } catch (Exception e) {
            Logger.erro(e);
            Logger.lazy("EgamePayImpl initSDK error,reason:channelId not int222");
            errorCode = -203;
            reportFailure();
            return;
        }

        // The TV channel comes from the host app's manifest, not from the channelId argument, and
        // it decides the request hosts set on the next line.
        storage.channelIdTv = getTvChannel(context);
        Logger.lazy("#channelIdTv=" + storage.channelIdTv);
        setIpByChannel(storage.channelIdTv);

        storage.feeInfoByte = feeInfo;
        // A parse result of null means the bytes are unusable, and the call ends with -101.
        storage.feeInfo = PayUtils.parseFeeInfo(feeInfo);
        if (storage.feeInfo == null) {
            Logger.lazy("EgamePayImpl initSDK error,reason:feeInfo is null");
            errorCode = -101;
            reportFailure();
        } else {
            // The bytes are also saved as the download fee file when any listed package is
            // com.egame.tv; pay switches to them when the params carry payInfo.
            List<String> list = storage.feeInfo.packageNames;
            for (String item : list) {
                if (item.equals("com.egame.tv")) {
                    Logger.lazy(" save TV FeeInfo here ===");
                    storage.feeInfoByteDownLoad = feeInfo;
                }
            }


            AppKeeper.setAppKey(context, String.valueOf(storage.feeInfo.appId));
            // For example channelId "00000000" parses to 0, so AppKeeper gets an empty channel
            // rather than "0".
            if (storage.channelId == 0) {
                AppKeeper.setChannelId(context, "");
            } else {
                AppKeeper.setChannelId(context, channelId);
            }

            AppKeeper.setFrom(context, "tv_game");


            Logger.lazy("************ read FeeInfo");
            gameType = storage.feeInfo.gameType;

            //获取ua
            updateUa(context);
            feeInfoReady = true;
            // An exception in updateUa leaves errorCode at -20, and pay then fails at once through
            // reportFailure.
            pay(context, storage.payParams, storage.listener);

        }


    }

    /**
     * 兼容老接口的pay
     */

    public static void payForOldSdk(Context context, Map params, EgameTvPayListener listener) {
        Logger.lazy("##this is payForOldSdk method");
        // Reset so that an error left by an earlier call does not stop this one.
        errorCode = -1;

        // show loading dialog
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("请稍候...");
        progressDialog.show();

        loadMetaData(context);

        storage = StroageManager.ShareInstance();
        storage.listener = listener;
        storage.payParams = params;

        Logger.lazy("************ pay for OldSdk");

        // The dialog is shown before this check, so on this failure reportFailure dismisses it.
        if (null == context) {
            errorCode = -100;
            reportFailure();
            return;
        }

        // This entry only serves the TV client package; any other package fails with -400.
        if (!CommonUtil.isTvPackage(context)) {
            errorCode = -400;
            reportFailure();
            return;
        }
        storage = StroageManager.ShareInstance();

        Logger.lazy("************ init netTube");
        TubeConfig config = new TubeConfig.Builder().create();
        FastTube.getInstance().init(config);

        // A channel left by an earlier init is kept; only a zero channel goes through the default
        // parse.
        if (storage.channelId == 0) {
            try {
                storage.channelId = Integer.parseInt("00000000");
            } catch (Exception e) {
                Logger.lazy("EgamePayImpl initSDK error,reason:channelId not int");
                Logger.erro(e);
                errorCode = -203;
                reportFailure();
                return;
            }
        }
        storage.channelIdTv = getTvChannel(context);
        Logger.lazy("#channelIdTv=" + storage.channelIdTv);
        setIpByChannel(storage.channelIdTv);

        Logger.lazy("************ read old sdk value ");

        // The old-SDK keys are read here and copied into a new map under the current key names.
        String cpStr = (String) params.get("EGAME_TV_CPCODE");
        String appIdStr = (String) params.get("EGAME_TV_GAMECODE");
        // The game code later becomes the numeric app id, so it must be digits only; for example
        // "12a" or an empty code fails with -101.
        if (TextUtils.isEmpty(appIdStr) || !TextUtils.isDigitsOnly(appIdStr)) {
            errorCode = -101;
            reportFailure();
            return;
        }
        String appName = (String) params.get("EGAME_TV_APPNAME");
        String isDownload = (String) params.get("EGAME_TV_ID_DOWNLOAD");
        storage.isDownload = false;
        // Only the exact string "1" turns the download flag on; a missing value or any other value
        // leaves it off.
        if (!TextUtils.isEmpty(isDownload) && isDownload.equals("1")) {
            storage.isDownload = true;
        }
        String toolsname = (String) params.get("EGAME_TV_TOOLDESC");
        String toolsalias = (String) params.get("EGAME_TV_TOOLID");
        String toolsprice = (String) params.get("EGAME_TV_PRICE");
        String correlator = (String) params.get("EGAME_TV_SERIAL");

        // At the end this map replaces params, so pay and checkPay see only the keys copied into
        // it; userId and toolsName, for example, are not copied.
        Map map = new HashMap();
        map.put(EgameTvPayCore.PAY_PARAMS_KEY_TOOLS_ALIAS, toolsalias);
        map.put(EgameTvPayCore.PAY_PARAMS_KEY_TOOLS_PRICE, toolsprice);


        int payType;
        // A serial number selects pay type 12 and becomes the cp params; without one the type is
        // 11.
        if (!TextUtils.isEmpty(correlator)) {
            payType = 12;
            map.put(EgameTvPayCore.PAY_PARAMS_KEY_CP_PARAMS, correlator);

        } else {
            payType = 11;
        }
        //安徽参数
        String anhuiUid = (String) params.get(PAY_PARAMS_KEY_ANHUI_ACCOUNT);
        if (!TextUtils.isEmpty(anhuiUid)) {
            map.put(PAY_PARAMS_KEY_ANHUI_ACCOUNT, anhuiUid);
        }
        String anhuiIsMonth = (String) params.get(PAY_PARAMS_KEY_ANHUI_MONTH);
        if (!TextUtils.isEmpty(anhuiIsMonth)) {
            map.put(PAY_PARAMS_KEY_ANHUI_MONTH, anhuiIsMonth);
        }

        // 广东参数
        String guangdongUid = (String) params.get(PAY_PARAMS_KEY_GUANGDONG_ACCOUNT);
        Logger.lazy("************ EgamePayTvPayCore GD guangdongUid=" + guangdongUid);
        if (!TextUtils.isEmpty(guangdongUid)) {
            map.put(PAY_PARAMS_KEY_GUANGDONG_ACCOUNT, guangdongUid);
        }

        // 是否包月标识
        String guangdongIsMonth = (String) params.get(PAY_PARAMS_KEY_GUANGDONG_MONTH);
        Logger.lazy("************ EgamePayTvPayCore GD guangdongIsMonth=" + guangdongIsMonth);
        if (!TextUtils.isEmpty(guangdongIsMonth)) {
            map.put(PAY_PARAMS_KEY_GUANGDONG_MONTH, guangdongIsMonth);
        }

        String guangdongUserToken = (String) params.get(PAY_PARAMS_KEY_GUANGDONG_USER_TOKEN);
        Logger.lazy("************ EgamePayTvPayCore GD guangdongUserToken="
                + (TextUtils.isEmpty(guangdongUserToken) ? "" : "***"));
        if (!TextUtils.isEmpty(guangdongUserToken)) {
            map.put(PAY_PARAMS_KEY_GUANGDONG_USER_TOKEN, guangdongUserToken);
        }

        String guangdongBKF = (String) params.get(PAY_PARAMS_KEY_GUANGDONG_BKF);
        Logger.lazy("************ EgamePayTvPayCore GD guangdongBKF=" + guangdongBKF);
        if (!TextUtils.isEmpty(guangdongBKF)) {
            map.put(PAY_PARAMS_KEY_GUANGDONG_BKF, guangdongBKF);
        }

        //河北漫游参数：
        String hebeiAccount = (String) params.get("hebei_account");
        if (!TextUtils.isEmpty(hebeiAccount)) {
            map.put("hebei_account", hebeiAccount);
        }
        String hebeiToken = (String) params.get("hebei_token");
        if (!TextUtils.isEmpty(hebeiToken)) {
            map.put("hebei_token", hebeiToken);
        }
        Logger.lazy("#EgamePayTvPayCore HB account=" + hebeiAccount);
        Logger.lazy("#EgamePayTvPayCore HB token=" + (TextUtils.isEmpty(hebeiToken) ? "" : "***"));


        //productId参数（包月产品）
        String productId = (String) params.get(PAY_PARAMS_KEY_PRODUCT_ID);
        if (!TextUtils.isEmpty(productId)) {
            map.put(PAY_PARAMS_KEY_PRODUCT_ID, productId);
        }

        String monthSizeId = (String) params.get("monthSize");
        if (!TextUtils.isEmpty(monthSizeId)) {
            map.put("monthSize", monthSizeId);
        }

        FeePoint feePoint = null;
        Logger.lazy(" toolId = " + toolsalias);
        // The map already holds the original alias, possibly null; the "-1" default only feeds the
        // FeePoint constructor below.
        if (TextUtils.isEmpty(toolsalias))
            toolsalias = "-1";
        // Decides whether the FeeInfo left by init can be kept: it counts as a fee file only when
        // its first package name is non-empty and not com.egame.tv, and in every other case it is
        // dropped.
        if (storage.feeInfo != null) {
            Logger.lazy("#sStroageManager.feeInfo not null");
            Logger.lazy("#feeInfo.gameCode=" + storage.feeInfo.gameCode);
            Logger.lazy("#feeInfo.appName=" + storage.feeInfo.appName);
            Logger.lazy("#appIdStr=" + appIdStr);
            Logger.lazy("#feePoint size=" + storage.feeInfo.feePoints.size());
            if (storage.feeInfo.packageNames != null && storage.feeInfo.packageNames.size() > 0) {
                Logger.lazy("#packageName=" + storage.feeInfo.packageNames.get(0));

                if (!TextUtils.isEmpty(storage.feeInfo.packageNames.get(0))) {  //非空


                    if (!storage.feeInfo.packageNames.get(0).equals("com.egame.tv")) { //购买的非 电视游戏中心
                        Logger.lazy("#dat feeInfo");
                        isDatFeeInfo = true;
                    } else {
                        Logger.lazy("#is temp feeInfo");
                        storage.feeInfo = null;
                        isDatFeeInfo = false;
                    }


                } else {       //为null
                    Logger.lazy("#is temp feeInfo");
                    storage.feeInfo = null;
                    isDatFeeInfo = false;
                }
            } else {
                Logger.lazy("#is temp feeInfo");
                storage.feeInfo = null;
                isDatFeeInfo = false;
            }
        }

        // A temporary FeeInfo is built when no fee file was kept or its appId differs from the
        // game code; for example game code "1001" against appId 1002 builds one.
        if (!isDatFeeInfo || storage.feeInfo == null || !appIdStr.equals(String.valueOf(storage.feeInfo.appId))) { //构造临时feeInfo
            Logger.lazy("#create feePoint");
            isFromFeeInfo = false;
            try {
                // Alias and price must parse as numbers; a missing price or a text alias throws
                // and ends with -106 after a toast.
                feePoint = new FeePoint(Long.parseLong(toolsalias),
                        Integer.parseInt(toolsprice), Long.parseLong(toolsalias), toolsname, toolsalias);
            } catch (Exception e) {
                Logger.lazy(" create feePoint erro");
                Logger.erro(e);
                ToastUtil.showMyToast(context, "生成计费点错误，请检查参数");
                errorCode = -106;
                reportFailure();
                return;
            }

            List<FeePoint> feePoints = new ArrayList<FeePoint>();
            feePoints.add(feePoint);

            long[] appVersionCodes = new long[5];
            List<String> packageNames = new ArrayList<String>();
            Logger.lazy("*** create new feeInfo");
            // pay looks for the cpName marker Pay_For_Old_Sdk and keeps this object instead of
            // re-parsing bytes; payType goes into the constructor and the package list stays
            // empty.
            storage.feeInfo = new FeeInfo(cpStr, "Pay_For_Old_Sdk", Long.parseLong(appIdStr), appName, appIdStr, payType,
                    feePoints, appVersionCodes, packageNames);
        } else {
            Logger.lazy("#has feeInfo");
            isFromFeeInfo = true;
        }


        // These four keys are copied even when absent, so the map can hold nulls for them.
        map.put("openNetworkPay", params.get("openNetworkPay"));
        map.put("page_detail", params.get("page_detail"));
        map.put("package_name", params.get("package_name"));
        map.put("page_fromer", params.get("page_fromer"));
        params = map;
        storage.payParams = params;
        // From here on storage.feeInfo is never null, whether it was kept or built.
        AppKeeper.setAppKey(context, String.valueOf(storage.feeInfo.appId));

        if (storage.channelId == 0) {
            AppKeeper.setChannelId(context, "");
        } else {
            AppKeeper.setChannelId(context, String.valueOf(storage.channelId));
        }

        AppKeeper.setFrom(context, "tv_game");


        Logger.lazy("************ read feeInfo");
        // gameType now follows this FeeInfo and decides the lookup in checkPay.
        gameType = storage.feeInfo.gameType;

        updateUa(context);
        // Unlike payWithInit, the flags are set only after every check has passed.
        initialized = true;
        feeInfoReady = true;
        pay(context, storage.payParams, storage.listener);
    }

    /**
     * 计费接口
     */
    public static void pay(final Context context, final Map params, final EgameTvPayListener listener) {
        Log.d("EgameTvPayCore", "#pay env = " + CommonUtil.buildType);
        // Reloads the manifest flags because a caller may call pay directly after init.
        loadMetaData(context);
        Logger.lazy("************ pay in Core， isInit =" + initialized + "");

        // Overwrites the stored listener and params, so callbacks for this call use these values.
        storage = StroageManager.ShareInstance();
        storage.listener = listener;
        storage.payParams = params;
        String toolsAlias = (String) params.get(PAY_PARAMS_KEY_TOOLS_ALIAS);
        String cpParams = (String) params.get(PAY_PARAMS_KEY_CP_PARAMS);
        String toolsPrice = (String) params.get(PAY_PARAMS_KEY_TOOLS_PRICE);

        Logger.lazy("************ EgamePayTvPayCore pay toolsAlias=" + toolsAlias);
        Logger.lazy("************ EgamePayTvPayCore pay cpParams=" + cpParams);
        Logger.lazy("************ EgamePayTvPayCore pay price=" + toolsPrice);

        String gameInfo = (String) params.get(PAY_PARAMS_KEY_GAME_INFO);
        String gameName = (String) params.get(PAY_PARAMS_KEY_GAME_NAME);
        Logger.lazy("************ 以下是大厅计费参数*******************" + gameInfo);
        Logger.lazy("************ EgamePayTvPayCore game info=" + gameInfo);
        Logger.lazy("************ EgamePayTvPayCore game name=" + gameName);

        //卡关联标识参数
        String cardCorrelator = (String) params.get(PAY_PARAMS_KEY_CARD_CORRELATOR);
        Logger.lazy("************ EgamePayTvPayCore cardCorrelator=" + cardCorrelator);
        // Each regional value goes into the storage fee map, null included when the key is absent.
        storage.setFeeMaps("card_correlator", cardCorrelator);

        //广东参数
        String guangdongUid = (String) params.get(PAY_PARAMS_KEY_GUANGDONG_ACCOUNT);
        Logger.lazy("************ EgamePayTvPayCore guangdong=" + guangdongUid);
        storage.setFeeMaps("guangdong_user_id", guangdongUid);

        // 广东是否包月标识
        String guangdongIsMonth = (String) params.get(PAY_PARAMS_KEY_GUANGDONG_MONTH);
        storage.setFeeMaps("guangdong_is_month", guangdongIsMonth);

        String guangdongUserToken = (String) params.get(PAY_PARAMS_KEY_GUANGDONG_USER_TOKEN);
        storage.setFeeMaps("guangdong_user_token", guangdongUserToken);

        //广东bkf(金额)
        String guangdongBKF = (String) params.get(PAY_PARAMS_KEY_GUANGDONG_BKF);
        Logger.lazy("guangdongBKF:" + guangdongBKF);
        storage.setFeeMaps("gd_bkf", guangdongBKF);

        //安徽参数
        String anhuiUid = (String) params.get(PAY_PARAMS_KEY_ANHUI_ACCOUNT);
        Logger.lazy("************ EgamePayTvPayCore anhui=" + anhuiUid);
        storage.setFeeMaps("anhui_user_id", anhuiUid);

        // 安徽包月标识
        String anhuiIsMonth = (String) params.get(PAY_PARAMS_KEY_ANHUI_MONTH);
        storage.setFeeMaps("anhui_is_month", anhuiIsMonth);
        // The Zhejiang account does not go into the fee map; it only affects the account choice
        // below.
        String zhejiangUid = (String) params.get(PAY_PARAMS_KEY_ZHEJIANG_ACCOUNT);
        Logger.lazy("************ EgamePayTvPayCore zhejiangUid=" + zhejiangUid);

        //河北漫游参数：
        String hebeiAccount = (String) params.get("hebei_account");
        String hebeiToken = (String) params.get("hebei_token");
        Logger.lazy("#hebeiAccount=" + hebeiAccount);
        Logger.lazy("#hebeiToken=" + (TextUtils.isEmpty(hebeiToken) ? "" : "***"));

        // Without a setup call the listener gets -200 at once, before anything else is read.
        if (!initialized) {
            storage.listener.payFailed(params, -200);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            return;
        }
        // Errors stored by init or updateUa are reported here, before any fee file is read.
        if (errorCode != -1) {
            reportFailure();
            return;
        }

        Logger.lazy("appname = " + storage.feeInfo.appName);
        // The fee info is chosen per call: with payInfo the saved download bytes are parsed and
        // gameName replaces the app name; a normal fee file is parsed again from its bytes, which
        // drops changes made by an earlier call; the old-SDK object is kept as it is.
        if (!TextUtils.isEmpty(gameInfo)) {    //新資費
            Logger.lazy("++ feeInfo chanege to DownLoad");
            storage.feeInfo = PayUtils.parseFeeInfo(storage.feeInfoByteDownLoad);
            if (!TextUtils.isEmpty(gameName) && storage.feeInfo != null) {
                storage.feeInfo.appName = gameName;
            }
        } else if (!storage.feeInfo.cpName.equals("Pay_For_Old_Sdk")) {
            Logger.lazy("++ feeInfo change to Normal");
            storage.feeInfo = PayUtils.parseFeeInfo(storage.feeInfoByte);
        } else {
            Logger.lazy("++ feeInfo  chanege to Old");
            // 之前的旧版本电视SDK资费对象
        }

        // This is reached when the download bytes were never saved or fail to parse, giving -101.
        if (storage.feeInfo == null) {
            Logger.lazy("EgamePayImpl initSDK error,reason:feeInfo is null");
            errorCode = -101;
            reportFailure();
            return;
        }

        //feeInfo
        gameType = storage.feeInfo.gameType;

        if (!initialized) {
            Logger.lazy("EgamePayImpl pay error,reason:not init");
            storage.listener.payFailed(params, -200);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            return;
        }

        // init leaves this false when the fee file failed, and the listener then gets that stored
        // code.
        if (!feeInfoReady) {
            Logger.lazy("EgamePayImpl pay error,reason:init error");
            storage.listener.payFailed(params, errorCode);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            return;
        }

        // With no regional account, a numeric userId skips the user request: for example "123"
        // becomes the user id and goes straight to checkPay, while "12x" fails with -17. Without
        // userId, UserInfoTask is started with a UserInfoCallback that gets the same context,
        // params and listener.
        if (TextUtils.isEmpty(guangdongUid) && TextUtils.isEmpty(anhuiUid) && TextUtils.isEmpty(zhejiangUid) && TextUtils.isEmpty(hebeiAccount)) {
            String userId = (String) params.get("userId");
            if (!TextUtils.isEmpty(userId)) {
                Logger.lazy("set userId:" + userId);
                UserInfoBean userInfoBean = new UserInfoBean();
                storage.userInfoBean = userInfoBean;
                try {
                    storage.userInfoBean.setId(Integer.valueOf(userId));
                } catch (NumberFormatException e) {
                    storage.listener.payFailed(params, -17);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    return;
                }
                PayUtils.saveUserInfo(context, userId, "", "", "", 0);
                checkPay(context, params);
                return;
            }
            //无地方账号，走原流程
            new UserInfoTask(context, true, new UserInfoCallback(context, params, listener))
                    .execute(new String[0]);
        } else {
            //地方账号 设置为8 ，不需要请求token了
            final UserInfoBean userInfo = new UserInfoBean();
            // Any regional account uses the fixed user id 8 and no token request; the Guangdong
            // token becomes the access token, and is null when absent.
            userInfo.setId(8);
            userInfo.setPhone("");
            storage.userInfoBean = userInfo;

            //广东  用户token
            storage.accessToken = (String) params.get(PAY_PARAMS_KEY_GUANGDONG_USER_TOKEN);
            PayUtils.saveUserInfo(context, "" + 8, "", "", "", 0);

            checkPay(context, params);
        }
    }

    /**
     * 初始化接口
     */
    public static void init(Context context, byte[] feeInfo, String channelId) {
        // Resets the error and source flags. Unlike payWithInit it shows no dialog and never calls
        // the listener, so failures are only stored in errorCode for pay to report.
        errorCode = -1;
        isFromFeeInfo = true;
        loadMetaData(context);

        // Set before the checks below, so pay passes its first check and then reports any stored
        // error.
        initialized = true;

        Logger.lazy("************ init in Core");
        Logger.lazy("************ Core Version = 358");

        storage = StroageManager.ShareInstance();

        Logger.lazy("************ init netTube");
        TubeConfig config = new TubeConfig.Builder().create();
        FastTube.getInstance().init(config);

        Logger.lazy("************ init channelid =" + channelId);


        try {
            // A non-numeric id stores -203 and skips the channel, host and fee file steps.
            storage.channelId = Integer.parseInt(channelId);
        } catch (Exception e) {
            Logger.lazy("EgamePayImpl initSDK error,reason:channelId not int");
            Logger.erro(e);
            errorCode = -203;
            return;
        }

        storage.channelIdTv = getTvChannel(context);
        Logger.lazy("#channelIdTv=" + storage.channelIdTv);

        setIpByChannel(storage.channelIdTv);


        //读取fee文件
        Logger.lazy("************ read feeInfo ");
        storage.feeInfoByte = feeInfo;
        storage.feeInfo = PayUtils.parseFeeInfo(feeInfo);

        // The code -101 stays stored and feeInfoReady stays as it was before this call.
        if (storage.feeInfo == null) {
            Logger.lazy("EgamePayImpl initSDK error,reason:feeInfo is null");
            errorCode = -101;
        } else {
            List<String> packageNames = storage.feeInfo.packageNames;
            for (String item : packageNames) {
                if (item.equals("com.egame.tv")) {
                    Logger.lazy(" save TV FeeInfo here ===");
                    storage.feeInfoByteDownLoad = feeInfo;
                }
            }

            gameType = storage.feeInfo.gameType;

            //获取ua
            updateUa(context);
            // Set only here, after a FeeInfo parsed, so a later pay can go on.
            feeInfoReady = true;

        }
    }


    /**
     * Requests the UA only when the UA stored in default shared preferences is empty or still
     * equals the built-in default string; otherwise the saved UA and terminal id are only logged.
     */
    private static void updateUa(Context context) {

        Logger.lazy("************ updateUaInfo");
        //获取ua
        if (TextUtils.isEmpty(PreferenceManager.getDefaultSharedPreferences(context).getString("UA", "")) || "00000000-EGAME-smarttv-1280*720".equals(PreferenceManager.getDefaultSharedPreferences(context).getString("UA", ""))) {
            try {
                String phoneModel;
                // For channel 00000015 the build id is sent in place of the model name.
                if (storage.getChannelTv(context).equals("00000015")){
                    phoneModel = Build.ID;
                }else {
                    phoneModel = Build.MODEL;
                }

                String apiVersion = PayUtils.getApiLevel() + "";
                // The screen size goes in as width*height, for example 1920*1080 on a full HD
                // screen.
                String sysVersion = context.getResources().getDisplayMetrics().widthPixels + "*" + context.getResources().getDisplayMetrics().heightPixels;
                String appversionCode = "0";

                String uaUrl = ApiUrls.getCheckVersionUrl(context, phoneModel, apiVersion, sysVersion, appversionCode, storage.getChannelTv(context));
                Logger.lazy("#ua url = " + uaUrl);
                UaInfoCallback callback = new UaInfoCallback(context);
                // UaInfoCallback handles the reply as request type 43 after this method returns;
                // nothing here waits for it.
                TubeRequest.getRequest(context, uaUrl, new RequestCallback(
                        context, callback, 43, 0, false));
            } catch (Exception e) {
                Logger.d("EgameTvPayCore", "获取UA信息失败 Exception");
                Logger.erro(e);
                // Only a synchronous exception sets -20; pay then fails with it because errorCode
                // is no longer -1.
                errorCode = -20;
            }

        } else {

            Logger.lazy("************ exsited ua=" + PreferenceManager.getDefaultSharedPreferences(context).getString("UA", ""));
            Logger.lazy("************ exsited terminalId=" + PreferenceManager.getDefaultSharedPreferences(context).getString("sdk_terminal_id", "1"));
        }
    }

    public static String getTvChannel(Context context) {
        Logger.lazy("************ updateTvChannel");
        String channel = "";
        // Outside the TV client package the channel is always 11111111.
        if (CommonUtil.isTvPackage(context)) {

            Logger.d("EgameTvPayCore", "in Tv Client");
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (ai != null && ai.metaData != null) {
                    Object value = ai.metaData.get("egame_channel_id");
                    if (value != null) {
                        channel = String.valueOf(value);
                        // For example meta-data cid_00000023 becomes 00000023.
                        if (channel.startsWith("cid_")) {
                            Logger.lazy("replace");
                            channel = channel.replace("cid_", "");
                        }
                    }
                }
            } catch (Exception e) {
                Logger.erro(e);
            }
            // Missing or unreadable meta-data falls back to 00000000.
            if (channel == null || "".equals(channel)) {
                channel = "00000000";
            }
            Logger.d("EgameTvPayCore", "##channel" + "= " + channel);
        } else {
            Logger.d("EgameTvPayCore", "not in client , set default  = 11111111");
            channel = "11111111";
        }
        return channel;
    }


    /**
     * Switches the request hosts for the channels listed, as the log lines name them; any other
     * channel leaves the hosts unchanged. The setup entries call it before any request is sent, so
     * those requests use the chosen hosts.
     */
    private static void setIpByChannel(String tvChannel) {
        //按渠道切换请求地址
        if (tvChannel.equals("00000023")
                || tvChannel.equals("00000100")) {
            Logger.lazy("#set guangdong ip");
            ApiUrls.enableGuangdongNew();
        } else if (tvChannel.equals("00000056")) {
            Logger.lazy("#set zhejiang ip");
            TubeRequest.enableTestEnv();
        } else if (tvChannel.equals("00000010")) {
            Logger.lazy("#set anhui ip");
            TubeRequest.enableAnhui();
        } else if (tvChannel.equals("00000104")) {
            Logger.lazy("#set hebei ip");
            TubeRequest.enableHebei();
        }

    }

    /**
     * 判断是否初始化成功
     */
    public static boolean isInit() {
        // Looks only at the stored FeeInfo, not at the initialized flag or errorCode.
        return StroageManager.ShareInstance().feeInfo != null;
    }

    static void startPayView(Context context) {
        Logger.lazy("*** startPay EgamePayViewCore");
        // The loading dialog is closed before the pay screen opens.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Intent payActivity = new Intent(context, EgamePayViewCore.class);

        String gameInfo = (String) storage.payParams.get(PAY_PARAMS_KEY_GAME_INFO);
        // A context that is not an Activity can only start an activity with
        // FLAG_ACTIVITY_NEW_TASK; here the flag is added only for the TV client when payInfo is
        // present.
        if (CommonUtil.isTvPackage(context) && !TextUtils.isEmpty(gameInfo) && !(context instanceof Activity)) {
            payActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(payActivity);
    }


    static void checkPay(Context context, Map params) {
        Logger.lazy("#payCheck()");
        // Runs after pay has set the user; it reads the three core keys from the same params map
        // that pay received.
        String toolsAlias = (String) params.get(PAY_PARAMS_KEY_TOOLS_ALIAS);
        String cpParams = (String) params.get(PAY_PARAMS_KEY_CP_PARAMS);
        String price = (String) params.get(PAY_PARAMS_KEY_TOOLS_PRICE);
        Logger.lazy("toolsAlias=" + toolsAlias);
        Logger.lazy("cpParams=" + cpParams);
        Logger.lazy("price=" + price);


        /*================ chk pay time ================*/


        long currentTime = System.currentTimeMillis();

        //两次调用如果小于1s就不让他起 计费界面了
        if (Math.abs(currentTime - lastPayTime) < 1000) {

            Logger.lazy("EgamePayImpl pay error,reason:pay call fast");
            storage.listener.payFailed(params, -206);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            return;
        } else {
            // The time is stored only when a call is accepted, so a rejected call does not extend
            // the wait; calls at 5000, 5600 and 6100 ms are accepted, rejected with -206, then
            // accepted.
            lastPayTime = currentTime;
        }

        /*================ chk userinfo ================*/
        if (storage.userInfoBean == null) {
            Logger.lazy("EgamePayImpl pay error,reason:userInfo = null");
            // The direct paths in pay set the user bean before calling here; without one the call
            // fails with -17.
            storage.listener.payFailed(params, -17);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            return;
        }

        /*================ chk productID ================*/
        String productId = (String) params.get(PAY_PARAMS_KEY_PRODUCT_ID);
        // A productId marks a monthly product and skips both fee-point lookups; a missing price
        // becomes 0.
        if (!TextUtils.isEmpty(productId)) {
            Logger.lazy("#month pay");
            Logger.lazy("productId = " + productId);

            String checkedPrice;
            if (TextUtils.isEmpty(price)) {
                checkedPrice = "0";
            } else {
                checkedPrice = price;
            }

            try {
                // A non-numeric price such as "abc" fails with -106.
                storage.feePoint = new FeePoint(0, Integer.valueOf(checkedPrice), 0, "包月产品", "-1");
            } catch (NumberFormatException e) {
                storage.listener.payFailed(params, -106);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                return;
            }

            // Here the cp params are required and at most 32 characters long; 33 characters fail
            // with -205.
            if (!TextUtils.isEmpty(cpParams) && cpParams.length() <= 32) {
                storage.correlator = cpParams;
            } else {
                storage.listener.payFailed(params, -205);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                return;
            }

            String toolsName = (String) params.get("toolsName");
            if (!TextUtils.isEmpty(toolsName)) {
                storage.feePoint.toolsName = toolsName;
            }

            // Monthly pay always opens the view directly, even when isFromFeeInfo is false.
            startPayView(context);
            return;
        }


		/*================ chk price ================*/
        if (gameType == 11) {
            // Type 11 needs the tools alias, which is matched against alias or code in the fee
            // file; no match fails with -202.
            if (TextUtils.isEmpty(toolsAlias)) {
                Logger.lazy("EgameTvpay error,reason:toolsAlias is null");
                storage.listener.payFailed(params, -105);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                return;
            }

            storage.feePoint = storage.feeInfo.getFeePointByToolsAliasOrToolsCode(toolsAlias);
            if (storage.feePoint == null) {
                Logger.lazy("EgameTvpay pay error,reason:feePoint is null");
                storage.listener.payFailed(params, -202);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                return;
            }
        } else {
            if (TextUtils.isEmpty(price)) {
                Logger.lazy("EgameTvpay pay error,reason:toolsPrice is null");
                storage.listener.payFailed(params, -106);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                return;
            }
            try {
                int money = Integer.parseInt(price);
                // The price must lie between 0 and 10000 inclusive; for example 10001 fails with
                // -106.
                if (money < 0 || money > 10000) {
                    Logger.lazy("EgameTvpay pay error,reason:money is error");
                    storage.listener.payFailed(params, -106);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    return;
                }
                storage.feePoint = storage.feeInfo.getFeePointByToolsMoney(money);
                if (storage.feePoint == null) {
                    Logger.lazy("#feePoint is null");
                    // When no fee point has this price, a new one named from the amount is used;
                    // for example 30 gives "30元".
                    storage.feePoint = new FeePoint(0, money, 0, "" + money + "元", "-1");
                }
            } catch (Exception e) {
                Logger.lazy("EgameTvpay pay error,reason:toolsPrice is not number");
                Logger.erro(e);
                storage.listener.payFailed(params, -106);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                return;
            }

            //cp params
            if (TextUtils.isEmpty(cpParams)) {
                // Price-based pay requires cp params but sets no length limit on them.
                storage.listener.payFailed(params, -205);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                return;
            } else {
                storage.correlator = cpParams;
            }
        }

        // A caller-supplied toolsName replaces the fee point's display name.
        String toolsName = (String) params.get("toolsName");
        if (!TextUtils.isEmpty(toolsName)) {
            storage.feePoint.toolsName = toolsName;
        }

        Logger.lazy("sIsFromFeeInfo = " + isFromFeeInfo);
        // A fee point from a fee file opens the view at once; a temporary one needs the server
        // price first.
        if (isFromFeeInfo) {

            startPayView(context);

        } else {

            //try get realprice
            String toolFlag = "" + storage.feePoint.toolsFlag;
            String toolmonery = String.valueOf(storage.feePoint.toolsMoney);
            String appId = String.valueOf(storage.feeInfo.appId);
            Logger.lazy("#check price");
            try {

                // The price query is signed with the MD5 hex of the DES-encrypted fee point flag
                // followed by 10000001, and also sends the money and app id.
                String data = toolFlag + "10000001";
                String md5data = PayUtils.md5Hex(PayUtils.encryptDes(data, "YOUR_DES_KEY"));

                Logger.lazy("--------MD5加密后字符串:" + md5data);
                String url = ApiUrls.getSharedToolPriceUrl(context, "" + toolFlag,
                        "10000001", md5data, toolmonery, appId);
                // FeePointCallback handles the reply as request type 12; on this path the view is
                // not opened from here.
                FeePointCallback callback = new FeePointCallback(context);
                TubeRequest.getRequest(context, url, new RequestCallback(
                        context, callback, 12, -1,
                        false));
            } catch (Exception e) {
                // Any failure while building the request dismisses the dialog and fails with -106.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Logger.lazy("EgameTvpay pay error,reason:getFeePointByToolsMoneyFaild");
                Logger.erro(e);
                storage.listener.payFailed(storage.payParams, -106);
            }
        }
    }

    /**
     * Sends the stored errorCode with the stored params. Each caller (payWithInit, payForOldSdk
     * and pay) sets storage and its listener before reaching a call to this.
     */
    static void reportFailure() {
        storage.listener.payFailed(storage.payParams, errorCode);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Time of the last accepted checkPay call in milliseconds; 0 lets the first call through.
     */
    private static long lastPayTime = 0;


    /**
     * Binds the box's consume service with a ConsumeServiceConnection that carries the product id
     * and listener; results come through that connection.
     */
    public static void zhejiangMonthAuth(final Context context, String productId, final EgameTvAuthListener egameTvAuthListener) {
        Logger.lazy("#zhejiang auth productId = " + productId);
        serviceConnection = new ConsumeServiceConnection(productId, context, egameTvAuthListener);
        boolean ret = false;
        try {
            // Android 5 起服务须显式绑定：取盒子上响应该 action 的服务所在包
            Intent intent = new Intent("itv.service.consume");
            ResolveInfo consume = context.getPackageManager().resolveService(intent, 0);
            if (consume != null) {
                intent.setPackage(consume.serviceInfo.packageName);
            }
            // bindService returns false when it cannot bind; an exception also leaves ret false,
            // so both cases reach the failure branch below.
            ret = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Logger.lazy(e);
        } finally {
            // 绑定失败时解绑并回调失败
            if (!ret) {
                if (null != serviceConnection)
                    context.unbindService(serviceConnection);
                egameTvAuthListener.onResult(-1, "服务异常");
            }
        }

    }

    public static void anhuiMonthAuth(final Context context, final String anhuiAccount, String month, final EgameTvAuthListener listener) {
        Logger.lazy("#anhui month auth");


        // The TV channel is used both in the signed data and as a URL parameter.
        String anhuincode = StroageManager.ShareInstance().getChannelTv(context);

        String macDis = PayUtils.getMacAddress("");
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        // The timestamp has 14 digits, from year down to second, and is part of both the signed
        // data and the URL.
        String dateStr = sdf.format(date);


        // The signed data is account, MAC, channel, timestamp and 10000001 joined with no
        // separators; the server can only match the sign if this order is kept.
        String data = anhuiAccount + macDis + anhuincode + dateStr + "10000001";

        String encrypted = "";
        try {
            encrypted = PayUtils.encryptDes(data, "YOUR_DES_KEY");
        } catch (Exception e) {
            // On an encryption failure the listener gets -1 with a query-failed message.
            listener.onResult(-1, "查询失败");
            Logger.lazy("#anhuiMonthAuth secret err");
            Logger.erro(e);
        }
        String md5data = PayUtils.md5Hex(encrypted);

        // Builds the month order query URL with the signature, MAC, account, timestamp, the value
        // 1 and the month flag, and nulls for the last three arguments.
        String url = ApiUrls.getAnhuiMonthOrderUrl(context, "10000001",
                StroageManager.ShareInstance().getChannelTv(context), md5data, macDis, anhuiAccount, dateStr, 1, month, null, null, null);

        AuthUrlCallback callback = new AuthUrlCallback(context, listener, anhuiAccount);
        // AuthUrlCallback, which holds the account and listener, handles the reply as request type
        // 74.
        TubeRequest.getRequest(context, url, new RequestCallback(
                context, callback, 74,
                -1, false));
    }

    public static void hebeiMemberAuth(final Context context, Map params, final EgameTvAuthListener listener) {


        try {
            String userId = (String) params.get("userId");
            // A missing userId is sent as an empty string and signed that way.
            if (TextUtils.isEmpty(userId)) {
                userId = "";
            }
            String macDis = PayUtils.getMacAddress("");
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            String dateStr = sdf.format(date);

            String data = userId + macDis + dateStr;
            String encrypted = PayUtils.encryptDes(data,
                    "YOUR_DES_KEY");
            // The sign is the MD5 hex of the DES-encrypted userId, MAC and 14-digit timestamp
            // joined with no separators.
            String md5sign = PayUtils.md5Hex(encrypted);

            // Account and token come straight from params and may be null.
            String account = (String) params.get("hebei_account");

            String authToken = (String) params.get("hebei_token");


            String url = ApiUrls.getHebeiMemberAuthUrl(context, "10000001", userId, md5sign, macDis, account, authToken, dateStr);
            Logger.lazy("#hebeiMemberAuth url = " + url);

            HebeiAuthCallback callback = new HebeiAuthCallback(listener);

            // HebeiAuthCallback handles the reply as request type 79.
            TubeRequest.getRequest(context, url, new RequestCallback(
                    context, callback, 79, -1, false));
        } catch (Exception e) {
            Logger.lazy(e);
            // Any exception while building or sending the request gives the listener -1 with an
            // empty message.
            listener.onResult(-1, "");
        }


    }

    /**
     * The arguments are passed to updateHosts in the order client, user, fee, which differs from
     * this method's parameter order.
     */
    public static void setClientUserFeeHost(String clientHost, String feeHost, String userHost) {
        ApiUrls.updateHosts(clientHost, userHost, feeHost);
    }
}

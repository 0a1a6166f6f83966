/*
 * Receives the reply of the Guangdong Telecom pay request and either reports an error or opens the
 * payment page. doInBackground passes the raw string through, and onFailed and onSuccess both hide
 * the loading view and, when the core says so, set a process-wide HTTP proxy. In onSuccess, a
 * reply under 20 characters is matched against known error codes, and each match is shown as a
 * toast and passed to onPayFailed. A longer reply marks the page opened and opens the stored url
 * in a window sized from the screen's scaled density and the hd flag.
 */
package cn.egame.terminal.sdk.pay.tv;

import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;

import cn.egame.terminal.net.exception.TubeException;
import cn.egame.terminal.net.listener.StringTubeListener;
import cn.egame.terminal.sdk.pay.tv.urls.CommonUtil;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;
import cn.egame.terminal.sdk.pay.tv.utils.ToastUtil;

final class GuangdongPayListener implements StringTubeListener {
    private EgamePayViewCore viewCore;
    /**
     * Chooses the page size: true for 720 by 1280 base units, false for 530 by 640, each
     * multiplied by the density factor.
     */
    private boolean hd;
    /**
     * Address opened in the long-reply branch of onSuccess.
     */
    private String url;

    GuangdongPayListener(EgamePayViewCore viewCore, boolean hd, String url) {
        this.viewCore = viewCore;
        this.hd = hd;
        this.url = url;
    }

    /**
     * Returns the response unchanged, so onSuccess casts the same String; a non-String value would
     * throw ClassCastException here.
     */
    @Override
    public Object doInBackground(Object data) {
        return ((String) data);
    }

    @Override
    public void onFailed(TubeException e) {
        // Route HTTP traffic through the fixed proxy when the core asks for it
        if (EgamePayViewCore.isGuangdongNew()) {
            Logger.lazy("#set proxy 183");
            // System properties apply to the whole process, so later java.net HTTP connections
            // that take their proxy from these properties use this host and port, not only this
            // pay flow.
            System.setProperty("http.proxyHost", "203.0.113.10");
            System.setProperty("http.proxyPort", "21080");
        }
        // Hides the loading view started for this request before logging and telling the user.
        viewCore.loadingView.setLoadingVisibility(View.GONE);
        Logger.e("EgamePayViewCore", e.getLocalizedMessage());
        e.printStackTrace();
        ToastUtil.showMyToast(EgamePayViewCore.getActivity(viewCore), "广东电信支付失败，请稍后再试。");
        // -1 is the same code used in onSuccess for a short reply that matches no known code.
        EgamePayViewCore.onPayFailed(viewCore, -1);
    }

    @Override
    public void onSuccess(Object response) {
        // Assumes a non-null String; a null response throws at the length check below.
        String result = (String) response;
        viewCore.loadingView.setLoadingVisibility(View.GONE);
        // The proxy is also set on success, before the reply is inspected, so both outcomes leave
        // the same process-wide settings.
        if (EgamePayViewCore.isGuangdongNew()) {
            Logger.lazy("#set proxy 183");
            System.setProperty("http.proxyHost", "203.0.113.10");
            System.setProperty("http.proxyPort", "21080");
        }
        // A short response is an error code, a longer one is the payment page address
        if (result.length() < 20) {
            // Codes are tested in order with contains, and the first match wins, so extra
            // characters around a code still match. For example, "-1009" fails the eight earlier
            // tests and reports the monthly-limit failure with code -1009.
            if (result.contains("-1001")) {
                ToastUtil.showMyToast(EgamePayViewCore.getActivity(viewCore), "广东电信支付失败，用户帐号为空。");
                EgamePayViewCore.onPayFailed(viewCore, -1001);
            } else if (result.contains("-1002")) {
                ToastUtil.showMyToast(EgamePayViewCore.getActivity(viewCore), "广东电信支付失败，userToken为空。");
                EgamePayViewCore.onPayFailed(viewCore, -1002);
            } else if (result.contains("-1003")) {
                ToastUtil.showMyToast(EgamePayViewCore.getActivity(viewCore), "广东电信支付失败，产品ID为空。");
                EgamePayViewCore.onPayFailed(viewCore, -1003);
            } else if (result.contains("-1004")) {
                ToastUtil.showMyToast(EgamePayViewCore.getActivity(viewCore), "广东电信支付失败，产品ID不正确。");
                EgamePayViewCore.onPayFailed(viewCore, -1004);
            } else if (result.contains("-1005")) {
                ToastUtil.showMyToast(EgamePayViewCore.getActivity(viewCore), "广东电信支付失败，游戏ID不正确。");
                EgamePayViewCore.onPayFailed(viewCore, -1005);
            } else if (result.contains("-1006")) {
                ToastUtil.showMyToast(EgamePayViewCore.getActivity(viewCore), "广东电信支付失败，支付类型错误。");
                EgamePayViewCore.onPayFailed(viewCore, -1006);
            } else if (result.contains("-1007")) {
                ToastUtil.showMyToast(EgamePayViewCore.getActivity(viewCore), "广东电信支付失败，用户不存在或状态不合法。");
                EgamePayViewCore.onPayFailed(viewCore, -1007);
            } else if (result.contains("-1008")) {
                ToastUtil.showMyToast(EgamePayViewCore.getActivity(viewCore), "广东电信支付失败，道具获取失败。");
                EgamePayViewCore.onPayFailed(viewCore, -1008);
            } else if (result.contains("-1009")) {
                ToastUtil.showMyToast(EgamePayViewCore.getActivity(viewCore), "广东电信支付失败，您的月消费限额已满。");
                EgamePayViewCore.onPayFailed(viewCore, -1009);
            } else if (result.contains("-1010")) {
                ToastUtil.showMyToast(EgamePayViewCore.getActivity(viewCore), "广东电信支付失败，扣费发生异常。");
                EgamePayViewCore.onPayFailed(viewCore, -1010);
            } else if (result.contains("-1011")) {
                ToastUtil.showMyToast(EgamePayViewCore.getActivity(viewCore), "广东电信支付失败，连接服务器发生错误，请过段时间再试！");
                EgamePayViewCore.onPayFailed(viewCore, -1011);
            } else if (result.contains("-1012")) {
                ToastUtil.showMyToast(EgamePayViewCore.getActivity(viewCore), "广东电信支付失败，用户不存在或为非法用户。");
                EgamePayViewCore.onPayFailed(viewCore, -1012);
            } else if (result.contains("-1013")) {
                ToastUtil.showMyToast(EgamePayViewCore.getActivity(viewCore), "广东电信支付失败，用户Token无效。");
                EgamePayViewCore.onPayFailed(viewCore, -1013);
            } else if (result.contains("-1014")) {
                ToastUtil.showMyToast(EgamePayViewCore.getActivity(viewCore), "广东电信支付失败，用户Token已过期。");
                EgamePayViewCore.onPayFailed(viewCore, -1014);
            } else if (result.contains("-1015")) {
                ToastUtil.showMyToast(EgamePayViewCore.getActivity(viewCore), "广东电信支付失败，交易失败，添加订单时发生错误。");
                EgamePayViewCore.onPayFailed(viewCore, -1015);
            } else if (result.contains("-1016")) {
                ToastUtil.showMyToast(EgamePayViewCore.getActivity(viewCore), "广东电信支付失败，订单数据更新失败。");
                EgamePayViewCore.onPayFailed(viewCore, -1016);
            } else if (result.contains("-1017")) {
                ToastUtil.showMyToast(EgamePayViewCore.getActivity(viewCore), "广东电信支付失败，无相关的日志记录。");
                EgamePayViewCore.onPayFailed(viewCore, -1017);
            } else if (result.contains("-1018")) {
                ToastUtil.showMyToast(EgamePayViewCore.getActivity(viewCore), "广东电信支付失败，无相关的订购信息。");
                EgamePayViewCore.onPayFailed(viewCore, -1018);
            } else if (result.contains("-1019")) {
                ToastUtil.showMyToast(EgamePayViewCore.getActivity(viewCore), "广东电信支付失败，交易异常。");
                EgamePayViewCore.onPayFailed(viewCore, -1019);
            } else if (result.contains("-1020")) {
                ToastUtil.showMyToast(EgamePayViewCore.getActivity(viewCore), "广东电信支付失败，订单数据更新失败。");
                EgamePayViewCore.onPayFailed(viewCore, -1020);
            } else if (result.contains("-1021")) {
                ToastUtil.showMyToast(EgamePayViewCore.getActivity(viewCore), "广东电信支付失败，电信积分不足。");
                EgamePayViewCore.onPayFailed(viewCore, -1021);
            } else if (result.contains("-1022")) {
                ToastUtil.showMyToast(EgamePayViewCore.getActivity(viewCore), "广东电信支付失败，IP为空。");
                EgamePayViewCore.onPayFailed(viewCore, -1022);
            } else if (result.contains("-1023")) {
                ToastUtil.showMyToast(EgamePayViewCore.getActivity(viewCore), "广东电信支付失败，端口号为空。");
                EgamePayViewCore.onPayFailed(viewCore, -1023);
            } else if (result.contains("-1024")) {
                ToastUtil.showMyToast(EgamePayViewCore.getActivity(viewCore), "广东电信支付失败，返回地址为空。");
                EgamePayViewCore.onPayFailed(viewCore, -1024);
            } else if (result.contains("-1025")) {
                ToastUtil.showMyToast(EgamePayViewCore.getActivity(viewCore), "广东电信支付失败，是否包月参数为空。");
                EgamePayViewCore.onPayFailed(viewCore, -1025);
            } else if (result.contains("-2001")) {
                ToastUtil.showMyToast(EgamePayViewCore.getActivity(viewCore), "广东电信支付失败，您的余额不足，请及时充值。");
                EgamePayViewCore.onPayFailed(viewCore, -2001);
            } else if (result.contains("-2002")) {
                ToastUtil.showMyToast(EgamePayViewCore.getActivity(viewCore), "广东电信支付失败，您已屏蔽了游戏订购功能，如需开通请拨打10000号。");
                EgamePayViewCore.onPayFailed(viewCore, -2002);
            } else if (result.contains("-2003")) {
                ToastUtil.showMyToast(EgamePayViewCore.getActivity(viewCore), "广东电信支付失败，您是政企用户，无法订购。");
                EgamePayViewCore.onPayFailed(viewCore, -2003);
            } else if (result.contains("-2004")) {
                ToastUtil.showMyToast(EgamePayViewCore.getActivity(viewCore), "广东电信支付失败，您的积分不足，无法订购。");
                EgamePayViewCore.onPayFailed(viewCore, -2004);
            } else if (result.contains("-2005")) {
                ToastUtil.showMyToast(EgamePayViewCore.getActivity(viewCore), "广东电信支付失败，很抱歉，产品暂不支持IPTV积分订购。");
                EgamePayViewCore.onPayFailed(viewCore, -2005);
            } else if (result.contains("-2006")) {
                ToastUtil.showMyToast(EgamePayViewCore.getActivity(viewCore), "广东电信支付失败，很抱歉，您已经订购过该产品了。");
                EgamePayViewCore.onPayFailed(viewCore, -2006);
            } else if (result.contains("-2007")) {
                ToastUtil.showMyToast(EgamePayViewCore.getActivity(viewCore), "广东电信支付失败，很抱歉，积分订购处理失败，请返回重试。");
                EgamePayViewCore.onPayFailed(viewCore, -2007);
            } else if (result.contains("-2008")) {
                ToastUtil.showMyToast(EgamePayViewCore.getActivity(viewCore), "广东电信支付失败，很抱歉，您未开通订购权限，请退出游戏到个人中心设置消费密码并开通订购权限。");
                EgamePayViewCore.onPayFailed(viewCore, -2008);
            } else if (result.contains("-9103")) {
                ToastUtil.showMyToast(EgamePayViewCore.getActivity(viewCore), "广东电信支付失败，密码错误。");
                EgamePayViewCore.onPayFailed(viewCore, -9103);
            } else if (result.contains("-9999")) {
                ToastUtil.showMyToast(EgamePayViewCore.getActivity(viewCore), "广东电信支付失败，系统错误。");
                EgamePayViewCore.onPayFailed(viewCore, -9999);
            } else if (result.contains("-8888")) {
                ToastUtil.showMyToast(EgamePayViewCore.getActivity(viewCore), "广东电信支付失败，其它错误。");
                EgamePayViewCore.onPayFailed(viewCore, -8888);
            } else {
                ToastUtil.showMyToast(EgamePayViewCore.getActivity(viewCore), "广东电信支付失败，请稍后再试。");
                EgamePayViewCore.onPayFailed(viewCore, -1);
            }
        } else {
            // Reached when the reply has 20 or more characters; its content is not checked
            // further, and the screen metrics are logged to help diagnose the page size.
            DisplayMetrics dm = new DisplayMetrics();
            EgamePayViewCore.getActivity(viewCore).getWindowManager().getDefaultDisplay()
                    .getMetrics(dm);
            Logger.lazy(" xdpi = " + dm.xdpi + " ydpi =" + dm.ydpi
                    + " ds = " + dm.density + " heightPixels = "
                    + dm.heightPixels + " widthPixels= " + dm.widthPixels
                    + " densityDpi = " + dm.densityDpi
                    + " scaledDensity = " + dm.scaledDensity);
            // scaledDensity, not density, is the factor, so the user's font-size setting also
            // changes the page size.
            float ds = dm.scaledDensity;
            Logger.lazy("guangdong model = " + Build.MODEL);
            // This one device model is forced to a factor of 2, whatever its metrics report.
            if (Build.MODEL.equals("EC6108V8U_pub_gdydx")) {
                ds = 2f;
            }

            float tw;
            float th;
            // Example: with ds 1.5, HD gives 1080 by 1920 and SD gives 795 by 960; with the forced
            // ds of 2, SD gives 1060 by 1280.
            if (hd) {
                Logger.lazy("#guangdong HD");
                tw = (720 * ds);
                th = 1280 * ds;
            } else {
                Logger.lazy("#guangdong SD");
                tw = (530 * ds);
                th = (640 * ds);
            }
            // The core is marked as having an open page before the url is launched. The float
            // sizes are cast to int in the call, which truncates, so 530 * 1.33 = 704.9 becomes
            // 704.
            EgamePayViewCore.setPageOpened(viewCore, true);
            // The page opened is the url passed to the constructor. The reply text only selects
            // this branch.
            CommonUtil.openUrlWithSize(EgamePayViewCore.getActivity(viewCore), url,
                    (int) tw, (int) th, true);
            Logger.lazy("gd = " + url + " ds= "
                    + ds);
        }
    }
}

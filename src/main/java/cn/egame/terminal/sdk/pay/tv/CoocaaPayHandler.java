/*
 * Starts a Coocaa TV purchase once the prior request returns zero. It builds an OrderData object
 * and a CcApi instance by reflection from the args values. It then calls purchase with a dynamic
 * proxy of the purchase callback interface, and calls on that proxy go to PayBackHandler. A
 * failure along the way, such as absent classes or bad args, is caught, shown as a toast and
 * logged. A non-zero result only shows a toast and logs the code.
 */
package cn.egame.terminal.sdk.pay.tv;

import android.content.Context;

import cn.egame.terminal.sdk.pay.tv.callback.ResultCallback;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;
import cn.egame.terminal.sdk.pay.tv.utils.ToastUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

final class CoocaaPayHandler implements ResultCallback {
    private EgamePayViewCore viewCore;

    CoocaaPayHandler(EgamePayViewCore viewCore) {
        this.viewCore = viewCore;
    }

    @Override
    public void onResult(ArrayList list, int result, Object... args) {
        if (result == 0) {
            Class orderDataClass;
            try {
                // The Coocaa payment API is only present on the TV system, so it is reached by reflection
                orderDataClass = Class
                        .forName("com.coocaa.ccapi.OrderData");
                // newInstance needs an accessible no-argument constructor on OrderData, or it
                // throws into the catch below.
                Object order = orderDataClass.newInstance();
                Method setappcode = orderDataClass.getMethod("setappcode", String.class);
                Method setProductName = orderDataClass.getMethod(
                        "setProductName", String.class);
                Method setProductType = orderDataClass.getMethod(
                        "setProductType", String.class);
                Method setSpecialType = orderDataClass.getMethod(
                        "setSpecialType", String.class);
                Method setTradeId = orderDataClass.getMethod("setTradeId",
                        String.class);
                Method setamount = orderDataClass.getMethod("setamount",
                        double.class);

                // The args order is appCode, tradeId, productCode, notify url, price, so index 2
                // is read as the product and index 1 as the trade id. Fewer than five args, or a
                // non-String value, throws and lands in the catch.
                String appCode = ((String) args[0]);
                String productCode = ((String) args[2]);
                String tradeId = ((String) args[1]);
                String notify_url = ((String) args[3]);
                String price = ((String) args[4]);

                setappcode.invoke(order, appCode);
                setProductName.invoke(order, productCode);
                setProductType.invoke(order, "虚拟");
                // The notify url is placed as-is into a one-field JSON string, so a url x gives
                // {"notify_url":"x"}.
                setSpecialType
                        .invoke(order,
                                "{\"notify_url\":\"" + notify_url + "\"}");
                setTradeId.invoke(order, tradeId);
                // The price string is parsed as a double, so "6.00" gives 6.0; a non-numeric or
                // null price throws and is handled by the catch.
                double amount = Double.valueOf(price);
                setamount.invoke(order, amount);

                Class callbackClass = Class
                        .forName("com.coocaa.ccapi.CcApi$PurchaseCallBack");
                Class<?> ccApiClass = Class.forName("com.coocaa.ccapi.CcApi");
                Constructor<?> constructor = ccApiClass
                        .getConstructor(new Class[]{Context.class});
                Object ccApi = constructor
                        .newInstance(new Object[]{EgamePayViewCore.getActivity(viewCore)});
                Method purchase = ccApiClass.getMethod("purchase", new Class[]{
                        orderDataClass, callbackClass});
                // The proxy implements the callback interface at run time, so no compiled
                // reference to it is needed; each call on the proxy is passed to PayBackHandler as
                // its invocation handler.
                purchase.invoke(
                        ccApi,
                        new Object[]{order, Proxy.newProxyInstance(
                                callbackClass.getClassLoader(), new Class[]{callbackClass},
                                new PayBackHandler(viewCore))});
            } catch (Exception e) {
                ToastUtil.show(EgamePayViewCore.getActivity(viewCore),
                        "支付失败，创维系统版本过低或非创维电视");
                Logger.lazy("非创维电视或找不到相应的支付模块");
                Logger.erro(e);
            }
        } else {
            ToastUtil.show(EgamePayViewCore.getActivity(viewCore), "请求支付失败，请稍后重试");
            Logger.lazy("请求创维支付失败" + result);
        }
    }
}

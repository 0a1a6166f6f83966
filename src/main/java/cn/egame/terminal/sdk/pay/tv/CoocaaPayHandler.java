package cn.egame.terminal.sdk.pay.tv;

import android.content.Context;

import cn.egame.terminal.sdk.pay.tv.callback.ResultCallback;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;
import cn.egame.terminal.sdk.pay.tv.utils.ToastUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

/**
 * Builds an order through the com.coocaa.ccapi classes and starts the purchase. Only result 0
 * proceeds.
 */
final class CoocaaPayHandler implements ResultCallback {
    private EgamePayViewCore viewCore;

    CoocaaPayHandler(EgamePayViewCore viewCore) {
        this.viewCore = viewCore;
    }

    @Override
    public void onResult(ArrayList list, int result, Object... args) {
        if (result == 0) {
            Class OrderData;
            try {
                // The Coocaa payment API is only present on the TV system, so it is reached by reflection
                OrderData = Class
                        .forName("com.coocaa.ccapi.OrderData");
                Object newInstance = OrderData.newInstance();
                Method setappcode = OrderData.getMethod("setappcode", String.class);
                Method setProductName = OrderData.getMethod(
                        "setProductName", String.class);
                Method setProductType = OrderData.getMethod(
                        "setProductType", String.class);
                Method setSpecialType = OrderData.getMethod(
                        "setSpecialType", String.class);
                Method setTradeId = OrderData.getMethod("setTradeId",
                        String.class);
                Method setamount = OrderData.getMethod("setamount",
                        double.class);

                // args must hold at least five strings in this order: app code, trade id, product
                // code, notify URL, price. The index order differs from the order of the
                // variables.
                String appCode = ((String) args[0]);
                String productCode = ((String) args[2]);
                String tradeId = ((String) args[1]);
                String notify_url = ((String) args[3]);
                String price = ((String) args[4]);

                setappcode.invoke(newInstance, appCode);
                setProductName.invoke(newInstance, productCode);
                setProductType.invoke(newInstance, "虚拟");
                setSpecialType
                        .invoke(newInstance,
                                "{\"notify_url\":\"" + notify_url + "\"}");
                setTradeId.invoke(newInstance, tradeId);
                // price must parse as a decimal, such as "0.01". Otherwise it throws and ends in
                // the catch below.
                double bd = Double.valueOf(price);
                setamount.invoke(newInstance, bd);

                Class cl = Class
                        .forName("com.coocaa.ccapi.CcApi$PurchaseCallBack");
                Class<?> CcApi = Class.forName("com.coocaa.ccapi.CcApi");
                Constructor<?> constructor = CcApi
                        .getConstructor(new Class[]{Context.class});
                Object instance = constructor
                        .newInstance(new Object[]{EgamePayViewCore.getActivity(viewCore)});
                Method purchase = CcApi.getMethod("purchase", new Class[]{
                        OrderData, cl});
                // The callback interface is only available at run time, so a dynamic proxy
                // implements it and forwards its calls to PayBackHandler.
                purchase.invoke(
                        instance,
                        new Object[]{newInstance, Proxy.newProxyInstance(
                                cl.getClassLoader(), new Class[]{cl},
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

/*
 * Plain stand-in for the Coocaa (Skyworth) box's system pay API (com.coocaa.ccapi), for the test and
 * example class path only; the real one ships with the box. It answers UNPAID: every purchase calls
 * back pBack(1, tradeId, "not paid" text, "coocaa") on the main thread (0 would be paid).
 */
package com.coocaa.ccapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class CcApi {

    public interface PurchaseCallBack {
        void pBack(int resultCode, String tradeId, String message, String payType);
    }

    private final Context context;

    public CcApi(Context context) {
        this.context = context;
    }

    public void purchase(final OrderData order, final PurchaseCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.pBack(1, order.getTradeId(), "未支付：用户未完成支付 " + order.getamount() + " 元", "coocaa");
            }
        });
    }
}

/*
 * Checks whether a product is already bought through a bound remote service that is reached only
 * by reflection. When the binding connects, the IBinder is turned into the service by the Stub's
 * static asInterface. Then prodAuth is called with the product id, and the result code and message
 * are read from the returned object. The connection held in EgameTvPayCore.serviceConnection is
 * unbound, and the listener gets 0 when the code is "0", 1 for any other code, and -1 if any
 * reflective step throws.
 */
package cn.egame.terminal.sdk.pay.tv;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.lang.reflect.Method;

final class ConsumeServiceConnection implements ServiceConnection {
    private String productId;
    private Context context;
    private EgameTvAuthListener listener;

    ConsumeServiceConnection(String productId, Context context, EgameTvAuthListener listener) {
        this.productId = productId;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        try {
            Class serviceClass = Class.forName("com.toltech.appstore.service.ConsumeService");

            Class stub = Class.forName("com.toltech.appstore.service.ConsumeService$Stub");

            Method asInterface = stub.getMethod("asInterface", IBinder.class);
            // asInterface is static, so invoke gets a null receiver.
            Object consumeService = asInterface.invoke(null, service);

            Method prodAuth = serviceClass.getMethod("prodAuth", String.class);
            Object orderInfo = prodAuth.invoke(consumeService, productId);

            Class orderClass = Class.forName("com.toltech.appstore.service.OrderResult");

            Method getResultCode = orderClass.getMethod("getResultCode");
            Method getMessage = orderClass.getMethod("getMessage");

            String resultCode = (String) getResultCode.invoke(orderInfo);

            String msg = (String) getMessage.invoke(orderInfo);

            Logger.lazy("#zhejiang resultcode=" + resultCode + ",msg=" + msg);

            // Unbinding here and in the catch block releases the binding before the listener is
            // told the outcome, on both the normal path and the failure path.
            if (EgameTvPayCore.serviceConnection != null) {
                context.unbindService(EgameTvPayCore.serviceConnection);
            }

            // A null result code throws here and ends in the catch, so it is reported as -1 with
            // the exception message.
            if (resultCode.equals("0")) {
                Logger.lazy("product already buy");
                listener.onResult(0, "产品已订购");
            } else {
                Logger.lazy("product not buy");
                listener.onResult(1, "产品未订购:" + resultCode + ",Msg=" + msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (EgameTvPayCore.serviceConnection != null) {
                context.unbindService(EgameTvPayCore.serviceConnection);
            }
            listener.onResult(-1, e.getMessage());
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {

    }
}

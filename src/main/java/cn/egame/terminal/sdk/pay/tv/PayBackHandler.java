/*
 * Works as the InvocationHandler behind a dynamic proxy; it acts only on calls to a method named
 * pBack, and every call returns null. In pBack the first argument is an Integer status: 0 reports
 * success, 1 reports failure with that code, and any other value toasts the third argument before
 * reporting failure with the status.
 */
package cn.egame.terminal.sdk.pay.tv;

import cn.egame.terminal.sdk.pay.tv.utils.Logger;
import cn.egame.terminal.sdk.pay.tv.utils.ToastUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

final class PayBackHandler implements InvocationHandler {
    private EgamePayViewCore core;

    PayBackHandler(EgamePayViewCore core) {
        this.core = core;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getName().equals("pBack")) {
            String outcome = "失败";
            // Each of the three branches ends in exactly one success or failure call on the core.
            if (((Integer) args[0]).intValue() == 0) {
                outcome = "成功";
                EgamePayViewCore.onPaySuccess(this.core);
            } else if (((Integer) args[0]).intValue() == 1) {
                EgamePayViewCore.onPayFailed(this.core, ((Integer) args[0]).intValue());
            } else {
                outcome = "异常";
                ToastUtil.showMyToast(EgamePayViewCore.getActivity(this.core), "支付异常" + args[2]);
                EgamePayViewCore.onPayFailed(this.core, ((Integer) args[0]).intValue());
            }
            // Indexes 1 to 3 are read here, so pBack calls must carry at least four arguments or
            // this throws ArrayIndexOutOfBoundsException.
            Logger.lazy("支付：" + outcome + "\n订单号：" + args[1] + "\n返回信息：" + args[2] + "\n支付方式：" + args[3]);
        }
        return null;
    }
}

/*
 * Builds the pay-method screen from the server's answer. On status 0 it hides loading, stores the
 * title, bind, card and Alipay info from params, replaces payTypes with the returned list, drops
 * types not in boughtTypes, and starts a balance query if an Aidou entry remains. It then
 * refreshes the adapter, shows and focuses the list, and shows the bound-card and Alipay-auth
 * buttons only when their info is non-empty and pay type 1 or 3 is offered, with tv_dispach shown
 * only when both buttons are. Any other status goes to onPayMethodsFailed.
 */
package cn.egame.terminal.sdk.pay.tv;

import android.text.TextUtils;
import android.view.View;

import cn.egame.terminal.sdk.pay.tv.callback.ResultCallback;
import cn.egame.terminal.sdk.pay.tv.model.PayType;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;

final class PayMethodsCallback implements ResultCallback {
    private EgamePayViewCore core;

    PayMethodsCallback(EgamePayViewCore core) {
        this.core = core;
    }

    @Override
    public final void onResult(ArrayList arrayList, int statusCode, Object... params) {
        if (statusCode == 0) {
            this.core.loadingView.setStatus(View.GONE);
            this.core.payListLayout.setVisibility(View.VISIBLE);
            this.core.title = (String) params[0];
            this.core.bindInfo = (String) params[1];
            this.core.cardInfo = (String) params[3];
            this.core.alipayInfo = (String) params[4];
            this.core.alipayAuthInfo = (String) params[5];
            this.core.payTypes.clear();
            // toArray throws ArrayStoreException if an element is not a PayType; payTypes is
            // cleared first, so the list holds only this response.
            this.core.payTypes.addAll(Arrays.asList(arrayList.toArray(new PayType[0])));
            // An empty list from the server counts as failure with code -1; this check runs before
            // the filtering below.
            if (this.core.payTypes.size() <= 0) {
                Logger.lazy("-------> 服务端获取支付方式异常 <---------");
                EgamePayViewCore.onPayFailed(this.core, -1);
                return;
            }
            // drop every pay type whose id is not in boughtTypes
            boolean hide;
            for (int i = 0; i < this.core.payTypes.size(); i++) {
                PayType payType = (PayType) this.core.payTypes.get(i);
                hide = true;
                for (int j = 0; j < this.core.boughtTypes.size(); j++) {
                    int boughtType = ((Integer) this.core.boughtTypes.get(j)).intValue();
                    if (payType.id == boughtType) {
                        hide = false;
                    }
                }
                if (hide) {
                    Logger.lazy("remove success id = " + i);
                    // After removing index i the next element shifts into i, so i is decremented
                    // to test it on the next pass. Example: ids [1,2,3] with boughtTypes [3]
                    // remove at index 0 twice and leave [3].
                    this.core.payTypes.remove(i);
                    i--;
                }
            }
            // The balance query runs once for each entry named exactly 爱豆支付; userId must parse as
            // an int, or Integer.parseInt throws NumberFormatException.
            for (PayType payType : (ArrayList<PayType>) this.core.payTypes) {
                if (payType.name.equals("爱豆支付")) {
                    EgamePayViewCore.queryBalance(this.core, Integer.parseInt(this.core.userId));
                }
            }
            // Card name and number are set on the adapter before notifyDataSetChanged, so the
            // redrawn rows show them.
            this.core.payAdapter.setCardName(this.core.bindInfo);
            this.core.payAdapter.setCardNumber(this.core.cardInfo);
            this.core.payAdapter.notifyDataSetChanged();
            this.core.bottomLayout.setVisibility(View.VISIBLE);
            // payList gets focus and then focusView, so focusView ends up holding it.
            this.core.payList.requestFocus();
            this.core.focusView.requestFocus();
            this.core.payList.setVisibility(View.VISIBLE);
            boolean bindPay = false;
            boolean alipayPay = false;
            for (PayType payType : (ArrayList<PayType>) this.core.payTypes) {
                if (payType.id == 1) {
                    bindPay = true;
                }
                if (payType.id == 3) {
                    alipayPay = true;
                }
            }
            // All three optional controls are hidden first, so only the checks below can show
            // them; each view's id is looked up by resource name in the host package at run time.
            this.core.findViewById(this.core.getResources().getIdentifier("yeepay_bind_pay", "id", this.core
                    .getPackageName())).setVisibility(View.GONE);
            this.core.findViewById(this.core.getResources().getIdentifier("cancle_alipay_auth", "id", this
                    .core.getPackageName())).setVisibility(View.GONE);
            this.core.findViewById(this.core.getResources().getIdentifier("tv_dispach", "id", this.core
                    .getPackageName())).setVisibility(View.GONE);
            // Shows the bound-card button when bindInfo is non-empty and type 1 is offered. At
            // this point the Alipay-auth button is still hidden from the reset above, so the case
            // where both show is handled in the Alipay block below.
            if (!(TextUtils.isEmpty(this.core.bindInfo) || !bindPay)) {
                this.core.findViewById(this.core.getResources().getIdentifier("yeepay_bind_pay", "id", this
                        .core.getPackageName())).setVisibility(View.VISIBLE);
                if (this.core.findViewById(this.core.getResources().getIdentifier("cancle_alipay_auth",
                        "id", this.core.getPackageName())).getVisibility() == View.VISIBLE) {
                    this.core.findViewById(this.core.getResources().getIdentifier("tv_dispach", "id",
                            this.core.getPackageName())).setVisibility(View.VISIBLE);
                }
            }
            // Shows the Alipay-auth button when alipayAuthInfo is non-empty and type 3 is offered,
            // plus tv_dispach if the bound-card button is already visible. Example: bindInfo with
            // type 1 and alipayAuthInfo with type 3 shows all three controls.
            if (!(TextUtils.isEmpty(this.core.alipayAuthInfo) || !alipayPay)) {
                this.core.findViewById(this.core.getResources().getIdentifier("cancle_alipay_auth", "id", this
                        .core.getPackageName())).setVisibility(View.VISIBLE);
                if (this.core.findViewById(this.core.getResources().getIdentifier("yeepay_bind_pay", "id",
                        this.core.getPackageName())).getVisibility() == View.VISIBLE) {
                    this.core.findViewById(this.core.getResources().getIdentifier("tv_dispach", "id", this
                            .core.getPackageName())).setVisibility(View.VISIBLE);
                }
            }
            return;
        }
        // Any non-zero status hands control to the core without touching the list or the buttons.
        this.core.onPayMethodsFailed();
    }
}

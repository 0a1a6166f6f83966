/*
 * Starts the payment flow for the pay type picked in the list. A click is ignored if it comes less
 * than 1000 ms after the last accepted one or while the loading view is busy; otherwise cardPay
 * and thirdPartyPay are reset and the id of the pay type at the clicked index picks the flow. Ids
 * 1, 5 and 6 set cardPay, ids 3, 4, 7, 8 and 9 set thirdPartyPay, and id 2 sets neither; every
 * flow except id 2 also sends an analytics event labelled with the screen.
 */
package cn.egame.terminal.sdk.pay.tv;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.egame.terminal.sdk.pay.tv.activity.EgameAidouPaidActivity;
import cn.egame.terminal.sdk.pay.tv.activity.alipay.AlipayMainActivity;
import cn.egame.terminal.sdk.pay.tv.activity.easybaby.EasyBabyInputInfoActivity;
import cn.egame.terminal.sdk.pay.tv.activity.wxpay.WxPayActivity;
import cn.egame.terminal.sdk.pay.tv.urls.CommonUtil;
import cn.egame.terminal.sdk.pay.tv.model.PayType;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

final class PayTypeClickListener implements AdapterView.OnItemClickListener {
    private EgamePayViewCore core;

    PayTypeClickListener(EgamePayViewCore core) {
        this.core = core;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int index, long id) {
        long currentTime = System.currentTimeMillis();
        // ignore clicks that come within one second of the previous one
        if (currentTime - this.core.lastClickTime >= 1000) {
            // lastClickTime is updated before the busy check, so a click turned away while busy
            // still restarts the window. Example: after an accepted click at 5000 ms, a click at
            // 5999 ms is ignored (999 < 1000) and one at 6000 ms passes.
            this.core.lastClickTime = currentTime;
            if (!this.core.loadingView.busy) {
                Logger.d("EgamePayViewCore", "onitemClick");
                // Both flags are cleared on every accepted click so an earlier choice cannot carry
                // over; each case below sets at most one of them.
                this.core.cardPay = false;
                this.core.thirdPartyPay = false;
                // A null list or an index at or past its size ends the click with no action.
                if (this.core.payTypes != null && this.core.payTypes.size() > index) {
                    Logger.lazy("payTypeId = " + ((PayType) this.core.payTypes.get(index)).id);
                    Intent intent;
                    // Each case returns right after starting its flow; an id outside 1 to 9
                    // matches no case and the click does nothing more.
                    switch (((PayType) this.core.payTypes.get(index)).id) {
                        case 1:
                            this.core.cardPay = true;
                            Logger.d("EgamePayViewCore", "点击了信用卡快捷支付");
                            // Quick card pay passes EasyBabyInputInfoActivity.quickPayMode, while
                            // id 6 passes 0 to the same startCardPay.
                            EgamePayViewCore.startCardPay(this.core, EasyBabyInputInfoActivity.quickPayMode);
                            CommonUtil.trackEvent(this.core, "g_credit_card_quick", CommonUtil
                                    .buildAnalyticsParams(this.core), "收费界面");
                            return;
                        case 2:
                            Logger.d("EgamePayViewCore", "点击了爱豆付费");
                            // The Aidou flow starts its own activity with request code 2, equal to
                            // its pay type id, and sends no analytics event.
                            intent = new Intent(this.core, EgameAidouPaidActivity.class);
                            intent.putExtra("gameId", this.core.gameId);
                            intent.putExtra("toolId", this.core.toolId);
                            intent.putExtra("price", this.core.price);
                            intent.putExtra("cpCode", this.core.cpCode);
                            intent.putExtra("serialStr", this.core.serialStr);
                            this.core.startActivityForResult(intent, 2);
                            return;
                        // Ids 3, 4 and 9 all go to startAlipayPay and differ only in the mode
                        // constant and the event name.
                        case 3:
                            this.core.thirdPartyPay = true;
                            Logger.d("EgamePayViewCore", "点击了支付宝快捷支付");
                            this.core.startAlipayPay(AlipayMainActivity.quickPayMode);
                            CommonUtil.trackEvent(this.core, "g_alipay_quick", CommonUtil
                                    .buildAnalyticsParams(this.core), "收费界面");
                            return;
                        // Ids 4 and 9 are both tracked as g_alipay, but 4 passes defaultQrMode and 9
                        // passes scanPayMode.
                        case 4:
                            this.core.thirdPartyPay = true;
                            Logger.d("EgamePayViewCore", "点击支付宝扫码支付");
                            this.core.startAlipayPay(AlipayMainActivity.defaultQrMode);
                            CommonUtil.trackEvent(this.core, "g_alipay", CommonUtil.buildAnalyticsParams
                                    (this.core), "收费界面");
                            return;
                        case 5:
                            // Phone pay sets cardPay, not thirdPartyPay.
                            this.core.cardPay = true;
                            Logger.d("EgamePayViewCore", "点击了电话付费");
                            EgamePayViewCore.startPhonePay(this.core);
                            CommonUtil.trackEvent(this.core, "g_phone_pay", CommonUtil.buildAnalyticsParams
                                    (this.core), "收费界面");
                            return;
                        case 6:
                            this.core.cardPay = true;
                            Logger.d("EgamePayViewCore", "点击信用卡支付");
                            EgamePayViewCore.startCardPay(this.core, 0);
                            CommonUtil.trackEvent(this.core, "g_credit_card", CommonUtil.buildAnalyticsParams
                                    (this.core), "收费界面");
                            return;
                        case 7:
                            this.core.thirdPartyPay = true;
                            // The activity gets the full order context; the phone is read from
                            // payInfo.userInfoBean, so that bean must be non-null here, and
                            // request code 7 matches the pay type id.
                            intent = new Intent(this.core, WxPayActivity.class);
                            intent.putExtra("price", this.core.price);
                            intent.putExtra("gameId", this.core.gameId);
                            intent.putExtra("toolId", this.core.toolId);
                            intent.putExtra("cpCode", this.core.cpCode);
                            intent.putExtra("desc", "收费游戏");
                            intent.putExtra("serialStr", this.core.serialStr);
                            intent.putExtra("userId", this.core.userId);
                            intent.putExtra("phone", this.core.payInfo.userInfoBean.getPhone());
                            intent.putExtra("productName", this.core.productName);
                            intent.putExtra("monthSize", this.core.monthSize);
                            intent.putExtra("pageDetail", this.core.pageDetail);
                            intent.putExtra("gamePackageName", this.core.gamePackageName);
                            intent.putExtra("pageFromer", this.core.pageFrom);
                            this.core.startActivityForResult(intent, 7);
                            CommonUtil.trackEvent(this.core, "g_weixin", CommonUtil.buildAnalyticsParams
                                    (this.core), "收费界面");
                            return;
                        case 8:
                            // SMS pay sets thirdPartyPay, unlike phone pay (id 5), which sets
                            // cardPay.
                            this.core.thirdPartyPay = true;
                            Logger.d("EgamePayViewCore", "点击了无卡付费");
                            EgamePayViewCore.startSmsPay(this.core);
                            CommonUtil.trackEvent(this.core, "g_smspay", CommonUtil.buildAnalyticsParams
                                    (this.core), "收费界面");
                            return;
                        case 9:
                            this.core.thirdPartyPay = true;
                            Logger.d("EgamePayViewCore", "点击支付宝扫码支付");
                            this.core.startAlipayPay(AlipayMainActivity.scanPayMode);
                            CommonUtil.trackEvent(this.core, "g_alipay", CommonUtil.buildAnalyticsParams
                                    (this.core), "收费界面");
                            return;
                    }
                }
            }
        }
    }
}

/*
 * Shows the user's balance in the pay view once a balance query returns: on status 0 it takes the
 * balance string from the first extra parameter, makes the shared balanceView visible and writes
 * the balance into it.
 */
package cn.egame.terminal.sdk.pay.tv;

import android.text.Html;
import android.view.View;

import cn.egame.terminal.sdk.pay.tv.callback.ResultCallback;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.util.ArrayList;

final class BalanceCallback implements ResultCallback {
    private EgamePayViewCore core;

    BalanceCallback(EgamePayViewCore core) {
        this.core = core;
    }

    @Override
    public final void onResult(ArrayList arrayList, int statusCode, Object... params) {
        // A failed query changes nothing, so balanceView keeps its previous state;
        // setVisibility(View.VISIBLE) shows it.
        if (statusCode == 0) {
            String balance = (String) params[0];
            Logger.lazy("balance =" + balance);
            this.core.balanceView.setVisibility(View.VISIBLE);
            // The balance is wrapped in a font tag so Html.fromHtml colors only the number and
            // leaves the label in the default color.
            this.core.balanceView.setText(Html.fromHtml("爱豆余额：<font color=#ff642e>" + balance + "</font>"));
        }
    }
}

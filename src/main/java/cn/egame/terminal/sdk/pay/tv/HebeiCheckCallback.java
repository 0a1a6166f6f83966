/*
 * Receives the result of a Hebei check request and only logs whether it succeeded; it keeps no
 * reference to the core it is given, so the outcome changes no state.
 */
package cn.egame.terminal.sdk.pay.tv;

import cn.egame.terminal.sdk.pay.tv.callback.ResultCallback;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.util.ArrayList;

final class HebeiCheckCallback implements ResultCallback {
    HebeiCheckCallback(EgamePayViewCore egamePayViewCore) {
    }

    @Override
    public final void onResult(ArrayList arrayList, int statusCode, Object... params) {
        if (statusCode == 0) {
            Logger.lazy("request hebei check success");
        } else {
            Logger.lazy("request hebei check failed");
        }
    }
}

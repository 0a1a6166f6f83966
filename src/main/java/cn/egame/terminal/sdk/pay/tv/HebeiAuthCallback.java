/*
 * Passes a request result straight to an auth listener. Code 0 forwards the response text from
 * datas[0] with result 0, and any other code reports -1 with an empty message.
 */
package cn.egame.terminal.sdk.pay.tv;

import cn.egame.terminal.sdk.pay.tv.callback.ResultCallback;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.util.ArrayList;

final class HebeiAuthCallback implements ResultCallback {
    
    private EgameTvAuthListener listener;

    HebeiAuthCallback(EgameTvAuthListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onResult(ArrayList results, int code, Object... datas) {
        Logger.lazy("hebei auth code = " + code + " szie = " + results.size());
        if (code == 0) {
            // On success the first extra datum holds the raw response string, which is logged
            // before it is forwarded.
            String xml = (String) datas[0];
            Logger.lazy("hebei auth resp = " + xml);
            listener.onResult(0,xml);
        }else {
            listener.onResult(-1, "");
        }
    }

}

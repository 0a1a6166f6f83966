/*
 * Saves the device UA details returned by the server into the default shared preferences. On
 * status 0 the first three parameters are the UA string, the English name and the terminal id,
 * stored under UA, ENNAME and sdk_terminal_id. Any other status sets EgameTvPayCore.errorCode to
 * -20 and stores nothing.
 */
package cn.egame.terminal.sdk.pay.tv;

import android.content.Context;
import android.preference.PreferenceManager;

import cn.egame.terminal.sdk.pay.tv.callback.ResultCallback;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.util.ArrayList;

final class UaInfoCallback implements ResultCallback {
    private Context context;

    UaInfoCallback(Context context) {
        this.context = context;
    }

    @Override
    public final void onResult(ArrayList arrayList, int statusCode, Object... params) {
        if (statusCode == 0) {
            String definaUaString = (String) params[0];
            String enName = (String) params[1];
            String terminalId = (String) params[2];
            Logger.d("EgameTvPayCore", "definaUaString = " + definaUaString + " enName= " + enName + " " +
                    "terminalId= " + terminalId);
            // Each key is written through its own editor and commit, so each write is saved
            // synchronously on the calling thread, and a failed commit leaves the earlier keys in
            // place.
            PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("sdk_terminal_id",
                    terminalId).commit();
            Logger.d("setLastUa", "ua======" + definaUaString);
            PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("UA", definaUaString)
                    .commit();
            PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("ENNAME", enName)
                    .commit();
            return;
        }
        Logger.d("EgameTvPayCore", "获取UA信息失败");
        EgameTvPayCore.errorCode = -20;
    }
}

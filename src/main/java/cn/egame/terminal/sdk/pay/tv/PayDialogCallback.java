/*
 * Handles the reply that delivers the user id: it closes the progress dialog, then on success asks
 * the core for pay types for that user, and otherwise shows a network error toast.
 */
package cn.egame.terminal.sdk.pay.tv;

import cn.egame.terminal.sdk.pay.tv.callback.ResultCallback;
import cn.egame.terminal.sdk.pay.tv.utils.ToastUtil;

import java.util.ArrayList;

final class PayDialogCallback implements ResultCallback {
    private EgamePayViewCore viewCore;

    PayDialogCallback(EgamePayViewCore viewCore) {
        this.viewCore = viewCore;
    }

    @Override
    public void onResult(ArrayList list, int result, Object... args) {
        // Dismissed first, so the dialog closes whatever the result.
        viewCore.progressDialog.dismiss();
        if (result == 0) {
            // On success, args[0] must hold the user id as a String.
            String userId = (String) args[0];
            EgamePayViewCore.requestPayTypes(viewCore, userId);
        } else {
            ToastUtil.showMyToast(EgamePayViewCore.getActivity(viewCore), "网络错误");
        }
    }
}

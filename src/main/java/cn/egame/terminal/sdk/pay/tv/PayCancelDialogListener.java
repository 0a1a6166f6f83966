/*
 * Handles the confirm button of the cancel dialog: it dismisses the dialog, tells the payInfo
 * listener the payment was cancelled with the stored pay parameters, then finishes the host, so
 * the context must be an Activity or the cast throws ClassCastException.
 */
package cn.egame.terminal.sdk.pay.tv;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class PayCancelDialogListener implements DialogInterface.OnClickListener {
    private EgamePayViewCore core;
    private Context context;

    PayCancelDialogListener(EgamePayViewCore core, Context context) {
        this.core = core;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.core.payInfo.listener.payCancel(this.core.payInfo.payParams);
        ((Activity) this.context).finish();
    }
}

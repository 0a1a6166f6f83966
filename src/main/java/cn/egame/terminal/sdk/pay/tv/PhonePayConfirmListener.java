/*
 * Handles a dialog button for phone pay: it dismisses the dialog first, then starts the phone pay
 * flow on the core, whichever button was pressed.
 */
package cn.egame.terminal.sdk.pay.tv;

import android.content.DialogInterface;

final class PhonePayConfirmListener implements DialogInterface.OnClickListener {
    private EgamePayViewCore core;

    PhonePayConfirmListener(EgamePayViewCore core) {
        this.core = core;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        EgamePayViewCore.startPhonePay(this.core);
    }
}

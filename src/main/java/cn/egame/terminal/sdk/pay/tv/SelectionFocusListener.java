/*
 * When the watched view gains focus, the pay list's selection is cleared by setting it to -1.
 * Losing focus does nothing.
 */
package cn.egame.terminal.sdk.pay.tv;

import android.view.View;

final class SelectionFocusListener implements View.OnFocusChangeListener {

    private EgamePayViewCore core;

    SelectionFocusListener(EgamePayViewCore core) {
        this.core = core;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            core.payList.setSelection(-1);
        }
    }

}

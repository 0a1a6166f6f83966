/*
 * Receives which confirm button was pressed, after the dialog has closed.
 */
package cn.egame.terminal.sdk.pay.tv.urls;

/**
 * 确认框的两个按键
 */
public interface ConfirmCallback {

    void onConfirm();

    void onCancel();
}

/*
 * Runs the WeChat and Alipay flows from the pay screen. Picking a way starts WxPayActivity or
 * AlipayMainActivity for a result; that screen fetches a QR code and polls get_pay_result on the
 * local server. When the screen finishes, its result is handed back to EgamePayViewCore, which
 * checks the order and tells the game. ConfirmDialog.dialog holds the dialog a screen last showed,
 * and the helpers click its buttons by exact text. With the server's paid flag off, a
 * back-and-cancel gives -302; once it is on, the pay succeeds with no user action.
 */
package cn.egame.terminal.sdk.pay.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.egame.terminal.sdk.pay.tv.PayTestKit.Recorder;
import cn.egame.terminal.sdk.pay.tv.activity.alipay.AlipayMainActivity;
import cn.egame.terminal.sdk.pay.tv.activity.wxpay.WxPayActivity;
import cn.egame.terminal.sdk.pay.tv.urls.ConfirmDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WxAlipayPayTest {

    private Activity game;
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() throws Exception {
        PayTestKit.reset();
        game = PayTestKit.game();
        EgameTvPayCore.init(game, PayTestKit.feeFile(11), "12345678");
    }

    /**
     * findViewsWithText matches any view whose text contains the label, ignoring case, so the
     * exact-match filter picks the button itself.
     */
    private static void click(Dialog dialog, String button) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
        found.stream().filter(v -> ((TextView) v).getText().toString().equals(button)).findFirst().get().performClick();
    }

    /** Back on the screen, then 取消 in the dialog that asks. */
    private static void backAndCancel(Activity screen) {
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Cancelling this dialog finishes the screen, which outcome then waits for.
        click(ConfirmDialog.dialog, "取消");
    }

    /** The finished screen's result goes back to the pay screen, which checks the order for the game. */
    private String outcome(EgamePayViewCore core, Activity screen, int requestCode) {
        // The result can only be handed back once the screen has finished and set it, so the wait
        // comes first.
        PayTestKit.waitUntil(screen::isFinishing);
        PayTestKit.returnResult(core, screen, requestCode);
        PayTestKit.waitUntil(() -> recorder.event != null);
        // Gives for example "failed -302", or just "success".
        return recorder.event + (recorder.event.equals("failed") ? " " + recorder.code : "");
    }

    /** Waits until the screen shows its QR code (if it has one) and polls the order. */
    private static void polling(Activity screen, String qrView) {
        // Only requests made after this point count, so a poll made earlier cannot satisfy the
        // wait.
        int seen = PayTestKit.server.requests().size();
        PayTestKit.waitUntil(() -> PayTestKit.server.requests().subList(seen, PayTestKit.server.requests().size())
                .contains("/api/v1/charge/tv/shared/get_pay_result.json"));
        if (qrView != null) {
            assertNotNull(((ImageView) screen.findViewById(PayUtils.getResourceId(screen, qrView, 0))).getDrawable());
        }
    }

    private static String text(Activity screen, String id) {
        return ((TextView) screen.findViewById(PayUtils.getResourceId(screen, id, 0))).getText().toString();
    }

    @Test
    public void wechatPayShowsTheQrCodeAndTheGameHearsWhetherItWasPaid() throws Exception {
        EgamePayViewCore core = PayTestKit.payForCoin(game, recorder);
        // Way 7 opens WxPayActivity, and its result comes back under request code 7.
        WxPayActivity wx = PayTestKit.pick(core, 7, WxPayActivity.class);
        polling(wx, "qr_code_wx");
        assertTrue(PayTestKit.server.requests().contains("/qrcode.png"));
        // The 6-yuan coin price is shown with two decimals.
        assertEquals("6.00元", text(wx, "price_wxpay"));
        backAndCancel(wx);
        assertEquals("failed -302", outcome(core, wx, 7));

        // With the order reported paid, the next screen finishes by itself with RESULT_OK.
        PayTestKit.server.paid = true;
        core = PayTestKit.payForCoin(game, recorder);
        WxPayActivity paidWx = PayTestKit.pick(core, 7, WxPayActivity.class);
        assertEquals("success", outcome(core, paidWx, 7));
        assertEquals(Activity.RESULT_OK, shadowOf(paidWx).getResultCode());
    }

    @Test
    public void alipayScanPayQuickPayAfterAuthorisingAndCancellingTheAuthorisation() throws Exception {
        EgamePayViewCore core = PayTestKit.payForCoin(game, recorder);
        // Ways 4, 9 and 3 all open AlipayMainActivity and all return under request code 3; the
        // title text tells the modes apart.
        AlipayMainActivity scan = PayTestKit.pick(core, 4, AlipayMainActivity.class);
        polling(scan, "qr_code_alipay");
        assertEquals("支付宝扫码支付", text(scan, "egame_tv_alipay_title"));
        assertEquals("交易金额　6元", text(scan, "price_alipay"));
        backAndCancel(scan);
        assertEquals("failed -302", outcome(core, scan, 3));

        PayTestKit.server.paid = true;
        core = PayTestKit.payForCoin(game, recorder);
        AlipayMainActivity scan9 = PayTestKit.pick(core, 9, AlipayMainActivity.class);
        assertEquals("success", outcome(core, scan9, 3));
        assertEquals("请使用支付宝扫码支付6元", text(scan9, "egame_tv_alipay_title"));

        // cancelling the authorisation: the pay screen asks for its pay ways again and hides the control
        EgamePayViewCore ways = PayTestKit.payForCoin(game, recorder);
        View cancelAuth = ways.findViewById(PayUtils.getResourceId(ways, "cancle_alipay_auth", 0));
        // The cancel-authorisation control is visible on this fresh pay screen before it is
        // clicked.
        assertEquals(View.VISIBLE, cancelAuth.getVisibility());
        cancelAuth.performClick();
        AlipayMainActivity cancel = PayTestKit.started(ways, AlipayMainActivity.class).get();
        PayTestKit.waitUntil(cancel::isFinishing);
        // Requests counted from here show that the pay screen asked for its ways again after the
        // result came back.
        int asked = PayTestKit.server.requests().size();
        PayTestKit.returnResult(ways, cancel, 3);
        PayTestKit.waitUntil(() -> cancelAuth.getVisibility() == View.GONE);
        assertTrue(PayTestKit.server.requests().subList(asked, PayTestKit.server.requests().size())
                .contains("/api/v1/charge/tv/shared/query_supported_charge_type_v2.json"));
        // Cancelling the authorisation is not a pay, so the game hears nothing.
        assertNull(recorder.event);

        // quick pay now shows the authorisation QR; once authorised on the phone it pays
        AlipayMainActivity quick = PayTestKit.pick(ways, 3, AlipayMainActivity.class);
        assertEquals("success", outcome(ways, quick, 3));
        assertEquals("请使用支付宝扫码，授权此设备快捷支付", text(quick, "egame_tv_alipay_title"));
    }

    @Test
    public void alipayQuickPayOnAPendingOrderWaitsAndBackHandsTheOrderToThePayScreen() throws Exception {
        EgamePayViewCore core = PayTestKit.payForCoin(game, recorder);
        AlipayMainActivity quick = PayTestKit.pick(core, 3, AlipayMainActivity.class);
        // Way 3 first asks for confirmation; confirming starts the wait on the pending order.
        click(ConfirmDialog.dialog, "确认");
        polling(quick, null);
        assertEquals("等待付费", ShadowToast.getTextOfLatestToast());
        Dialog hint = ConfirmDialog.dialog;
        // The hint dialog shows a masked account taken from the server's reply.
        assertTrue(((TextView) hint.findViewById(PayUtils.getResourceId(quick, "alipay_info_line", 0))).getText()
                .toString().contains("tv***@example.com"));
        // Back on the hint dialog replaces ConfirmDialog.dialog with another dialog, and its 取消
        // ends the screen.
        hint.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click(ConfirmDialog.dialog, "取消");
        assertEquals("failed -302", outcome(core, quick, 3));
    }

    /** The screen closes on the failure; its result reaches the pay screen; what it told the user. */
    private static String failed(EgamePayViewCore core, Activity screen, int requestCode) {
        // Unlike outcome, this does not wait for the listener, because the game hears nothing in
        // these failures.
        PayTestKit.waitUntil(screen::isFinishing);
        PayTestKit.returnResult(core, screen, requestCode);
        String told = ShadowToast.getTextOfLatestToast();
        // Clearing toasts makes each call read only its own message.
        ShadowToast.reset();
        return told;
    }

    @Test
    public void whenThePlatformFailsTheScreensReturnToThePayScreenAndTheGameHearsNothing() throws Exception {
        EgamePayViewCore core = PayTestKit.payForCoin(game, recorder);
        String host = PayTestKit.server.host();
        // Only the fee host points at a closed port; the client and user hosts still reach the
        // server.
        EgameTvPayCore.setClientUserFeeHost(host, "127.0.0.1:1", host);
        assertEquals("获取二维码错误", failed(core, PayTestKit.pick(core, 7, WxPayActivity.class), 7));
        assertEquals("获取二维码错误", failed(core, PayTestKit.pick(core, 4, AlipayMainActivity.class), 3));
        core.findViewById(PayUtils.getResourceId(core, "cancle_alipay_auth", 0)).performClick();
        // The cancel-authorisation screen is started from the same pay screen after the two
        // failures.
        assertEquals("取消授权失败", failed(core, PayTestKit.started(core, AlipayMainActivity.class).get(), 3));
        PayTestKit.idle();
        assertNull(recorder.event);
        // After all three failures the pay screen stays open.
        assertFalse(core.isFinishing());
    }
}

/*
 * Robolectric tests of card payment through EasyBabyInputInfoActivity. They cover a typed card
 * number (way 6), the check-code step, binding the card for quick pay (way 1), unbinding it from
 * the pay screen, and wrong, expired and abandoned codes. Helpers find views by resource name and
 * clear and type on the keypad. They wait for titles, toasts or the finished screen, then hand its
 * result back with returnResult(…, 1). PayTestKit.server issues the codes and its paid flag
 * decides each charge; the recorder keeps what the game is told.
 */
package cn.egame.terminal.sdk.pay.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.egame.terminal.sdk.pay.tv.PayTestKit.Recorder;
import cn.egame.terminal.sdk.pay.tv.activity.easybaby.EasyBabyInputInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CardPayTest {

    /**
     * Shown masked as 6225****6789 on the code step and as **** **** **** 6789 on the quick-pay
     * row.
     */
    private static final String CARD = "6225880123456789";
    private Activity game;
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() throws Exception {
        PayTestKit.reset();
        game = PayTestKit.game();
        EgameTvPayCore.init(game, PayTestKit.feeFile(11), "12345678");
    }

    /**
     * Searches the whole window through its decor view.
     */
    private static TextView view(Activity screen, String id) {
        return view(screen.getWindow().getDecorView(), id);
    }

    /**
     * The id is resolved by name with the root view's own context.
     */
    private static TextView view(View root, String id) {
        return (TextView) root.findViewById(PayUtils.getResourceId(root.getContext(), id, 0));
    }

    private static void press(Activity screen, String key) {
        view(screen, key).performClick();
    }

    /** Way 6 with CARD typed on the keypad and sent. */
    private static EasyBabyInputInfoActivity payByCardNumber(EgamePayViewCore core) {
        EasyBabyInputInfoActivity card = PayTestKit.pick(core, 6, EasyBabyInputInfoActivity.class);
        assertEquals("输入信用卡卡号", view(card, "custome_input_title").getText().toString());
        type(card, CARD);
        press(card, "pw_keybord_key_sure");
        return card;
    }

    /** The card screen finishes; its result goes back to the pay screen, which tells the game. */
    private void outcome(EgamePayViewCore core, Activity card, String event) {
        PayTestKit.waitUntil(card::isFinishing);
        // The same 1 is passed for every card screen, whether it was reached by way 6 or way 1.
        PayTestKit.returnResult(core, card, 1);
        PayTestKit.waitUntil(() -> recorder.event != null);
        assertEquals(event, recorder.event);
    }

    private static void type(Activity screen, String digits) {
        // Removes one character per press until the field is empty, so typing starts from nothing;
        // the final check proves every key landed.
        while (view(screen, "edit_verify_code").length() > 0) {
            press(screen, "pw_keybord_key_remove");
        }
        for (char c : digits.toCharArray()) {
            press(screen, "key_" + c);
        }
        assertEquals(digits, view(screen, "edit_verify_code").getText().toString());
    }

    private static void waitForCodeStep(Activity screen) {
        // contentEquals is used because getText returns a CharSequence, not a String.
        PayTestKit.waitUntil(() -> "输入验证码".contentEquals(view(screen, "custome_input_title").getText()));
    }

    private static void waitForToast(String text) {
        PayTestKit.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cardPayChecksTheCodeBindsTheCardForQuickPayAndUnbindsIt() throws Exception {
        EgamePayViewCore core = PayTestKit.payForCoin(game, recorder);
        // -1 here means way 1 has no row yet, since no card is bound.
        assertEquals(-1, PayTestKit.row(core, 1));
        EasyBabyInputInfoActivity card = payByCardNumber(core);
        waitForCodeStep(card);
        assertTrue(view(card, "text_phone").getText().toString().contains("6225****6789"));
        type(card, PayTestKit.server.lastCheckCode());
        press(card, "pw_keybord_key_sure");
        // paid is false, so the charge fails with -302, yet the toast shows the card was bound
        // anyway.
        outcome(core, card, "failed");
        assertEquals(-302, recorder.code);
        assertEquals("已绑定尾号6789的信用卡，下次可快捷支付", ShadowToast.getTextOfLatestToast());

        // the card is bound now: way 1 names it, quick pay goes straight to the code
        EgamePayViewCore bound = PayTestKit.payForCoin(game, recorder);
        // Builds the adapter's view for way 1's row to read its card name and masked number.
        View quick = bound.payAdapter.getView(PayTestKit.row(bound, 1), null, bound.payList);
        assertEquals("银联信用卡", view(quick, "card_name").getText().toString());
        assertEquals("**** **** **** 6789", view(quick, "card_num").getText().toString());
        EasyBabyInputInfoActivity quickPay = PayTestKit.pick(bound, 1, EasyBabyInputInfoActivity.class);
        // Quick pay opens straight at the code step, with no card number typed.
        waitForCodeStep(quickPay);
        assertTrue(view(quickPay, "text_phone").getText().toString().contains("银联信用卡(尾号6789)"));
        // Backing out of quick pay; its result still goes back to the pay screen.
        press(quickPay, "pw_keybord_key_back");
        PayTestKit.returnResult(bound, quickPay, 1);

        // the unbind control says which card it unbound and the pay screen asks for its ways again
        View unbind = bound.findViewById(PayUtils.getResourceId(bound, "yeepay_bind_pay", 0));
        // Visible while the card is bound, and GONE once it is unbound.
        assertEquals(View.VISIBLE, unbind.getVisibility());
        unbind.performClick();
        EasyBabyInputInfoActivity unbinding = PayTestKit.started(bound, EasyBabyInputInfoActivity.class).get();
        PayTestKit.waitUntil(unbinding::isFinishing);
        assertEquals("您已解绑银联信用卡，后四位6789", ShadowToast.getTextOfLatestToast());
        PayTestKit.returnResult(bound, unbinding, 1);
        // Waits until way 1's row is missing from the refreshed list.
        PayTestKit.waitUntil(() -> PayTestKit.row(bound, 1) == -1);
        assertEquals(View.GONE, unbind.getVisibility());
    }

    @Test
    public void wrongOrExpiredCodeIsRefused() throws Exception {
        EgamePayViewCore core = PayTestKit.payForCoin(game, recorder);
        EasyBabyInputInfoActivity card = payByCardNumber(core);
        waitForCodeStep(card);
        String sent = PayTestKit.server.lastCheckCode();
        // Types any code but the sent one: 000000, or 111111 if 000000 is what was sent.
        type(card, sent.equals("000000") ? "111111" : "000000");
        press(card, "pw_keybord_key_sure");
        waitForToast("验证码错误");
        press(card, "key_ensure");
        // Resending issues a new code, so the first code, typed next, is refused as expired.
        waitForToast("验证码已重新发送");
        type(card, sent);
        press(card, "pw_keybord_key_sure");
        waitForToast("验证码失效，请点击重发");
        // the user gives up: the pay screen reports nothing
        press(card, "pw_keybord_key_back");
        PayTestKit.returnResult(core, card, 1);
        // idle runs pending work so that a late report would show, yet recorder.event stays null.
        PayTestKit.idle();
        assertNull(recorder.event);
    }

    @Test
    public void boundCardTypedAgainPaysWithoutCodeAndUnbindsOnce() throws Exception {
        // Set first, so both charges in this test succeed.
        PayTestKit.server.paid = true;
        EgamePayViewCore core = PayTestKit.payForCoin(game, recorder);
        EasyBabyInputInfoActivity card = payByCardNumber(core);
        waitForCodeStep(card);
        type(card, PayTestKit.server.lastCheckCode());
        press(card, "pw_keybord_key_sure");
        outcome(core, card, "success");

        // bind flag "0": the bound card typed again pays at once, no code is sent
        EgamePayViewCore again = PayTestKit.payForCoin(game, recorder);
        // Kept before the second charge; the same value afterwards shows that no new code was
        // issued.
        String sent = PayTestKit.server.lastCheckCode();
        EasyBabyInputInfoActivity noCode = payByCardNumber(again);
        outcome(again, noCode, "success");
        // The screen finished from the card-number step and never reached the code step.
        assertEquals("输入信用卡卡号", view(noCode, "custome_input_title").getText().toString());
        assertEquals(sent, PayTestKit.server.lastCheckCode());

        // a double press of the unbind control: the first unbinds, the second finds nothing to unbind
        EgamePayViewCore screen = PayTestKit.payForCoin(game, recorder);
        View unbind = screen.findViewById(PayUtils.getResourceId(screen, "yeepay_bind_pay", 0));
        unbind.performClick();
        // Two presses start two unbind screens.
        unbind.performClick();
        EasyBabyInputInfoActivity first = PayTestKit.started(screen, EasyBabyInputInfoActivity.class).get();
        PayTestKit.waitUntil(first::isFinishing);
        EasyBabyInputInfoActivity second = PayTestKit.started(screen, EasyBabyInputInfoActivity.class).get();
        PayTestKit.waitUntil(second::isFinishing);
        // The second screen reports 解绑失败:1 and sets no result.
        waitForToast("解绑失败:1");
        assertNull(shadowOf(second).getResultIntent());
        PayTestKit.returnResult(screen, first, 1);
        PayTestKit.returnResult(screen, second, 1);
        // Both results are returned in start order, and way 1's row still ends up gone.
        PayTestKit.waitUntil(() -> PayTestKit.row(screen, 1) == -1);
    }
}

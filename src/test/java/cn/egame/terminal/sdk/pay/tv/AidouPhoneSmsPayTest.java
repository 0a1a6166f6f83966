/*
 * Robolectric tests of the aidou balance (way 2), phone payment (way 5) and the SMS-code dialog
 * (way 8) on the pay screen. Each test resets PayTestKit, inits the SDK, opens the pay screen for
 * a coin and clicks a way. It then presses keypad views by resource name and checks texts, toasts
 * and what the recorder is told. PayTestKit.server issues check codes, and its paid flag decides
 * each charge. Countdowns advance only when the main looper's clock is moved.
 */
package cn.egame.terminal.sdk.pay.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.egame.terminal.sdk.pay.tv.PayTestKit.Recorder;
import cn.egame.terminal.sdk.pay.tv.activity.EgameAidouPaidActivity;
import cn.egame.terminal.sdk.pay.tv.activity.EgameVoiceFee;
import cn.egame.terminal.sdk.pay.tv.activity.SmsPayDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AidouPhoneSmsPayTest {

    private Activity game;
    private EgamePayViewCore core;
    private SmsPayDialog dialog;
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() throws Exception {
        PayTestKit.reset();
        game = PayTestKit.game();
    }

    /** The pay screen, with the pay way of the given id picked as the user picks it. */
    private void pick(int way) throws Exception {
        EgameTvPayCore.init(game, PayTestKit.feeFile(11), "12345678");
        core = PayTestKit.payForCoin(game, recorder);
        PayTestKit.click(core, way);
    }

    private TextView view(String name) {
        return (TextView) dialog.findViewById(PayUtils.getResourceId(core, name, 0));
    }

    private String text(String name) {
        return view(name).getText().toString();
    }

    /** Presses the keypad's keys: digits by their digit, others by their id. */
    private void press(String... keys) {
        for (String key : keys) {
            // A run of digits becomes one press per digit; for example, "189" clicks key_1, key_8
            // and key_9. Any other string is a view id, clicked once.
            if (key.matches("\\d+")) {
                for (char digit : key.toCharArray()) {
                    view("key_" + digit).performClick();
                }
            } else {
                view(key).performClick();
            }
        }
    }

    private void waitForToast(String text) {
        PayTestKit.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void openSmsPay() throws Exception {
        pick(8);
        PayTestKit.waitUntil(() -> EgamePayViewCore.getPayDialog(core) != null);
        dialog = EgamePayViewCore.getPayDialog(core);
        assertEquals("输入手机号", text("custome_input_title"));
    }

    private void sendCodeTo(String phone) {
        press("key_ensure", phone, "pw_keybord_key_sure");
        PayTestKit.waitUntil(() -> text("custome_input_title").equals("输入验证码"));
    }

    @Test
    public void aidouShowsTheBalanceAndPays() throws Exception {
        pick(2);
        PayTestKit.waitUntil(() -> core.balanceView.getText().toString().equals("爱豆余额：100"));
        EgameAidouPaidActivity aidou = PayTestKit.started(core, EgameAidouPaidActivity.class).get();
        // the order is made while the loading cover shows
        View loading = ((ViewGroup) aidou.findViewById(android.R.id.content)).getChildAt(1);
        PayTestKit.waitUntil(() -> loading.getVisibility() == View.GONE);
        // paid is set only after the order exists, so the confirm press charges successfully.
        server().paid = true;
        aidou.findViewById(PayUtils.getResourceId(aidou, "aidou_confirm", 0)).performClick();
        PayTestKit.waitUntil(aidou::isFinishing);
        // The finished screen's result goes back to the pay screen with the same 2 that picked the
        // way, and the game is then told success.
        PayTestKit.returnResult(core, aidou, 2);
        PayTestKit.waitUntil(() -> recorder.event != null);
        assertEquals("success", recorder.event);
    }

    @Test
    public void phonePayShowsTheSentCodeAndEndsUnpaidInPayFailed() throws Exception {
        pick(5);
        EgameVoiceFee voice = PayTestKit.started(core, EgameVoiceFee.class).get();
        TextView code = voice.findViewById(PayUtils.getResourceId(voice, "voice_check_code", 0));
        // The shown code must equal the last one PayTestKit.server issued, after the 验证码： prefix.
        assertEquals("验证码：" + server().lastCheckCode(), code.getText().toString());
        // paid is never set in this test, so the voice screen finishes unpaid and the game gets
        // failed with code -302.
        PayTestKit.waitUntil(voice::isFinishing);
        PayTestKit.returnResult(core, voice, 5);
        assertEquals("failed", recorder.event);
        assertEquals(-302, recorder.code);
    }

    @Test
    public void smsPaySendsTheCodeToThePhoneAndPaysWithIt() throws Exception {
        openSmsPay();
        press("pw_keybord_key_sure");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Ten digits are refused as a bad format; one more 8 makes eleven, shown grouped 3-4-4.
        press("1891234567", "pw_keybord_key_sure");
        assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast());
        press("8");
        assertEquals("189 1234 5678", text("edit_verify_code"));
        sendCodeTo("18912345678");
        String shown = text("text_phone");
        // The middle four digits are masked, and the resend countdown starts at 90 seconds.
        assertTrue(shown, shown.contains("189****5678") && shown.contains("90S"));
        press("key_ensure");
        assertEquals("90 s后才可以重新发送哦", ShadowToast.getTextOfLatestToast());
        press(server().lastCheckCode(), "pw_keybord_key_sure");
        // With paid still false, the right code still fails. The dialog stays open, so sure can be
        // pressed again.
        waitForToast("支付失败");
        server().paid = true;
        press("pw_keybord_key_sure");
        PayTestKit.waitUntil(() -> recorder.event != null);
        assertEquals("success", recorder.event);
    }

    @Test
    public void smsSendCodeRefusesOtherOperatorsAndReportsNetworkFailure() throws Exception {
        openSmsPay();
        press("13812345678", "pw_keybord_key_sure");
        // A 138 number is refused with the telecom-only toast.
        waitForToast("暂时只支持电信手机号支付");
        EgameTvPayCore.setClientUserFeeHost("127.0.0.1:1", "127.0.0.1:1", "127.0.0.1:1");
        press("key_ensure", "18912345678", "pw_keybord_key_sure");
        waitForToast("网络异常,请稍后重试");
        // After the failure the dialog is back at the phone step.
        assertEquals("输入手机号", text("custome_input_title"));
    }

    @Test
    public void smsCodeEntryKeepsSixDigitsAndAllowsResendAfterTheCountdown() throws Exception {
        openSmsPay();
        sendCodeTo("18912345678");
        press("pw_keybord_key_sure");
        assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());
        press("1234567");
        // Seven digits are typed but six are kept: the seventh press is ignored.
        assertEquals("123456", text("edit_verify_code"));
        press("pw_keybord_key_remove");
        assertEquals("12345", text("edit_verify_code"));

        // Moving the clock 30 seconds leaves 90 − 30 = 60, so the resend toast says 60.
        clock(30);
        press("key_ensure");
        assertEquals("60 s后才可以重新发送哦", ShadowToast.getTextOfLatestToast());
        clock(60);
        // Another 60 seconds reach the full 90, and the line now offers a resend.
        assertTrue(text("text_phone").contains("现在可以点击【重发验证码】"));
        // The wait below moves the clock one more second per poll, so the line reads 89S one
        // second into the new countdown.
        press("key_ensure");
        // a resend the stand-in takes starts the countdown again
        PayTestKit.waitUntil(() -> clock(1).contains("89S"));
    }

    /** Moves the clock by the given seconds; gives the line about the phone and the resend. */
    private String clock(int seconds) {
        // idleFor moves the main looper's clock and runs every task due by then, which is what
        // ticks the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        return text("text_phone");
    }

    /**
     * Short name for PayTestKit.server, whose check codes and paid flag the tests read and set.
     */
    private static standin.PayPlatformServer server() {
        return PayTestKit.server;
    }
}

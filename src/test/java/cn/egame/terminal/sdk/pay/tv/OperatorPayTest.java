/*
 * Drives the operator-specific pay and subscription-check paths of EgameTvPayCore end to end. A
 * pay opens EgamePayViewCore, which either opens an operator page in EgameBrowserActivity, answers
 * straight from the platform, or calls a box API. The helpers keep the order these tests need: pay
 * clears the recorder and the one-second pay guard before each call, leavePage starts the page and
 * then pauses and resumes the pay screen, and outcome waits for the listener. Setting the server's
 * paid flag turns the later order checks in these tests from failure into success.
 */
package cn.egame.terminal.sdk.pay.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import cn.egame.terminal.sdk.pay.tv.PayTestKit.Recorder;
import cn.egame.terminal.sdk.pay.tv.activity.webview.EgameBrowserActivity;
import cn.egame.terminal.sdk.pay.tv.storages.StroageManager;

import com.coocaa.ccapi.CcApi;
import com.toltech.appstore.service.ConsumeService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class OperatorPayTest {

    private static final String CONSUME = "itv.service.consume";
    private Activity game;
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() throws Exception {
        PayTestKit.reset();
        game = PayTestKit.game();
    }

    /**
     * Returns the controller of the pay screen the call started. Tests that expect a failure
     * before any page opens never call leavePage on it.
     */
    private ActivityController<EgamePayViewCore> pay(String... params) throws Exception {
        recorder.event = null;
        PayTestKit.allowNextPay();
        EgameTvPayCore.pay(game, PayTestKit.params(params), recorder);
        return PayTestKit.started(game, EgamePayViewCore.class);
    }

    /** The operator's page opens; the user leaves it and is back on the pay screen. Gives the page's url. */
    private String leavePage(ActivityController<EgamePayViewCore> screen) {
        // The pay screen, not the game, starts the browser, so the started activity is looked up
        // on screen.get().
        String url = PayTestKit.started(screen.get(), EgameBrowserActivity.class).get().getIntent().getStringExtra("url");
        // Pausing and resuming the pay screen plays the user coming back from the page; the order
        // check runs on this return.
        screen.pause().resume();
        return url;
    }

    /** What the game heard: 0 for paid, else the failure code. */
    private int outcome() {
        PayTestKit.waitUntil(() -> recorder.event != null);
        // An auth event also lands here with its result code, so an auth answer of 0 reads the
        // same as a paid order. A cancel would return whatever code an earlier failure left in the
        // recorder.
        return "success".equals(recorder.event) ? 0 : recorder.code;
    }

    @Test
    public void zhejiangMonthAuthAsksTheBoxsConsumeService() {
        // the host's part: the box's consume service answers the action and binds to the stand-in
        ComponentName service = new ComponentName("com.toltech.appstore", "com.toltech.appstore.service.ConsumeService");
        // The package manager must list both the service and an intent filter for the action.
        // Otherwise resolving the implicit intent finds nothing, and the last test shows that case
        // gives -1.
        shadowOf(game.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(game.getPackageManager()).addIntentFilterForService(service, new IntentFilter(CONSUME));
        // Binding an intent with this action and package hands the library an empty
        // ConsumeService.Stub. The answer the game then hears is code 1, with the product named in
        // the message.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(CONSUME).setPackage(service.getPackageName()), service, new ConsumeService.Stub());
        EgameTvPayCore.zhejiangMonthAuth(game, "vip-month", recorder);
        assertEquals(1, outcome());
        assertEquals("产品未订购:1,Msg=产品未订购: vip-month", recorder.message);
    }

    @Test
    public void anhuiMonthAuthAsksThePlatform() {
        EgameTvPayCore.anhuiMonthAuth(game, "ah-001", "vip-month", recorder);
        assertEquals(1, outcome());
        // For Anhui the message carries the account id that was passed in.
        assertEquals("ah-001", recorder.message);
    }

    @Test
    public void hebeiMemberAuthHandsOnThePlatformsAnswer() {
        EgameTvPayCore.hebeiMemberAuth(game, PayTestKit.params("userId", "1001", "hebei_account", "hb-001",
                "hebei_token", "t1"), recorder);
        assertEquals(0, outcome());
        // The Hebei check passes the platform's XML body on as the message.
        assertTrue(recorder.message.contains("<ordered>0</ordered>"));
    }

    @Test
    public void guangdongPayOpensTheOperatorsPageAndChecksOnReturn() throws Exception {
        EgameTvPayCore.init(game, PayTestKit.feeFile(11), "12345678");
        String page = leavePage(pay("toolsAlias", "coin", "cpParams", "gd-1", "guangdongUID", "gd-001",
                "guangdongUserToken", "ut-1", "gd_bkf", "6", "guangdongMon", "0"));
        // The page URL is printed if this fails; the guangdongUserToken value ends the URL.
        assertTrue(page, page.contains("op=guangdong") && page.endsWith("&userToken=ut-1"));
        // paid is still false, so the check after the return reports -1, where Anhui and Hebei
        // report -302.
        assertEquals(-1, outcome());
        assertTrue(PayTestKit.server.requests().contains("/api/v1/charge/tv/iptv/guangdong/time_check_request"));
        // The Guangdong path leaves no HTTP proxy system property set once it finishes.
        assertNull(System.getProperty("http.proxyHost"));
    }

    @Test
    public void anhuiPayOpensTheOrderPagePerItemAndMonthly() throws Exception {
        EgameTvPayCore.init(game, PayTestKit.feeFile(11), "12345678");
        // A per-item order uses "op=anhui&", which keeps it apart from "op=anhui_month" below.
        assertTrue(leavePage(pay("toolsAlias", "coin", "cpParams", "ah-1", "anhuiUID", "ah-001")).contains("op=anhui&"));
        assertEquals(-302, outcome());
        // From here on the server reports orders as paid, so the monthly order's check succeeds.
        PayTestKit.server.paid = true;
        assertTrue(leavePage(pay("productID", "vip-month", "toolsPrice", "15", "cpParams", "ah-2", "anhuiUID", "ah-001",
                "anhuiMon", "1")).contains("op=anhui_month"));
        assertEquals(0, outcome());
    }

    @Test
    public void hebeiPayOpensTheOrderPageAndChecksOnReturn() throws Exception {
        EgameTvPayCore.init(game, PayTestKit.feeFile(11), "12345678");
        assertTrue(leavePage(pay("toolsAlias", "coin", "cpParams", "hb-1", "hebei_account", "hb-001",
                "hebei_token", "t1")).contains("op=hebei"));
        assertEquals(-302, outcome());
    }

    @Test
    public void guangdongShortRepliesAndTheCheckGiveTheirCodes() throws Exception {
        // This fee file has game type 12; the pays below name a toolsPrice instead of a tools
        // alias.
        EgameTvPayCore.init(game, PayTestKit.feeFile(12), "12345678");
        // the page answers -2001 when the cost is above the user's balance
        pay("toolsPrice", "200", "cpParams", "gd-2", "guangdongUID", "gd-001");
        // This answer arrives without any page being left, so outcome is read straight after pay.
        assertEquals(-2001, outcome());
        assertEquals("广东电信支付失败，您的余额不足，请及时充值。", ShadowToast.getTextOfLatestToast());
        PayTestKit.server.paid = true;
        leavePage(pay("toolsPrice", "6", "cpParams", "gd-3", "guangdongUID", "gd-001"));
        assertEquals(0, outcome());
    }

    @Test
    public void unsupportedPricesFailAndAnEmptyMonthOrderOpensNothing() throws Exception {
        EgameTvPayCore.init(game, PayTestKit.feeFile(12), "12345678");
        // the platform has no operator price point for 0 yuan
        pay("toolsPrice", "0", "cpParams", "gd-4", "guangdongUID", "gd-001");
        assertEquals(-1002, outcome());
        assertEquals("对不起，暂不支持该计费点金额。", ShadowToast.getTextOfLatestToast());
        // Clearing toasts makes the next assertion prove that Hebei shows its own toast, not the
        // one left from Guangdong.
        ShadowToast.reset();
        // The screen is kept for the AnhuiListPayCallback check that follows.
        EgamePayViewCore core = pay("toolsPrice", "0", "cpParams", "hb-2", "hebei_account", "hb-001").get();
        assertEquals(-1002, outcome());
        assertEquals("对不起，暂不支持该计费点金额。", ShadowToast.getTextOfLatestToast());
        // a month order list without a page opens nothing and tells the game nothing
        recorder.event = null;
        new AnhuiListPayCallback(core).onResult(new ArrayList(), 0);
        // Running posted work first means any activity start or listener call would already have
        // happened before the assertions.
        PayTestKit.idle();
        assertNull(shadowOf(core).getNextStartedActivity());
        assertNull(recorder.event);
    }

    @Test
    public void coocaaBoxPaysThroughTheSystemApiAndHandsOnItsResultCodes() throws Exception {
        EgameTvPayCore.init(game, PayTestKit.feeFile(11), "12345678");
        // This is set after init, so the Coocaa channel replaces whatever init stored.
        StroageManager.ShareInstance().channelIdTv = EgameTvPayCore.CHANNEL_COOCAA;
        EgamePayViewCore core = pay("toolsAlias", "coin", "cpParams", "cc-1").get();
        assertEquals(1, outcome());
        assertTrue(PayTestKit.server.requests().contains("/api/v1/charge/tv/coocaa/req_purchase"));
        assertNull(ShadowToast.getLatestToast());
        // the box's other answers, as its API calls back
        Method pBack = CcApi.PurchaseCallBack.class.getMethod("pBack", int.class, String.class, String.class, String.class);
        // Result 7 reaches the game as its failure code, and the toast joins a fixed prefix with
        // the message argument.
        new PayBackHandler(core).invoke(null, pBack, new Object[]{7, "CC1", "余额不足", "coocaa"});
        assertEquals(7, recorder.code);
        assertEquals("支付异常余额不足", ShadowToast.getTextOfLatestToast());
        // Result 0 is reported as success.
        new PayBackHandler(core).invoke(null, pBack, new Object[]{0, "CC1", "ok", "coocaa"});
        assertEquals("success", recorder.event);
    }

    @Test
    public void monthChecksReportMinusOneWhenTheRequestFails() throws Exception {
        // a box without the consume service
        EgameTvPayCore.zhejiangMonthAuth(game, "vip-month", recorder);
        // Nothing answers the consume action here, so the game hears -1.
        assertEquals(-1, outcome());
        // Port 1 on loopback refuses connections, so both platform checks below fail at the
        // network level.
        EgameTvPayCore.setClientUserFeeHost("127.0.0.1:1", "127.0.0.1:1", "127.0.0.1:1");
        // Clearing the event makes outcome wait for this call's answer instead of returning the
        // previous -1 at once.
        recorder.event = null;
        EgameTvPayCore.anhuiMonthAuth(game, "ah-001", "vip-month", recorder);
        assertEquals(-1, outcome());
        recorder.event = null;
        EgameTvPayCore.hebeiMemberAuth(game, PayTestKit.params("hebei_account", "hb-001"), recorder);
        assertEquals(-1, outcome());
    }
}

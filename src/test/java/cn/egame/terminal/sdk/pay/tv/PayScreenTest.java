/*
 * Covers the general pay screen. It checks how EgameTvPayCore.pay, payWithInit and payForOldSdk
 * reach EgamePayViewCore with the right price and ids, and how the list of pay ways and the
 * balance fill in from the local server. It also checks how pay rejects bad parameters with codes
 * given through payFailed. failureOf clears the recorder and the one-second pay guard before each
 * call, so a run of rejected pays can be checked back to back.
 */
package cn.egame.terminal.sdk.pay.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.egame.terminal.sdk.pay.tv.PayTestKit.Recorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayScreenTest {

    private Activity game;
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() throws Exception {
        PayTestKit.reset();
        game = PayTestKit.game();
    }

    @Test
    public void payListsThePlatformsWaysAndBackCancels() throws Exception {
        EgameTvPayCore.init(game, PayTestKit.feeFile(11), "12345678");
        Map params = PayTestKit.params("toolsAlias", "coin", "cpParams", "order-1");
        EgameTvPayCore.pay(game, params, recorder);
        EgamePayViewCore core = PayTestKit.payScreen(game);
        // the stand-in offers ways 2 to 10; this library handles 1 to 9
        assertEquals(8, core.payAdapter.getCount());
        // Row 0's title and icon views are found by resource name through PayUtils.getResourceId.
        View row = core.payAdapter.getView(0, null, core.payList);
        assertEquals("爱豆支付", ((TextView) row.findViewById(PayUtils.getResourceId(core, "title", 0))).getText());
        assertNotNull(((ImageView) row.findViewById(PayUtils.getResourceId(core, "image", 0))).getDrawable());
        assertEquals("6", core.price);
        // The balance view turns visible only after a server reply is handled on the main looper,
        // so the test waits for it.
        PayTestKit.waitUntil(() -> core.balanceView.getVisibility() == View.VISIBLE);

        // Back brings up a confirmation dialog; its positive button confirms the cancel.
        core.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle lets the posted cancel reach the listener before it is checked.
        PayTestKit.idle();
        assertEquals("cancel", recorder.event);
        // The listener gets back the very map instance the game passed to pay.
        assertSame(params, recorder.params);
    }

    @Test
    public void monthProductOpensThePayScreen() throws Exception {
        EgameTvPayCore.init(game, PayTestKit.feeFile(11), "12345678");
        // A monthly product gives its price directly with toolsPrice, alongside the productID.
        EgameTvPayCore.pay(game, PayTestKit.params("productID", "vip-month", "toolsPrice", "15", "cpParams", "m-1"), recorder);
        EgamePayViewCore core = PayTestKit.payScreen(game);
        assertEquals("15", core.price);
        assertEquals("vip-month", core.productName);
    }

    @Test
    public void payWithInitReachesThePayScreenInOneCall() throws Exception {
        EgameTvPayCore.payWithInit(game, PayTestKit.params("toolsAlias", "gem", "cpParams", "order-2"), recorder,
                PayTestKit.feeFile(11), "12345678");
        // gem costs 12 in the fee file, and init ran inside the same call.
        assertEquals("12", PayTestKit.payScreen(game).price);
    }

    @Test
    public void payForOldSdkAsksThePlatformForThePrice() throws Exception {
        // the old parameters come from the TV game centre, whose package starts with com.egame.tv
        PackageInfo centre = new PackageInfo();
        centre.packageName = "com.egame.tv";
        // The installed centre package and the wrapper's package name together let payForOldSdk
        // take the old parameter names.
        shadowOf(game.getPackageManager()).installPackage(centre);
        // Activity starts pass through to the wrapped game, so the pay screen is still found on
        // game.
        ContextWrapper host = new ContextWrapper(game) {
            @Override
            public String getPackageName() {
                return "com.egame.tv";
            }
        };
        EgameTvPayCore.payForOldSdk(host, PayTestKit.params("EGAME_TV_GAMECODE", "7000001", "EGAME_TV_TOOLID", "55",
                "EGAME_TV_PRICE", "8", "EGAME_TV_SERIAL", "serial-1"), recorder);
        EgamePayViewCore core = PayTestKit.payScreen(game);
        assertEquals("8", core.price);
        // EGAME_TV_GAMECODE becomes gameId, EGAME_TV_PRICE becomes the price and EGAME_TV_SERIAL
        // becomes serialStr.
        assertEquals("7000001", core.gameId);
        assertEquals("serial-1", core.serialStr);
    }

    private int failureOf(Map params) throws Exception {
        recorder.event = null;
        PayTestKit.allowNextPay();
        EgameTvPayCore.pay(game, params, recorder);
        PayTestKit.waitUntil(() -> recorder.event != null);
        assertEquals("failed", recorder.event);
        return recorder.code;
    }

    @Test
    public void payChecksItsParameters() throws Exception {
        // Before any init, pay fails with -200.
        assertEquals(-200, failureOf(PayTestKit.params("toolsAlias", "coin", "cpParams", "x")));
        EgameTvPayCore.init(game, PayTestKit.feeFile(11), "12345678");
        // An alias that is not in the fee file gives -202. A pay with neither an alias nor a price
        // gives -105 on the next line.
        assertEquals(-202, failureOf(PayTestKit.params("toolsAlias", "nothing", "cpParams", "x")));
        assertEquals(-105, failureOf(PayTestKit.params("cpParams", "x")));
        // the hall's game info, with no hall fee file kept at init
        assertEquals(-101, failureOf(PayTestKit.params("toolsAlias", "coin", "cpParams", "x", "payInfo", "g", "gameName", "n")));
        EgameTvPayCore.init(game, PayTestKit.feeFile(12), "12345678");
        // A non-numeric price and a price of 10001 are both refused with -106.
        assertEquals(-106, failureOf(PayTestKit.params("toolsPrice", "six", "cpParams", "x")));
        assertEquals(-106, failureOf(PayTestKit.params("toolsPrice", "10001", "cpParams", "x")));
        // A missing cpParams, or a cpParams of 33 characters, gives -205.
        assertEquals(-205, failureOf(PayTestKit.params("toolsPrice", "6")));
        assertEquals(-205, failureOf(PayTestKit.params("productID", "p", "cpParams", "123456789012345678901234567890123")));
        // of two pays within a second, one opens the pay screen and the other is refused
        recorder.event = null;
        PayTestKit.allowNextPay();
        // Only the first call gets the cleared guard; the second comes within the same second.
        EgameTvPayCore.pay(game, PayTestKit.params("toolsPrice", "6", "cpParams", "x"), recorder);
        EgameTvPayCore.pay(game, PayTestKit.params("toolsPrice", "6", "cpParams", "y"), recorder);
        // Waiting for both the failure and a started screen shows that one pay went each way.
        PayTestKit.waitUntil(() -> recorder.event != null && shadowOf(game).peekNextStartedActivity() != null);
        assertEquals(-206, recorder.code);
    }
}

package cn.egame.terminal.sdk.pay.tv;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.egame.terminal.sdk.pay.tv.model.PayType;
import cn.egame.terminal.sdk.pay.tv.storages.StroageManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.PayPlatformServer;

/**
 * What the tests share: the stand-in server, a fee file, a listener that records, waiting on the
 * main looper, and the host's part of starting the screens.
 */
final class PayTestKit {

    static PayPlatformServer server;

    /** Fee file as PayUtils.parseFeeInfo reads it: tools alias "coin" costs 6 yuan, "gem" 12. */
    static byte[] feeFile(int gameType) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(5000001);
        out.writeUTF("Test Game");
        out.writeUTF("G5000001");
        out.writeUTF("CP001");
        out.writeInt(gameType);
        out.writeInt(2);
        String[][] points = {{"coin", "600", "金币", "101"}, {"gem", "1200", "宝石", "102"}};
        for (String[] p : points) {
            out.writeLong(Long.parseLong(p[3]));
            out.writeInt(Integer.parseInt(p[1]));
            out.writeUTF(p[2]);
            out.writeUTF(p[3]);
            out.writeUTF(p[0]);
            out.writeInt(0);
        }
        out.writeInt(1);
        out.writeUTF("com.example.game");
        out.writeInt(1);
        out.writeInt(1);
        out.writeInt(1);
        out.writeUTF("12345678");
        return bytes.toByteArray();
    }

    /** Records what the game's listeners heard. */
    static final class Recorder implements EgameTvPayListener, EgameTvAuthListener {
        String event;
        int code;
        Map params;
        String message;

        public void paySuccess(Map params) {
            event = "success";
            this.params = params;
        }

        public void payFailed(Map params, int errorCode) {
            event = "failed";
            code = errorCode;
            this.params = params;
        }

        public void payCancel(Map params) {
            event = "cancel";
            this.params = params;
        }

        public void onResult(int resultCode, String message) {
            event = "auth";
            code = resultCode;
            this.message = message;
        }
    }

    /** Fresh library state and a fresh stand-in server the library points at. */
    static void reset() throws Exception {
        if (server != null) {
            server.stop();
        }
        server = new PayPlatformServer();
        server.start();
        EgameTvPayCore.setClientUserFeeHost(server.host(), server.host(), server.host());
        setCore("initialized", false);
        setCore("feeInfoReady", false);
        setCore("errorCode", -1);
        allowNextPay();
        StroageManager storage = StroageManager.ShareInstance();
        storage.feeInfo = null;
        storage.feeInfoByte = null;
        storage.userInfoBean = null;
        storage.channelIdTv = null;
        storage.feeMaps.clear();
    }

    private static void setCore(String name, Object value) throws Exception {
        Field field = EgameTvPayCore.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The core refuses a second pay within a second; tests that pay again need not wait. */
    static void allowNextPay() throws Exception {
        setCore("lastPayTime", 0L);
    }

    static Map params(String... keysAndValues) {
        Map map = new HashMap();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (replies arrive from worker threads). */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 40000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting");
    }

    /** The host's part: the activity that the given one asked to start, started for real. */
    static <T extends Activity> ActivityController<T> started(Activity from, Class<T> screen) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!intent.getComponent().getClassName().equals(screen.getName())) {
            fail("started " + intent.getComponent() + ", not " + screen.getName());
        }
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** The host's part of finishing a screen started for result: hand its result to the caller. */
    static void returnResult(Activity caller, Activity screen, int requestCode) {
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The pay screen the library opened for the game, once it lists its pay ways. */
    static EgamePayViewCore payScreen(Activity game) {
        EgamePayViewCore core = started(game, EgamePayViewCore.class).get();
        waitUntil(() -> core.payListLayout.getVisibility() == View.VISIBLE);
        return core;
    }

    /** The game pays for "coin"; the pay screen opens. */
    static EgamePayViewCore payForCoin(Activity game, Recorder recorder) throws Exception {
        recorder.event = null;
        allowNextPay();
        EgameTvPayCore.pay(game, params("toolsAlias", "coin", "cpParams", "order-1"), recorder);
        return payScreen(game);
    }

    /** The row of the pay way with the given id, -1 when the pay screen does not list it. */
    static int row(EgamePayViewCore core, int way) {
        for (int i = 0; i < core.payTypes.size(); i++) {
            if (((PayType) core.payTypes.get(i)).id == way) {
                return i;
            }
        }
        return -1;
    }

    /** The user picks the pay way with the given id. */
    static void click(EgamePayViewCore core, int way) {
        int i = row(core, way);
        core.lastClickTime = 0;
        core.payList.performItemClick(core.payList, i, i);
    }

    /** The user picks the pay way; the screen it starts is started. */
    static <T extends Activity> T pick(EgamePayViewCore core, int way, Class<T> screen) {
        click(core, way);
        return started(core, screen).get();
    }

    static Activity game() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }
}

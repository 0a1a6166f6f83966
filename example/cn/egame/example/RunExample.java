/*
 * Drives one purchase from start to finish in a JVM test. It starts a local pay platform and opens
 * the game screen with that platform's host, then clicks buy. On the library's pay screen it picks
 * the way with id 2, and on the Aidou screen it confirms. After each click it waits on the main
 * looper through waitFor, because the library's requests answer asynchronously, and start picks up
 * the screen the previous one launched. The Aidou screen's result is handed back to the pay screen
 * by hand, and the run ends once the game's text moves off "ready".
 */
package cn.egame.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import cn.egame.terminal.sdk.pay.tv.EgamePayViewCore;
import cn.egame.terminal.sdk.pay.tv.activity.EgameAidouPaidActivity;
import cn.egame.terminal.sdk.pay.tv.model.PayType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import standin.PayPlatformServer;

/**
 * Runs the example game under Robolectric against the stand-in pay platform and prints what the
 * game's listener heard. Robolectric plays the host: it starts each screen the library asks for and
 * hands finished screens' results back. Run: mvn -q test -Dtest=RunExample
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

    /**
     * Idles the main looper and sleeps 20 ms per round until the condition holds. It gives up
     * silently after 2000 rounds (about 40 s plus idle time), so callers never learn whether it
     * timed out and simply carry on.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Waits until `from` has launched a screen, then builds that screen from the launched intent
     * and runs it through setup, so its onCreate, onStart and onResume have run before the test
     * touches its views.
     */
    private static <T extends Activity> T start(Activity from, Class<T> screen) throws InterruptedException {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void buyACoin() throws Exception {
        PayPlatformServer platform = new PayPlatformServer();
        platform.start();
        Intent intent = new Intent().putExtra("platformHost", platform.host());
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        System.out.println("game: " + game.outcome.getText());

        game.buy.performClick();
        EgamePayViewCore payScreen = start(game, EgamePayViewCore.class);
        ListView ways = (ListView) payScreen.findViewById(payScreen.getResources().getIdentifier("egame_pay_list",
                "id", payScreen.getPackageName()));
        waitFor(() -> ways.getCount() > 0);
        // Stays at row 0 if no listed way has id 2, so the first way offered is clicked instead.
        int aidou = 0;
        for (int i = 0; i < ways.getCount(); i++) {
            PayType way = (PayType) ways.getItemAtPosition(i);
            System.out.println("pay screen offers: " + way.id + " " + way.name);
            if (way.id == 2) {
                aidou = i;
            }
        }
        System.out.println("user picks Aidou and confirms");
        ways.performItemClick(ways, aidou, aidou);
        EgameAidouPaidActivity aidouScreen = start(payScreen, EgameAidouPaidActivity.class);
        View confirm = aidouScreen.findViewById(aidouScreen.getResources().getIdentifier("aidou_confirm", "id",
                aidouScreen.getPackageName()));
        // the confirm key answers once the Aidou order exists
        waitFor(() -> confirm.performClick() && aidouScreen.isFinishing());
        // Screens built one by one are not linked, so the Aidou screen's result code and intent
        // are passed to the pay screen's onActivityResult. They go against the intent the pay
        // screen last started for a result.
        shadowOf(payScreen).receiveResult(shadowOf(payScreen).getNextStartedActivityForResult().intent,
                shadowOf(aidouScreen).getResultCode(), shadowOf(aidouScreen).getResultIntent());
        // The listener callbacks replace "ready" with paySuccess, payFailed or payCancel text, so
        // any change means the game heard an outcome.
        waitFor(() -> !game.outcome.getText().toString().equals("ready"));
        System.out.println("game heard: " + game.outcome.getText());
        platform.stop();
    }
}

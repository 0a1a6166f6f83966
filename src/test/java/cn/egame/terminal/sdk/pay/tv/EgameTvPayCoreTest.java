/*
 * Exercises the library's static entry points against a fresh local PayPlatformServer: init with a
 * fee file and channel, how host settings reach ApiUrls, form encoding in FormPostBody, fee-file
 * parsing in PayUtils, and how RequestCallback turns server replies and connection failures into
 * listener codes. PayTestKit.reset runs before each test. It restarts the server, points all three
 * hosts at it and clears the static core and StroageManager state, so no test relies on another
 * running first.
 */
package cn.egame.terminal.sdk.pay.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.egame.terminal.sdk.pay.tv.model.FeeInfo;
import cn.egame.terminal.sdk.pay.tv.storages.StroageManager;
import cn.egame.terminal.sdk.pay.tv.task.RequestCallback;
import cn.egame.terminal.sdk.pay.tv.urls.ApiUrls;
import cn.egame.terminal.sdk.pay.tv.urls.FormPostBody;
import cn.egame.terminal.sdk.pay.tv.urls.TubeRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;


@RunWith(RobolectricTestRunner.class)
public class EgameTvPayCoreTest {

    @Before
    public void setUp() throws Exception {
        PayTestKit.reset();
    }

    @Test
    public void initStoresTheUaFromThePlatform() throws Exception {
        EgameTvPayCore.init(RuntimeEnvironment.getApplication(), PayTestKit.feeFile(11), "12345678");
        assertTrue(EgameTvPayCore.isInit());
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The UA is written after init returns, from work off the main thread, so the test keeps
        // running the main looper until the preference is non-empty, for up to 40 seconds.
        PayTestKit.waitUntil(() -> !pref.getString("UA", "").isEmpty());
        // The prefix differs from the channel given to init, so it comes from the platform's
        // reply.
        assertTrue(pref.getString("UA", "").startsWith("11111111-EGAME-"));
        assertFalse(pref.getString("ENNAME", "").isEmpty());
        assertFalse(pref.getString("sdk_terminal_id", "").isEmpty());
    }

    @Test
    public void initRefusesAnUnreadableFeeFileAndABadChannel() throws Exception {
        // Three bytes cannot hold the layout that PayTestKit.feeFile writes, so init leaves the
        // core uninitialised.
        EgameTvPayCore.init(RuntimeEnvironment.getApplication(), new byte[]{1, 2, 3}, "12345678");
        assertFalse(EgameTvPayCore.isInit());
        // A valid fee file with the channel "12ab" is still refused, so here the channel alone
        // decides the outcome.
        EgameTvPayCore.init(RuntimeEnvironment.getApplication(), PayTestKit.feeFile(11), "12ab");
        assertFalse(EgameTvPayCore.isInit());
    }

    @Test
    public void hostsGoToTheirOwnSlots() {
        // Arguments are the client, fee and user hosts, in that order; each assertion below checks
        // that one URL builder lands on the matching host.
        EgameTvPayCore.setClientUserFeeHost("client.test:1", "fee.test:2", "user.test:3");
        assertTrue(ApiUrls.getSupportedChargeTypeUrl().startsWith("http://fee.test:2/"));
        assertTrue(ApiUrls.getAidouBalanceUrl().startsWith("http://user.test:3/"));
        assertTrue(ApiUrls.getCheckVersionUrl(RuntimeEnvironment.getApplication(), "m", "35", "1*1", "0", "1")
                .startsWith("http://client.test:1/"));
        // The access-token URL uses https on the user host, while the balance URL above uses http.
        assertTrue(ApiUrls.getAccessTokenUrl(RuntimeEnvironment.getApplication()).startsWith("https://user.test:3/"));
        // The password "a&b+c#" becomes "a%26b%2Bc%23", so its reserved characters cannot split or
        // end the query string.
        assertTrue(ApiUrls.getSetPasswordUrl("t", "a&b+c#", RuntimeEnvironment.getApplication())
                .startsWith("https://user.test:3/api/v1/user/set_password.json?access_token=t&password=a%26b%2Bc%23&"));
    }

    @Test
    public void formBodiesAreUrlEncoded() throws Exception {
        Map form = new LinkedHashMap();
        form.put("name", "x&y=1+2 z");
        form.put("empty", "");
        // A space becomes "+", and &, = and + are percent-encoded. The entry with an empty value
        // is left out entirely, with no trailing "&".
        assertEquals("name=x%26y%3D1%2B2+z", new String(new FormPostBody(form).getInputStream().readAllBytes(), "UTF-8"));
    }

    @Test
    public void parseFeeInfoReadsTheFeeFile() throws Exception {
        // The fee file stores 600 for coin and 1200 for gem; the parsed points report 6 and 12.
        FeeInfo info = PayUtils.parseFeeInfo(PayTestKit.feeFile(11));
        assertEquals(5000001, info.appId);
        assertEquals("CP001", info.cpCode);
        assertEquals(11, info.gameType);
        assertEquals("com.example.game", info.cpName);
        assertEquals(6, info.getFeePointByToolsAliasOrToolsCode("coin").toolsMoney);
        // "102" finds gem through its tools code, which is the same text as its flag 102.
        assertEquals(102, info.getFeePointByToolsAliasOrToolsCode("102").toolsFlag);
        assertEquals("gem", info.getFeePointByToolsMoney(12).alias);
        // No point costs 7, so the lookup gives null rather than the nearest price.
        assertNull(info.getFeePointByToolsMoney(7));
        assertNull(PayUtils.parseFeeInfo(new byte[0]));
    }

    @Test
    public void replyParserHandsOnServerCodesAndNetworkFailures() throws Exception {
        StroageManager.ShareInstance().channelIdTv = "11111111";
        final Object[] heard = new Object[2];
        RequestCallback reply = new RequestCallback(RuntimeEnvironment.getApplication(), (results, code, params) -> {
            heard[0] = code;
            heard[1] = params[0];
        }, 65, -1, false);
        // doInBackground parses on the calling thread here, and onSuccess hands the server's code
        // -105 and its msg to the listener.
        reply.onSuccess(reply.doInBackground("{\"code\":-105,\"msg\":\"not telecom\"}"));
        assertEquals(-105, heard[0]);
        assertEquals("not telecom", heard[1]);
        // A body that is not JSON parses to null.
        assertNull(reply.doInBackground("<html>"));

        heard[0] = null;
        // Port 1 on the loopback address refuses the connection, so the request fails without
        // reaching any server.
        TubeRequest.getRequest(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/none",
                new RequestCallback(RuntimeEnvironment.getApplication(), (results, code, params) -> heard[0] = code,
                        1, -1, false));
        // The failure is reported through the main looper, hence the wait; the listener hears -1.
        PayTestKit.waitUntil(() -> heard[0] != null);
        assertEquals(-1, heard[0]);
    }
}

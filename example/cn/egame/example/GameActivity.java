package cn.egame.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.egame.terminal.sdk.pay.tv.EgameTvPayCore;
import cn.egame.terminal.sdk.pay.tv.EgameTvPayListener;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A game's screen that sells one prop through the library: it points the library at the pay
 * platform given in the intent, initialises it with the game's fee file, pays on the button and
 * shows what the library's listener heard.
 */
public class GameActivity extends Activity implements EgameTvPayListener {

    TextView outcome;
    Button buy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        buy = new Button(this);
        buy.setText("购买金币 (6元)");
        outcome = new TextView(this);
        layout.addView(buy);
        layout.addView(outcome);
        setContentView(layout);

        String host = getIntent().getStringExtra("platformHost");
        EgameTvPayCore.setClientUserFeeHost(host, host, host);
        EgameTvPayCore.init(this, feeFile(), "12345678");
        outcome.setText(EgameTvPayCore.isInit() ? "ready" : "init failed");

        buy.setOnClickListener(v -> {
            Map params = new HashMap();
            params.put(EgameTvPayCore.PAY_PARAMS_KEY_TOOLS_ALIAS, "coin");
            params.put(EgameTvPayCore.PAY_PARAMS_KEY_CP_PARAMS, "game-order-" + System.currentTimeMillis() % 100000);
            EgameTvPayCore.pay(this, params, this);
        });
    }

    @Override
    public void paySuccess(Map params) {
        outcome.setText("paySuccess " + params.get(EgameTvPayCore.PAY_PARAMS_KEY_TOOLS_ALIAS));
    }

    @Override
    public void payFailed(Map params, int errorCode) {
        outcome.setText("payFailed " + errorCode);
    }

    @Override
    public void payCancel(Map params) {
        outcome.setText("payCancel");
    }

    /**
     * The fee file the platform issues for this game (normally shipped in its assets): game
     * 5000001 of CP001, pay by tools alias (type 11), one prop "coin" at 600 fen.
     */
    static byte[] feeFile() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(5000001);
            out.writeUTF("Example Game");
            out.writeUTF("G5000001");
            out.writeUTF("CP001");
            out.writeInt(11);
            out.writeInt(1);
            out.writeLong(101);
            out.writeInt(600);
            out.writeUTF("金币");
            out.writeUTF("101");
            out.writeUTF("coin");
            out.writeInt(0);
            out.writeInt(1);
            out.writeUTF("cn.egame.example");
            out.writeInt(1);
            out.writeInt(1);
            out.writeInt(0);
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

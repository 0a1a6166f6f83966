/*
 * Polls the payment-result endpoint in the background until the charge is confirmed, the attempt
 * limit is passed or an error occurs, then tells a PayCheckListener on the UI thread. One signed
 * POST parameter map is built up front from the game, prop, check code, device MAC, stored UA and
 * channel, and is resent on every poll. Each poll's response goes to a PayResultCallback that is
 * given this task. Polling stops early once the package-private paid flag is true.
 */
package cn.egame.terminal.sdk.pay.tv.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import cn.egame.terminal.sdk.pay.tv.PayUtils;
import cn.egame.terminal.sdk.pay.tv.storages.StroageManager;
import cn.egame.terminal.sdk.pay.tv.urls.ApiUrls;
import cn.egame.terminal.sdk.pay.tv.urls.TubeRequest;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询该次计费是否有结果
 * 
 * 
 */
public final class PayResultChecker extends AsyncTask {
	private Context context;
	private PayCheckListener listener;
	private String gameId;
	private String propsId;
	private String checkCode;
	private String cpCode;
	private String phone;
	private boolean running;
	int attempt;
	private int maxAttempts;
	private long normalDelayMs;
	private long shortDelayMs;
	Boolean paid;

	public PayResultChecker(Context context, String gameId, String propsId,
			String checkCode, String cpCode, String phone,
			PayCheckListener listener, boolean running, int maxAttempt) {
		this.context = context;
		this.attempt = 0;
		this.normalDelayMs = 10000L;
		this.shortDelayMs = 2000L;
		this.paid = false;
		this.gameId = gameId;
		this.propsId = propsId;
		this.checkCode = checkCode;
		this.cpCode = cpCode;
		this.phone = phone;
		this.listener = listener;
		this.running = true;
		this.maxAttempts = maxAttempt;
	}

	private Boolean queryPayResult() {
		try {
			attempt = 0;
			String channel_code;
			String client_ua;
			String validate_code;
			String equip_code = PayUtils.getMacAddress("");
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(context);
			client_ua = sp.getString("UA", "");
			channel_code = StroageManager.ShareInstance().getChannelTv(context);
			// validate_code is the MD5 hex of the DES-encrypted string gameId + propsId +
			// checkCode + fromer. The same fromer value is also sent as its own parameter.
			String vtoken = gameId + propsId + checkCode + "10000001";
			validate_code = PayUtils.md5Hex(PayUtils.encryptDes(vtoken, "YOUR_SIGN_KEY"));
			Logger.d("CheckPay", "--------MD5加密后字符串:"
					+ validate_code);

			Map<String, String> params = new HashMap<String, String>();
			params.put("game_id", gameId);
			params.put("props_id", propsId);
			params.put("equip_code", equip_code);
			params.put("phone", phone);
			params.put("check_code", checkCode);
			params.put("cp_code", cpCode);
			params.put("fromer", "10000001");
			params.put("client_ua", client_ua);
			params.put("channel_code", channel_code);
			params.put("validate_code", validate_code);
			// The common parameters are added last, so any key they share with the entries above
			// replaces those values.
			params.putAll(ApiUrls.getCommonParamsMap(context));
			String url = ApiUrls.getCheckPayResultUrl();

			// Each pass posts one request and does not wait for its reply; paid is read after the
			// delay so that reply has time to update it.
			while (true) {
				RequestCallback rc = new RequestCallback(this.context,
						new PayResultCallback(this), 22, -1, false);
				TubeRequest.postRequest(this.context, url, rc, params);

				// 休眠
				if (attempt != 1) // 第二次请求前不休眠
				{
					// The delay depends on the attempt value before the increment: 0 sleeps 2 s, 1
					// sends the next request at once, 2 and 3 sleep 2 s, and 4 onward sleep 10 s.
					if (attempt <= 3) {
						Thread.sleep(this.shortDelayMs);
					} else {
						Thread.sleep(this.normalDelayMs);
					}
				}

				if (running) {
					attempt++;
				}
				if (!running)
					break;
				// attempt is incremented before this test, so at most maxAttempts + 1 requests are
				// sent. For example, maxAttempts 5 gives six requests.
				if (attempt > maxAttempts)
					break;
				if (paid)
					break;
			}

		} catch (Exception e) {
			// An exception, such as an interrupted sleep, ends polling and returns paid as it
			// stands.
			Logger.erro(e);
		}

		return paid;

	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return queryPayResult();
	}

	@Override
	protected final void onPostExecute(Object result) {
		Boolean success = (Boolean) result;
		super.onPostExecute(success);

		Logger.d("CheckPay", "计费返回结果：" + success);
		// Any result other than true is reported as failure.
		if (success) {
			listener.onPaySuccess();
		} else {
			listener.onPayFailure();
		}
	}
}

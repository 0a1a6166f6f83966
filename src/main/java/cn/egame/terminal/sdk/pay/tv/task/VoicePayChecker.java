/*
 * Polls the payment-result endpoint in the background for a voice-billing charge and reports to
 * the EgameVoiceFee activity on the UI thread. The signed URL is built once and fetched
 * repeatedly. Each response goes to a VoicePayResultCallback that is given this task. Polling
 * stops once the package-private paid flag is true or the attempt limit is passed, and the result
 * is passed on as the string true or false.
 */
package cn.egame.terminal.sdk.pay.tv.task;

import android.app.AlertDialog;
import android.os.AsyncTask;

import cn.egame.terminal.sdk.pay.tv.PayUtils;
import cn.egame.terminal.sdk.pay.tv.activity.EgameVoiceFee;
import cn.egame.terminal.sdk.pay.tv.urls.ApiUrls;
import cn.egame.terminal.sdk.pay.tv.urls.TubeRequest;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

/**
 * 检查语音计费是否成功
 *
 */
public final class VoicePayChecker extends AsyncTask {
	private String gameId;
	private String propsId;
	private String checkCode;
	private String sign;
	EgameVoiceFee activity;
	private int attempts = 0;
	private int maxAttempts = 5; // 最大尝试次数
	private long intervalMs = 3000L; // 请求间隔时间
	boolean paid = false;

	public VoicePayChecker(EgameVoiceFee voiceFeeActivity, String gameId,
			String propsId, String checkCode) {
		this.activity = voiceFeeActivity;
		this.gameId = gameId;
		this.propsId = propsId;
		this.checkCode = checkCode;
	}

	private String pollVoicePayResult() {
		try {
			// sign is the MD5 hex of the DES-encrypted string gameId + propsId + checkCode +
			// fromer, and the same fromer value is passed to the URL builder.
			sign = PayUtils.md5Hex(PayUtils.encryptDes(gameId + propsId + checkCode
					+ "10000001", "YOUR_SIGN_KEY"));
			String url = ApiUrls.getCheckPayResultUrl(activity, gameId, propsId, checkCode,
					"10000001", sign);
			// Each pass sends one request, waits 3 s, then increments the count. With maxAttempts
			// 5 the loop runs while attempts is 0 to 5, so at most six requests over about 18 s.
			do {
				RequestCallback rc = new RequestCallback(this.activity,
						new VoicePayResultCallback(this), 59, -1, false);
				TubeRequest.getRequest(activity, url, rc);
				Thread.sleep(intervalMs);
				Logger.d("CheckVoicePay", "检查是否支付 num =" + attempts);
				attempts++;
			} while ((attempts <= maxAttempts) && (!this.paid));

			if (paid) {
				return "true";
			} else {
				return "false";
			}
		} catch (Exception e) {
			// An exception, such as an interrupted sleep, ends polling and reports false.
			Logger.erro(e);
		}
		return "false";

	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return pollVoicePayResult();
	}

	@Override
	protected final void onPostExecute(Object outcome) {
		String result = (String) outcome;
		super.onPostExecute(result);

		Logger.lazy("计费返回结果：" + result);

		if ("true".equals(result)) {
			Logger.lazy("计费成功");
			activity.onPaySuccess();
		} else if ("false".equals(result)) {
			this.activity.onPayFailed();
		} else {
			// Any other string shows a dialog that cannot be cancelled, whose button is handled by
			// a RetryDialogListener built with this task.
			RetryDialogListener retryListener = new RetryDialogListener(this);
			new AlertDialog.Builder(activity).setCancelable(false).setTitle("提示")
					.setMessage("网络连接异常,请检查网络并重新登录.")
					.setNegativeButton("确定", retryListener).show();
		}
	}
}

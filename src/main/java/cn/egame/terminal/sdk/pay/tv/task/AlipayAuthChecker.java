/*
 * Polls a server in the background to learn whether a user's Alipay authorization has completed,
 * then reports success, timeout or failure to an AuthCheckCallback on the UI thread. The request
 * URL is signed once from the user id, device MAC, a fixed source code and a timestamp, and is
 * reused for every poll. Each poll sends an asynchronous request with an AlipayAuthResultCallback
 * that is handed this task. The loop ends early only when the package-private authorized flag
 * turns true or running is false.
 */
package cn.egame.terminal.sdk.pay.tv.task;

import android.content.Context;
import android.os.AsyncTask;

import cn.egame.terminal.sdk.pay.tv.PayUtils;
import cn.egame.terminal.sdk.pay.tv.urls.ApiUrls;
import cn.egame.terminal.sdk.pay.tv.urls.TubeRequest;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 检测用户支付宝是否授权
 *
 */
public final class AlipayAuthChecker extends AsyncTask {
	/** 处理对象 */
	private Context context;

	/** 回调函数 */
	private AuthCheckCallback callback;

	/** 循环是否继续进行 */
	private boolean running;

	/** 请求尝试次数 */
	private int retryCount = 0;

	/** 最大尝试次数 */
	private int maxRetries = 200;

	/** 请求间隔时间 */
	private long retryIntervalMs = 3000L;

	/** 用户 id */
	private String userId;

	/** 授权成功时回传给回调的数据 */
	String account;

	/** 授权结果 */
	Boolean authorized = false;

	/** 超时标志 */
	private Boolean timedOut = false;

	/**
	 * 构造函数
	 */
	public AlipayAuthChecker(Context context, AuthCheckCallback callback,
			String userId) {
		this.context = context;
		this.callback = callback;
		this.userId = userId;
		this.running = true;
	}

	/**
	 * 轮询查询授权结果
	 */
	private Boolean pollAuthResult() {
		try {
			retryCount = 0;
			String equipCode = PayUtils.getMacAddress("");

			// 当前日期
			Date now = new Date();
			String curDate = new SimpleDateFormat("yyyyMMddHHmmss").format(now);

			String fromer = "10000001";
			// verify is the DES encryption of userId + MAC + fromer + timestamp, and its MD5 hex
			// is sent as the signature. The curDate passed in the URL must therefore be the same
			// value that was signed.
			String verify = PayUtils.encryptDes(userId + equipCode + fromer + curDate,
					"YOUR_SIGN_KEY");
			String checkAuthUrl = ApiUrls.getAlipayAuthStatusUrl(context, userId,
					equipCode, fromer, curDate, PayUtils.md5Hex(verify));

			// Requests are sent without waiting for replies, so the sleep after each one gives the
			// response time to arrive before authorized is read. With maxRetries 200 and 3000 ms
			// spacing, the loop sends at most 201 requests, about ten minutes.
			while (true) {
				RequestCallback rc = new RequestCallback(this.context,
						new AlipayAuthResultCallback(this), 54, -1, false);
				TubeRequest.getRequest(context, checkAuthUrl, rc);

				Thread.sleep(this.retryIntervalMs);

				// A cleared running flag returns at once with whatever authorized holds, without
				// marking a timeout.
				if (!running) {
					return authorized;
				}
				// timedOut is set on the last pass, when the count is 200, just before the
				// increment makes it 201 and breaks the loop. A success arriving on that pass
				// still wins, because onPostExecute checks success first.
				if (this.retryCount == maxRetries) {
					timedOut = true;
				}
				retryCount++;
				if (retryCount > maxRetries) {
					break;
				}
				if (authorized) {
					break;
				}
			}
		} catch (Exception e) {
			// Any exception, such as an interrupted sleep, ends polling and falls through to
			// return the current authorized value.
			Logger.erro(e);
		}
		return authorized;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return pollAuthResult();
	}

	@Override
	protected final void onPostExecute(Object result) {
		Boolean success = (Boolean) result;
		super.onPostExecute(success);

		Logger.d("CheckAlipayAuthPay", "授权返回结果：" + success);
		// Order matters here: success is reported before a timeout, and failure covers every
		// remaining case, including an exception during polling.
		if (success) {
			this.callback.onAuthSuccess(account);
		} else if (this.timedOut) {
			this.callback.onAuthTimeout();
		} else {
			this.callback.onAuthFail();
		}
	}
}

/*
 * Handles the response to the first access-token request made by UserInfoTask.fetchToken. On
 * success it copies the token and lifetime into the task. When both are valid, it saves the token
 * with its fetch time and its lifetime in milliseconds, then signals the listener. On failure it
 * signals the listener and shows a toast with the result code.
 */
package cn.egame.terminal.sdk.pay.tv.task;

import android.preference.PreferenceManager;

import cn.egame.terminal.sdk.pay.tv.PayUtils;
import cn.egame.terminal.sdk.pay.tv.callback.ResultCallback;
import cn.egame.terminal.sdk.pay.tv.model.TokenBean;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;
import cn.egame.terminal.sdk.pay.tv.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 获取Token
 * 
 * 
 */
final class TokenFetchCallback implements ResultCallback {

	/**
	 * 处理对象
	 */
	private UserInfoTask task;
	/**
	 * 监听器
	 */
	private TokenListener listener;

	TokenFetchCallback(UserInfoTask task, TokenListener listener) {
		this.task = task;
		this.listener = listener;
	}

	@Override
	public final void onResult(ArrayList list, int resultCode,
			Object... params) {
		if (resultCode == 0) {
			TokenBean tokenBean = (TokenBean) list.get(0);
			task.accessToken = tokenBean.accessToken;
			task.expireTime = tokenBean.expiresIn;
			Logger.lazy("#access_token=" + (task.accessToken == null ? null : "***"));

			// Saving requires a non-null token and a positive lifetime. For example, expiresIn
			// 7200 is stored as 7200000 beside the current time. The listener is told the token is
			// ready either way.
			if (task.accessToken != null && task.expireTime > 0L) {
				Logger.lazy("#save token");
				PayUtils.saveToken(task.context, task.accessToken);
				PreferenceManager.getDefaultSharedPreferences(task.context)
						.edit()
						.putLong("sdk_tokenTime", System.currentTimeMillis())
						.commit();

				long expiresMillis = task.expireTime * 1000L;
				PreferenceManager.getDefaultSharedPreferences(task.context)
						.edit().putLong("sdk_expires", expiresMillis)
						.commit();
			}

			listener.onTokenReady();
		} else {
			listener.onTokenFailed();
			ToastUtil.showMyToast(task.context,
					"Token获取失败! errorcode:" + resultCode);
		}
	}
}

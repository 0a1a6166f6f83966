/*
 * Handles the response to a token request issued by UserInfoTask.retryAccessToken. It stores the
 * new token in the task and, when valid, in preferences together with its fetch time and lifetime.
 * Unlike TokenFetchCallback, it shows no toast on failure and only reports to the listener.
 */
package cn.egame.terminal.sdk.pay.tv.task;

import android.preference.PreferenceManager;

import cn.egame.terminal.sdk.pay.tv.PayUtils;
import cn.egame.terminal.sdk.pay.tv.callback.ResultCallback;
import cn.egame.terminal.sdk.pay.tv.model.TokenBean;

import java.util.ArrayList;

/**
 * 重新获取token
 * 
 * 
 */
final class TokenRefreshCallback implements ResultCallback {

	/**
	 * 处理对象
	 */
	private UserInfoTask task;
	/**
	 * 监听器
	 */
	private TokenListener listener;

	TokenRefreshCallback(UserInfoTask task, TokenListener listener) {
		this.task = task;
		this.listener = listener;
	}

	@Override
	public final void onResult(ArrayList list, int resultCode,
			Object... params) {
		if (resultCode == 0) { // 获取Token成功
			TokenBean tokenBean = (TokenBean) list.get(0);
			task.accessToken = tokenBean.accessToken;
			task.expireTime = tokenBean.expiresIn;
			if (task.accessToken != null && task.expireTime > 0L) {
				PayUtils.saveToken(task.context, task.accessToken);
				PreferenceManager.getDefaultSharedPreferences(task.context)
						.edit()
						.putLong("sdk_tokenTime", System.currentTimeMillis())
						.commit();

				// Multiplied by 1000 to give the value saved under sdk_expires. For example, 3600
				// becomes 3600000.
				long expiresMillis = task.expireTime * 1000L;
				PreferenceManager.getDefaultSharedPreferences(task.context)
						.edit().putLong("sdk_expires", expiresMillis)
						.commit();
			}

			// The listener is told the token is ready even when the token was null or the lifetime
			// was not positive; in that case nothing is saved.
			listener.onTokenReady();
		} else {
			listener.onTokenFailed();
		}
	}
}

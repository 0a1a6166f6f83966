/*
 * Obtains an access token and then the user's profile, using asynchronous requests whose callbacks
 * write back into this task's package-private fields. doInBackground starts fetchToken with a
 * TokenRequestCallback. A cached token is reused unless tokenExpired is set; otherwise a new one
 * is requested through TokenFetchCallback. requestUserInfo sends the token, and UserInfoCallback
 * may retry once or mark the token expired. retryAccessToken requests fresh tokens through
 * TokenRefreshCallback and TokenRetryListener, capped by a static requestCount that every instance
 * shares.
 */
package cn.egame.terminal.sdk.pay.tv.task;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.egame.terminal.sdk.pay.tv.urls.ApiUrls;
import cn.egame.terminal.sdk.pay.tv.urls.CommonUtil;
import cn.egame.terminal.sdk.pay.tv.urls.TubeRequest;
import cn.egame.terminal.sdk.pay.tv.model.UserInfoBean;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

/**
 * 查询用户信息
 *
 */
// mac转A码后，得到accessToken
// 上服务器，得到用户信息
public final class UserInfoTask extends AsyncTask {
	/** 处理对象 */
	Context context;

	/** 授权码 */
	String accessToken;

	/** 用户信息 */
	UserInfoBean userInfo;

	/** 是否过期 */
	boolean tokenExpired;

	/** 授权码过期时间 */
	long expireTime;

	/** token失效时是否交由监听器重新处理 */
	boolean allowRetry;

	/** 超过重试次数监听器 */
	MaxRetryListener maxRetryListener;

	/** 记录请求次数 */
	static int requestCount = 0;

	/**
	 * Constructing any task resets the shared requestCount, so the cap in retryAccessToken
	 * restarts from zero, also for tasks that are already running.
	 */
	public UserInfoTask(Context context, Boolean allowRetry,
			MaxRetryListener maxRetryListener) {
		this.context = context;
		this.maxRetryListener = maxRetryListener;
		// 每次重新请求用户信息归为0
		requestCount = 0;
		this.tokenExpired = false;
		this.allowRetry = allowRetry;
	}

	/**
	 * 使用当前token请求用户信息
	 */
	static void requestUserInfo(UserInfoTask task,
			UserInfoListener userInfoListener, boolean retried) {
		// 游戏sdk中token若获取不成功,可能会取到“null”字符串
		if (task.accessToken != null && !"null".equals(task.accessToken)) {
			// A request is sent only for a non-null token that is not the literal text null.
			// Otherwise the listener fails at once without any network call.
			String url = ApiUrls.getUserInfoUrl(task.accessToken, task.context);
			RequestCallback rc = new RequestCallback(task.context,
					new UserInfoCallback(task, userInfoListener, retried), 2,
					-1, false);
			TubeRequest.getRequest(task.context, url, rc);
		} else {
			userInfoListener.onUserInfoFailed();
		}
	}

	/**
	 * 获取access_token
	 * 
	 * @param listener
	 *            获取结果监听器
	 */
	final void fetchToken(TokenListener listener) {

		String preToken = CommonUtil.getUserToken(context);
		Logger.d("TOKEN", "pre = " + (TextUtils.isEmpty(preToken) ? "" : "***")
				+ " nowTime = " + System.currentTimeMillis());

		Logger.d(
				"TOKEN",
				"getTokenTime ="
						+ PreferenceManager.getDefaultSharedPreferences(context)
								.getLong("sdk_tokenTime", 0) + "getTokenExpires ="
						+ PreferenceManager.getDefaultSharedPreferences(context)
								.getLong("sdk_expires", 0));

		// 获取到token,再获取用户信息
		if (!TextUtils.isEmpty(preToken) && !"null".equals(preToken)
				&& !this.tokenExpired) {
			// A cached token is used only when it is non-empty, not the text null, and
			// tokenExpired is false. In that case the listener is called directly on this
			// background thread with no request.
			this.accessToken = preToken;
			listener.onTokenReady();
		} else {
			Logger.d("TOKEN", "GET MAC TOKEN");
			CommonUtil.isTvPackage(context);

			// mac转成accessToken
			String url = ApiUrls.getAccessTokenUrl(context);
			RequestCallback rc = new RequestCallback(context,
					new TokenFetchCallback(this, listener), 1, -1, false);
			TubeRequest.getRequest(context, url, rc);
		}
	}

	/**
	 * 重新获取token，达到上限后通知监听器
	 */
	static void retryAccessToken(UserInfoTask task) {
		// Because of the pre-increment, calls 1 to 19 since the last constructor each send one
		// token request. The 20th call notifies maxRetryListener instead of sending a request.
		if (++requestCount >= 20) {
			Logger.d("requestCount", "" + requestCount);
			task.maxRetryListener.onFailure();
		} else {
			TokenRetryListener listener = new TokenRetryListener(task);
			String url = ApiUrls.getAccessTokenUrl(task.context);
			RequestCallback rc = new RequestCallback(task.context,
					new TokenRefreshCallback(task, listener), 1, -1,
					false);
			TubeRequest.getRequest(task.context, url, rc);
		}
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		fetchToken(new TokenRequestCallback(this));
		// Returns false at once; the outcome arrives only through the listeners.
		return false;
	}

}

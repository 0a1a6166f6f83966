/*
 * Handles the user-info response for UserInfoTask. A success stores the bean on the task, attaches
 * the current token and reports it. Codes -260, -261 and -262 mark the token as invalid. Once, if
 * the stored token differs from the one just used, it calls PayUtils.clearToken, rereads the token
 * and requests user info again with retried set. Otherwise it clears the cached user token and,
 * depending on the task's allowRetry, either reports an expired token or fails with a toast. Any
 * other code fails with a toast.
 */
package cn.egame.terminal.sdk.pay.tv.task;

import android.text.TextUtils;

import cn.egame.terminal.sdk.pay.tv.PayUtils;
import cn.egame.terminal.sdk.pay.tv.callback.ResultCallback;
import cn.egame.terminal.sdk.pay.tv.model.UserInfoBean;
import cn.egame.terminal.sdk.pay.tv.urls.CommonUtil;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;
import cn.egame.terminal.sdk.pay.tv.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 获取用户信息
 * 
 * 
 */
final class UserInfoCallback implements ResultCallback {

	/**
	 * 处理对象
	 */
	private UserInfoTask task;
	/**
	 * 监听器
	 */
	private UserInfoListener userInfoListener;
	/**
	 * 是否已经用新的token重试过
	 */
	private boolean alreadyRetried;

	UserInfoCallback(UserInfoTask task, UserInfoListener userInfoListener,
			boolean alreadyRetried) {
		this.task = task;
		this.userInfoListener = userInfoListener;
		this.alreadyRetried = alreadyRetried;
	}

	@Override
	public final void onResult(ArrayList list, int resultCode,
			Object... params) {
		if (resultCode == 0) {
			task.userInfo = (UserInfoBean) list.get(0);
			task.userInfo.setAccess_token(task.accessToken);
			task.tokenExpired = false; // token没有过期
			userInfoListener.onUserInfoLoaded(task.userInfo);
		} else if ((resultCode == -260) || (resultCode == -261)
				|| (resultCode == -262)) { // token是无效的，要清缓存
			Logger.lazy("#userToken invalid");
			if (alreadyRetried
					|| TextUtils.isEmpty(PayUtils.getToken(task.context, false))
					|| PayUtils.getToken(task.context, false).equals(
							task.accessToken)) {
				// 新的token跟原来获取用户资料失败所使用的token相同，用户信息还是获取失败，且提示错误信息
				CommonUtil.clearUserToken(task.context);

				// Setting tokenExpired to true makes the next fetchToken on this task skip any
				// cached token and request a new one.
				if (task.allowRetry) {
					task.tokenExpired = true;
					userInfoListener.onTokenExpired();
				} else {
					ToastUtil.showMyToast(task.context, "用户资料获取失败!，错误码："
							+ resultCode);
					task.tokenExpired = false;
					userInfoListener.onUserInfoFailed();
				}

			} else { // 重试一次
				PayUtils.clearToken(task.context, true);
				Logger.lazy("#user sdk token retry"); // 重试一次
				// The follow-up request passes true, so a second invalid-token result takes the
				// give-up branch instead of repeating.
				task.accessToken = PayUtils.getToken(task.context, false);

				// 获取到token,再获取用户信息
				UserInfoTask.requestUserInfo(task, userInfoListener, true);
			}
		} else {
			ToastUtil.showMyToast(task.context, "用户资料获取失败!，错误码："
					+ resultCode);
			userInfoListener.onUserInfoFailed();
		}
	}
}

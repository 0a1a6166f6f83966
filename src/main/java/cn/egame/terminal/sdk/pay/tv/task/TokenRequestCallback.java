/*
 * Links the token and user-info steps for one UserInfoTask. A ready token requests user info,
 * passing this object as the listener. A failed or expired token goes to retryAccessToken. The
 * user record, or a failure, goes to the task's maxRetryListener.
 */
package cn.egame.terminal.sdk.pay.tv.task;

import cn.egame.terminal.sdk.pay.tv.model.UserInfoBean;

/**
 * 拿到 token 后请求用户信息；token 失效或获取失败时重新获取 token
 */
final class TokenRequestCallback implements TokenListener, UserInfoListener {

    private UserInfoTask task;

    TokenRequestCallback(UserInfoTask task) {
        this.task = task;
    }

    @Override
    public final void onTokenReady() {
        UserInfoTask.requestUserInfo(task, this, false);
    }

    @Override
    public final void onTokenFailed() {
        UserInfoTask.retryAccessToken(task);
    }

    @Override
    public final void onUserInfoLoaded(UserInfoBean userInfo) {
        task.maxRetryListener.onUserInfo(userInfo);
    }

    @Override
    public final void onTokenExpired() {
        UserInfoTask.retryAccessToken(task);
    }

    @Override
    public final void onUserInfoFailed() {
        task.maxRetryListener.onFailure();
    }
}

/*
 * On a ready token, requests user info with a new TokenRequestCallback and true, where
 * TokenRequestCallback itself passes false. A failed token calls retryAccessToken again.
 */
package cn.egame.terminal.sdk.pay.tv.task;

/**
 * 重新获取 token 的结果：成功则请求用户信息，失败则再次重试
 */
final class TokenRetryListener implements TokenListener {

    private UserInfoTask task;

    TokenRetryListener(UserInfoTask task) {
        this.task = task;
    }

    @Override
    public final void onTokenReady() {
        UserInfoTask.requestUserInfo(task, new TokenRequestCallback(task), true);
    }

    @Override
    public final void onTokenFailed() {
        UserInfoTask.retryAccessToken(task);
    }
}

/*
 * Receives the end of UserInfoTask's token and user-info chain, through TokenRequestCallback.
 */
package cn.egame.terminal.sdk.pay.tv.task;

import cn.egame.terminal.sdk.pay.tv.model.UserInfoBean;

/**
 * 用户信息任务的最终结果：拿到用户信息，或重试次数用完
 */
public interface MaxRetryListener {

    void onUserInfo(UserInfoBean bean);

    void onFailure();
}

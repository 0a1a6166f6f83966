/*
 * The three ends of a user-info request, with an expired token kept apart from other failures.
 */
package cn.egame.terminal.sdk.pay.tv.task;

import cn.egame.terminal.sdk.pay.tv.model.UserInfoBean;

/**
 * 用户信息获取结果
 */
interface UserInfoListener {

    void onUserInfoLoaded(UserInfoBean userInfo);

    void onTokenExpired();

    void onUserInfoFailed();
}

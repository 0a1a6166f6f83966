/*
 * Single callback shape for parsed replies: the built objects, a status code and type-specific
 * params.
 */
package cn.egame.terminal.sdk.pay.tv.callback;

import java.util.ArrayList;

/**
 * 请求结果回调：code 为 0 表示成功，否则为服务端错误码，网络失败为 -1
 */
public interface ResultCallback {

    void onResult(ArrayList results, int code, Object... params);
}

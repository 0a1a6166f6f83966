/*
 * Access token and its lifetime, filled from a type 1 reply.
 */
package cn.egame.terminal.sdk.pay.tv.model;

public final class TokenBean {

    public String accessToken;
    /** 有效期，秒 */
    public long expiresIn;
}

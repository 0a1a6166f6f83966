/*
 * Holds the url that RequestCallback reads for request type 74 when the reply's ext has one.
 */
package cn.egame.terminal.sdk.pay.tv.model;

/**
 * 运营商订购页或鉴权地址
 */
public final class AuthInfo {

    public String url;
}

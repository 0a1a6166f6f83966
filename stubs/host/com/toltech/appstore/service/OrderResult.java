/*
 * Plain stand-in for the Zhejiang box's consume service API (com.toltech.appstore.service), for the
 * test and example class path only; the real one ships with the box. The answer to prodAuth.
 */
package com.toltech.appstore.service;

public class OrderResult {
    private final String resultCode;
    private final String message;

    public OrderResult(String resultCode, String message) {
        this.resultCode = resultCode;
        this.message = message;
    }

    public String getResultCode() { return resultCode; }
    public String getMessage() { return message; }
}

/*
 * User record with plain getters and setters; RequestCallback fills id and phone from a type 2
 * reply and does not set access_token.
 */
package cn.egame.terminal.sdk.pay.tv.model;

/**
 * 用户信息
 */
public final class UserInfoBean {

    private int id;
    private String phone;
    private String access_token;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}

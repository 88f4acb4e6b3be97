/*
 * Mutable holder for the user that a token check returns: id, user name, real name and phone, each
 * a plain string with a getter and a setter.
 */
package com.cyvito.xinghuo.api.domain;

/**
 * token校验返回的当前登录用户
 */
public class LoginUserInfoBean {
    /**
     * All four fields are null until set; the token check test expects an id such as u1001.
     */
    private String userId;      //用户ID
    private String userName;    //用户名
    private String realName;    //姓名
    private String phone;       //手机号

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}

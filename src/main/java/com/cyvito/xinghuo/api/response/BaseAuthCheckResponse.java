/*
 * Result of a token check: a numeric code, a success flag, the logged-in user and a message.
 */
package com.cyvito.xinghuo.api.response;

import com.cyvito.xinghuo.api.domain.LoginUserInfoBean;

/**
 * token校验响应类
 */
public class BaseAuthCheckResponse {

    private int code;
    /**
     * Boxed and null until set, so unboxing getIsSuccess() throws before a check fills it; the
     * tests see true with code 200 for a known token and false with 405 for an unknown one.
     */
    private Boolean isSuccess;
    private LoginUserInfoBean userInfoBean;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Boolean getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(Boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public LoginUserInfoBean getUserInfoBean() {
        return userInfoBean;
    }

    public void setUserInfoBean(LoginUserInfoBean userInfoBean) {
        this.userInfoBean = userInfoBean;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}

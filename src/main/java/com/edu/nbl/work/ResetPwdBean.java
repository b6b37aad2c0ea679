package com.edu.nbl.work;

/** Reply of /index/user/resetPassword. */
public class ResetPwdBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}

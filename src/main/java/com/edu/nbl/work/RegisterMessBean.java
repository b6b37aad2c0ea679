package com.edu.nbl.work;

/** Reply of /index/user/saveInfo. */
public class RegisterMessBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}

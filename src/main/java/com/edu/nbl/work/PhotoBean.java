package com.edu.nbl.work;

/** Plain code/msg reply (status query, sign, message read/send); the other replies add their data to it. */
public class PhotoBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}

package com.edu.nbl.work;

/** Reply of /index/user/saveaddress. */
public class OrderBean {
    private int code;
    private String msg;
    private String order;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getOrder() {
        return order;
    }
}

/*
 * data.id is read as a String here, while Login keeps its id as an int.
 */
package com.edu.nbl.work;

/** Reply of /index/user/regist. */
public class Register extends PhotoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;

        public String getId() {
            return id;
        }
    }
}

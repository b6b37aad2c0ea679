/*
 * Adds to code and msg a data object, of which only the phone field is read.
 */
package com.edu.nbl.work;

/** Reply of /index/user/saveUserName. */
public class ChangeUserNameBean extends PhotoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String phone;

        public String getPhone() {
            return phone;
        }
    }
}

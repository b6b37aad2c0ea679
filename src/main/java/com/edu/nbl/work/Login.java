/*
 * Adds to code and msg a data object with the user's int id and username; data is null when the
 * reply has none.
 */
package com.edu.nbl.work;

/** Reply of /index/user/login. */
public class Login extends PhotoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String username;

        public int getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }
    }
}

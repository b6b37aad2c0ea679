/*
 * Adds to code and msg a data array of schools, each an int id with its name.
 */
package com.edu.nbl.work;

import java.util.List;

/** Reply of /index/address/getSchool. */
public class SchoolBean extends PhotoBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}

/*
 * Adds to code and msg a data array of areas, each an int area_id with its name; data is null if
 * the reply lacks it.
 */
package com.edu.nbl.work;

import java.util.List;

/** Reply of /index/address/getArea. */
public class AreaBean extends PhotoBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int area_id;
        private String area;

        public int getArea_id() {
            return area_id;
        }

        public String getArea() {
            return area;
        }
    }
}

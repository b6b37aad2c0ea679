/*
 * Adds to code and msg a data array of provinces, each an int province_id with its name; data is
 * null if the reply lacks it.
 */
package com.edu.nbl.work;

import java.util.List;

/** Reply of /index/address/getProvince. */
public class ProvinceBean extends PhotoBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int province_id;
        private String province;

        public int getProvince_id() {
            return province_id;
        }

        public String getProvince() {
            return province;
        }
    }
}

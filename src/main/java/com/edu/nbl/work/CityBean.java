/*
 * Unlike the province and area replies, data is an object whose city key holds the array, so the
 * list is read through getData().getCity(). Each City has an int city_id and a name.
 */
package com.edu.nbl.work;

import java.util.List;

/** Reply of /index/address/getCity. */
public class CityBean extends PhotoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<City> city;

        public List<City> getCity() {
            return city;
        }
    }

    public static class City {
        private int city_id;
        private String city;

        public int getCity_id() {
            return city_id;
        }

        public String getCity() {
            return city;
        }
    }
}

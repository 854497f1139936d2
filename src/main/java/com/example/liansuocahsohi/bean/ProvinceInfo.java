/*
 * Models one province from assets/area.json as its list of cities, each holding a city_name and a
 * city_code string.
 */
package com.example.liansuocahsohi.bean;

import java.util.List;

/** A province of assets/area.json with its cities. */
public class ProvinceInfo {
    private List<CityBean> city;

    public List<CityBean> getCity() {
        return city;
    }

    public static class CityBean {
        private String city_name;
        private String city_code;

        public String getCity_name() {
            return city_name;
        }

        public String getCity_code() {
            return city_code;
        }
    }
}

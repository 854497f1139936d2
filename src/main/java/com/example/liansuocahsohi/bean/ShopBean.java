/*
 * Models the Index/shop reply as a page of shops, each with name, deduction and distance as
 * strings that Adapte_Home_all shows as given.
 */
package com.example.liansuocahsohi.bean;

import java.util.List;

/** Reply of Index/shop: one page of shops. */
public class ShopBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String deduction;
        private String distance;

        public String getName() {
            return name;
        }

        public String getDeduction() {
            return deduction;
        }

        public String getDistance() {
            return distance;
        }
    }
}

/*
 * Models the Index/index reply down to data.cate, the category list; each CateBean is a HomeBean
 * choice that starts with null name and id and unchecked.
 */
package com.example.liansuocahsohi.bean;

import java.util.List;

/** Reply of Index/index. */
public class BannerBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<CateBean> cate;

        public List<CateBean> getCate() {
            return cate;
        }

        /** A shop category (id, name), picked in the category popup like any other choice. */
        public static class CateBean extends HomeBean {
            public CateBean() {
                super(null, null, false);
            }
        }
    }
}

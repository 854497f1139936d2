/*
 * Models the User/myTeam reply as a page of members, each with a nickname and a phone string for
 * the team lists.
 */
package com.example.liansuocahsohi.bean;

import java.util.List;

/** Reply of User/myTeam: one page of team members. */
public class TuanduiBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String nickname;
        private String phone;

        public String getNickname() {
            return nickname;
        }

        public String getPhone() {
            return phone;
        }
    }
}

/*
 * Holds a response with an int status, a message and a list of DataBean records under data.
 * DataBean has the same rp_ and b_name fields, with the same types, as MarkerNet.DownloadBean,
 * minus rp_uid, rp_user_type and rp_is_del. All members are private fields with plain getters and
 * setters; nothing is computed.
 */
package com.vallato.preservepatrol.model;

import java.util.List;

public class MarkerNet2 {

    /**
     * An int, so a status that was never set reads 0.
     */
    private int suc;
    private String msg;
    /**
     * Null until set; readers need to tell a null list apart from an empty one.
     */
    private List<DataBean> data;

    public int getSuc() {
        return suc;
    }

    public void setSuc(int suc) {
        this.suc = suc;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so instances exist without a MarkerNet2. A copy from MarkerNet.DownloadBean
     * into this class has nowhere to put rp_uid, rp_user_type or rp_is_del, so those values are
     * lost.
     */
    public static class DataBean {

        /**
         * The four int fields, rp_rpt_id, rp_id, rp_bid and rp_upd_state, read 0 when never set.
         */
        private int rp_rpt_id;
        private String rp_addtime;
        /**
         * Latitude and longitude stay strings, so numeric use needs parsing and a malformed value
         * fails only at that point.
         */
        private String rp_lat;
        private String rp_lon;
        private int rp_id;
        private String rp_explain;
        private String rp_code;
        private String rp_name;
        private String b_name;
        private int rp_bid;
        private String rp_year;
        private String rp_question;
        private int rp_upd_state;

        public String getRp_code() {
            return rp_code;
        }

        public void setRp_code(String rp_code) {
            this.rp_code = rp_code;
        }

        public int getRp_rpt_id() {
            return rp_rpt_id;
        }

        public void setRp_rpt_id(int rp_rpt_id) {
            this.rp_rpt_id = rp_rpt_id;
        }

        public String getRp_addtime() {
            return rp_addtime;
        }

        public void setRp_addtime(String rp_addtime) {
            this.rp_addtime = rp_addtime;
        }

        public String getRp_lat() {
            return rp_lat;
        }

        public void setRp_lat(String rp_lat) {
            this.rp_lat = rp_lat;
        }

        public String getB_name() {
            return b_name;
        }

        public void setB_name(String b_name) {
            this.b_name = b_name;
        }

        public int getRp_bid() {
            return rp_bid;
        }

        public void setRp_bid(int rp_bid) {
            this.rp_bid = rp_bid;
        }

        public int getRp_id() {
            return rp_id;
        }

        public void setRp_id(int rp_id) {
            this.rp_id = rp_id;
        }

        public String getRp_year() {
            return rp_year;
        }

        public void setRp_year(String rp_year) {
            this.rp_year = rp_year;
        }

        public String getRp_question() {
            return rp_question;
        }

        public void setRp_question(String rp_question) {
            this.rp_question = rp_question;
        }

        public int getRp_upd_state() {
            return rp_upd_state;
        }

        public void setRp_upd_state(int rp_upd_state) {
            this.rp_upd_state = rp_upd_state;
        }

        public String getRp_lon() {
            return rp_lon;
        }

        public void setRp_lon(String rp_lon) {
            this.rp_lon = rp_lon;
        }

        public String getRp_explain() {
            return rp_explain;
        }

        public void setRp_explain(String rp_explain) {
            this.rp_explain = rp_explain;
        }

        public String getRp_name() {
            return rp_name;
        }

        public void setRp_name(String rp_name) {
            this.rp_name = rp_name;
        }
    }
}

/*
 * Holds a response with an int status, a message, a list of upload strings and a list of
 * DownloadBean records. A DownloadBean carries the rp_ fields of one record plus b_name, with ids
 * and states as ints and times, coordinates and text as strings. Every member is a private field
 * with a plain getter and setter, so the class stores values and computes nothing.
 */
package com.vallato.preservepatrol.model;

import java.util.List;

public class MarkerNet {

    /**
     * An int, so a value that was never set reads 0, the same as an explicit 0.
     */
    private int suc;
    private String msg;
    /**
     * Null unless set; a null list and an empty list are different states a reader has to handle
     * separately.
     */
    private List<String> upload;
    /**
     * Follows the same null rule as upload; each element is one DownloadBean.
     */
    private List<DownloadBean> download;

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

    public List<String> getUpload() {
        return upload;
    }

    public void setUpload(List<String> upload) {
        this.upload = upload;
    }

    public List<DownloadBean> getDownload() {
        return download;
    }

    public void setDownload(List<DownloadBean> download) {
        this.download = download;
    }

    /**
     * Static nested, so lists of it can be built without a MarkerNet instance. It has the same
     * field names and types as MarkerNet2.DataBean plus three more, rp_uid, rp_user_type and
     * rp_is_del, so copying into a DataBean drops those three.
     */
    public static class DownloadBean {

        /**
         * Every int field here reads 0 when never set, so 0 cannot be told apart from an absent
         * value.
         */
        private int rp_rpt_id;
        private int rp_uid;
        private String rp_addtime;
        /**
         * Coordinates are strings, unlike the int ids, so they need parsing before numeric use.
         */
        private String rp_lat;
        private String rp_lon;
        private int rp_id;
        private String rp_explain;
        private int rp_user_type;
        private int rp_is_del;
        private String rp_name;
        private String rp_code;
        private String b_name;
        private int rp_bid;
        private String rp_year;
        private String rp_question;
        /**
         * Also an int, so an unset state and a state of 0 look the same.
         */
        private int rp_upd_state;

        public String getRp_year() {
            return rp_year;
        }

        public void setRp_year(String rp_year) {
            this.rp_year = rp_year;
        }

        public int getRp_rpt_id() {
            return rp_rpt_id;
        }

        public void setRp_rpt_id(int rp_rpt_id) {
            this.rp_rpt_id = rp_rpt_id;
        }

        public int getRp_uid() {
            return rp_uid;
        }

        public void setRp_uid(int rp_uid) {
            this.rp_uid = rp_uid;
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

        public String getRp_lon() {
            return rp_lon;
        }

        public void setRp_lon(String rp_lon) {
            this.rp_lon = rp_lon;
        }

        public int getRp_id() {
            return rp_id;
        }

        public void setRp_id(int rp_id) {
            this.rp_id = rp_id;
        }

        public String getRp_explain() {
            return rp_explain;
        }

        public void setRp_explain(String rp_explain) {
            this.rp_explain = rp_explain;
        }

        public int getRp_user_type() {
            return rp_user_type;
        }

        public void setRp_user_type(int rp_user_type) {
            this.rp_user_type = rp_user_type;
        }

        public int getRp_is_del() {
            return rp_is_del;
        }

        public void setRp_is_del(int rp_is_del) {
            this.rp_is_del = rp_is_del;
        }

        public String getRp_name() {
            return rp_name;
        }

        public void setRp_name(String rp_name) {
            this.rp_name = rp_name;
        }

        public String getRp_code() {
            return rp_code;
        }

        public void setRp_code(String rp_code) {
            this.rp_code = rp_code;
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
    }
}

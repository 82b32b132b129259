/*
 * Holds a response made of an int status, a message, a stop string and a nested BackBean whose
 * seven int fields carry the rtc_ values. All fields are private with plain accessors, so
 * instances are filled through the setters or by reflection and read back unchanged.
 */
package com.vallato.preservepatrol.model;

public class ControlRealTimeData {

    /**
     * An int rather than Integer, so a value that was never set reads as 0 and cannot be told
     * apart from an explicit 0.
     */
    private int suc;
    private String msg;
    private String stop;
    /**
     * getBack returns null until this is set, so reading any rtc_ field needs a null check first.
     */
    private BackBean back;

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

    public String getStop() {
        return stop;
    }

    public void setStop(String stop) {
        this.stop = stop;
    }

    public BackBean getBack() {
        return back;
    }

    public void setBack(BackBean back) {
        this.back = back;
    }

    /**
     * Static nested, so it can be created without an enclosing ControlRealTimeData; every one of
     * its int fields reads 0 when never set.
     */
    public static class BackBean {

        private int rtc_id;
        private int rtc_state;
        private int rtc_time;
        private int rtc_net;
        private int rtc_xhryid;
        private int rtc_upload;
        private int rtc_uploadnet;

        public int getRtc_id() {
            return rtc_id;
        }

        public void setRtc_id(int rtc_id) {
            this.rtc_id = rtc_id;
        }

        public int getRtc_state() {
            return rtc_state;
        }

        public void setRtc_state(int rtc_state) {
            this.rtc_state = rtc_state;
        }

        public int getRtc_time() {
            return rtc_time;
        }

        public void setRtc_time(int rtc_time) {
            this.rtc_time = rtc_time;
        }

        public int getRtc_net() {
            return rtc_net;
        }

        public void setRtc_net(int rtc_net) {
            this.rtc_net = rtc_net;
        }

        public int getRtc_xhryid() {
            return rtc_xhryid;
        }

        public void setRtc_xhryid(int rtc_xhryid) {
            this.rtc_xhryid = rtc_xhryid;
        }


        public int getRtc_upload() {
            return rtc_upload;
        }

        public void setRtc_upload(int rtc_upload) {
            this.rtc_upload = rtc_upload;
        }

        public int getRtc_uploadnet() {
            return rtc_uploadnet;
        }

        public void setRtc_uploadnet(int rtc_uploadnet) {
            this.rtc_uploadnet = rtc_uploadnet;
        }
    }
}

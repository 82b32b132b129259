/*
 * Holds four text fields that describe one task route, with a no-argument constructor, a full
 * constructor and a getter and setter for each field.
 */
package com.vallato.preservepatrol.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape, and changing the
 * fields makes copies serialized earlier fail to read back.
 */
public class ReferRouteEntity implements Serializable {

    private String rwname;//名
    private String rwcontent;//需要填写的内容
    private String rwremark;//任务路线描述
    private String rwid;//任务路线ID

    public ReferRouteEntity() {
    }

    /**
     * The route id is the last parameter, not the first, and all four are Strings, so misordered
     * arguments compile without complaint.
     */
    public ReferRouteEntity(String rwname, String rwcontent, String rwremark, String rwid) {
        this.rwname = rwname;
        this.rwcontent = rwcontent;
        this.rwremark = rwremark;
        this.rwid = rwid;
    }

    public String getRwname() {
        return rwname;
    }

    public void setRwname(String rwname) {
        this.rwname = rwname;
    }

    public String getRwcontent() {
        return rwcontent;
    }

    public void setRwcontent(String rwcontent) {
        this.rwcontent = rwcontent;
    }

    public String getRwremark() {
        return rwremark;
    }

    public void setRwremark(String rwremark) {
        this.rwremark = rwremark;
    }

    public String getRwid() {
        return rwid;
    }

    public void setRwid(String rwid) {
        this.rwid = rwid;
    }
}

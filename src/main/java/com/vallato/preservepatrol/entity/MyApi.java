/*
 * Carries a status code and a list of MyLocation points, the shape that fastjson maps a response
 * onto.
 */
package com.vallato.preservepatrol.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MyApi {
    private int status;
    /**
     * Maps the JSON key "result" onto locations, so a payload must use result for the list to be
     * filled. status stays 0 if its key is absent.
     */
    @JSONField(name = "result")
    private List<MyLocation> locations;

    public MyApi() {
    }


    public void setStatus(int status) {
        this.status = status;
    }

    public void setLocations(List<MyLocation> locations) {
        this.locations = locations;
    }

    public int getStatus() {
        return status;
    }

    public List<MyLocation> getLocations() {
        return locations;
    }

    public MyApi(int status, List<MyLocation> locations) {
        this.status = status;
        this.locations = locations;
    }
}

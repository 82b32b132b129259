package com.vallato.preservepatrol.model;

import java.util.List;

/**
 * The whole reply of the border and imagery lists, {result, msg, data}, as Gson reads it. Callers
 * check result and msg on the raw JSON first, so only data is kept here.
 */
public class BorderLoadData {
    /**
     * One entry per province. Null when the reply has no "data" key.
     */
    private List<BorderProvince> data;

    public List<BorderProvince> getData() {
        return data;
    }
}

package com.vallato.preservepatrol.model;

import java.util.List;

/**
 * 省份及其保护区
 * <p>
 * One element of BorderLoadData.data: {p_name, p_id, bhq:[BorderReserve...]}. The field names are
 * the JSON keys, so Gson fills them directly.
 */
public class BorderProvince {
    private String p_name;//省份名称
    private String p_id;//省份id
    /**
     * The reserves of this province. Null when the reply has no "bhq" key.
     */
    private List<BorderReserve> bhq;

    public String getP_name() {
        return p_name;
    }

    public String getP_id() {
        return p_id;
    }

    public List<BorderReserve> getBhq() {
        return bhq;
    }
}

/*
 * Holds one border record as plain mutable state: a name, a border id, a province id, and three
 * lists named cores, buffers and experiments, each a list of MyLocation sequences. Nothing is
 * validated or copied here; values given to the constructor or setters are stored as passed, and
 * the getters return those same references.
 */
package com.vallato.preservepatrol.model;

import com.vallato.preservepatrol.entity.MyLocation;

import java.util.List;

/**
 * 边界数据json解析
 */
public class BorderData {

    private String borderName;
    private String borderId;
    private String provinceId;
    /**
     * The outer list holds separate sequences and each inner list holds MyLocation points in
     * stored order; like the other two lists it stays null unless a constructor or setter fills
     * it.
     */
    private List<List<MyLocation>> cores;
    private List<List<MyLocation>> buffers;
    private List<List<MyLocation>> experiments;

    /**
     * Leaves every field null, so the setters must supply values before any getter returns
     * something usable.
     */
    public BorderData() {
    }

    public BorderData(String borderName, String borderId, String provinceId, List<List<MyLocation>> cores, List<List<MyLocation>> buffers, List<List<MyLocation>> experiments) {
        this.borderName = borderName;
        this.borderId = borderId;
        this.provinceId = provinceId;
        this.cores = cores;
        this.buffers = buffers;
        this.experiments = experiments;
    }

    public void setBorderName(String borderName) {
        this.borderName = borderName;
    }

    public void setBorderId(String borderId) {
        this.borderId = borderId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public void setCores(List<List<MyLocation>> cores) {
        this.cores = cores;
    }

    public void setBuffers(List<List<MyLocation>> buffers) {
        this.buffers = buffers;
    }

    public void setExperiments(List<List<MyLocation>> experiments) {
        this.experiments = experiments;
    }

    public String getBorderName() {
        return borderName;
    }

    public String getBorderId() {
        return borderId;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public List<List<MyLocation>> getCores() {
        return cores;
    }

    public List<List<MyLocation>> getBuffers() {
        return buffers;
    }

    public List<List<MyLocation>> getExperiments() {
        return experiments;
    }
}

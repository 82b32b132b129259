/*
 * Groups three collections of point paths, cores, buffers and experiments, each a list whose inner
 * lists are sequences of MyLocation points.
 */
package com.vallato.preservepatrol.entity;

import java.util.List;

public class BorderData {

    private List<List<MyLocation>> cores;
    private List<List<MyLocation>> buffers;
    private List<List<MyLocation>> experiments;

    public BorderData() {
    }

    /**
     * Stores the three list references as given, without copying, so later changes to the caller's
     * lists show up here; the getters likewise hand back those same lists.
     */
    public BorderData(List<List<MyLocation>> cores, List<List<MyLocation>> buffers, List<List<MyLocation>> experiments) {
        this.cores = cores;
        this.buffers = buffers;
        this.experiments = experiments;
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

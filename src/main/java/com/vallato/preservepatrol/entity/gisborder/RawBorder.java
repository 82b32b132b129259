package com.vallato.preservepatrol.entity.gisborder;

import java.util.List;

/**
 * 边界文件
 * <p>
 * A border file as the server writes it (an Esri feature set), read with fastjson:
 * {"features":[{"attributes":{...},"geometry":{"rings":[[[lon,lat],...]]}}]}. Only the features
 * are kept; other keys of the file are skipped.
 */
public class RawBorder {
    /**
     * Null when the file has no "features" key.
     */
    private List<SingleBorder> features;

    public List<SingleBorder> getFeatures() {
        return features;
    }

    public void setFeatures(List<SingleBorder> features) {
        this.features = features;
    }
}

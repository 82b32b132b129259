/*
 * Stand-in for the AMap location SDK (the device's positioning): the options the app sets.
 */
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    private long interval = 2000;
    private boolean onceLocation;
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.locationMode = mode;
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    // Wi-Fi scans, the newest of several single fixes, addresses and mock fixes are the real
    // SDK's refinements; the device's GPS provider gives none of them, so these setters do nothing.
    public void setOnceLocationLatest(boolean latest) {
    }

    public void setWifiActiveScan(boolean scan) {
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        return this;
    }

    public void setMockEnable(boolean mockEnable) {
    }
}

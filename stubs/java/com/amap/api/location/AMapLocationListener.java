/*
 * Stand-in for the AMap location SDK (the device's positioning): the listener the app implements.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}

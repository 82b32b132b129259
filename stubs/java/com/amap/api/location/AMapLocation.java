/*
 * Stand-in for the AMap location SDK (the device's positioning): one fix, in GCJ-02 coordinates
 * like the real SDK's, with an error code (0 = fine, 12 = no location permission).
 */
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

public class AMapLocation extends Location {
    /** Location type of a satellite fix. */
    public static final int LOCATION_TYPE_GPS = 1;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private int errorCode;

    public AMapLocation(Location fix) {
        super(fix);
    }

    public AMapLocation(int errorCode) {
        super(LocationManager.GPS_PROVIDER);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getLocationType() {
        return errorCode == 0 ? LOCATION_TYPE_GPS : 0;
    }
}

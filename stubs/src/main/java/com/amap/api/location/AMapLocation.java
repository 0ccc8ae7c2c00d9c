/*
 * Stand-in for AMap's location fix (com.amap.api.location.AMapLocation). The served AMap SDK locates only
 * through AMap's own servers, which cannot be reached from here; see AMapLocationClient. It is the device's
 * android.location.Location with the address that Android's Geocoder gave for it.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final String address;
    private final int errorCode;
    private final String errorInfo;

    /** errorCode 0 means the fix was found (its address may be ""); errorInfo then says "success". */
    public AMapLocation(Location location, String address, int errorCode, String errorInfo) {
        super(location);
        this.address = address;
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    /** The street address, or "" when none was asked for or found. */
    public String getAddress() {
        return address;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}

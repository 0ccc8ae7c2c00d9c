/*
 * Stand-in for AMap's location callback (com.amap.api.location.AMapLocationListener). The served AMap SDK
 * locates only through AMap's own servers, which cannot be reached from here; see AMapLocationClient.
 */
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}

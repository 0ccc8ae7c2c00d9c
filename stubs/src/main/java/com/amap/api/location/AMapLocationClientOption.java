/*
 * Stand-in for AMap's location settings (com.amap.api.location.AMapLocationClientOption). The served AMap SDK
 * locates only through AMap's own servers, which cannot be reached from here; see AMapLocationClient for
 * which of these settings the stand-in uses.
 */
package com.amap.api.location;

public class AMapLocationClientOption implements Cloneable {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    public enum AMapLocationProtocol {
        HTTP
    }

    boolean gpsFirst;
    long interval = 2000;
    boolean needAddress = true;
    boolean onceLocation;
    boolean locationCacheEnable = true;

    /** No effect here: the stand-in asks no server. */
    public static void setLocationProtocol(AMapLocationProtocol protocol) {
    }

    /** No effect here: the stand-in always uses every enabled Android provider. */
    public void setLocationMode(AMapLocationMode locationMode) {
    }

    /** Ask the GPS provider before the network provider. */
    public void setGpsFirst(boolean gpsFirst) {
        this.gpsFirst = gpsFirst;
    }

    /** No effect here: the stand-in asks no server. */
    public void setHttpTimeOut(long httpTimeOut) {
    }

    /** Milliseconds between fixes. */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    /** Look up the address of each fix with Android's Geocoder. */
    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    /** Stop after the first fix. */
    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    /** Stop after the first fix, as setOnceLocation. */
    public void setOnceLocationLatest(boolean onceLocationLatest) {
        this.onceLocation |= onceLocationLatest;
    }

    /** No effect here: the stand-in reads no sensors. */
    public void setSensorEnable(boolean sensorEnable) {
    }

    /** No effect here: the stand-in scans no Wi-Fi. */
    public void setWifiScan(boolean wifiScan) {
    }

    /** Report the device's last known position at once when starting. */
    public void setLocationCacheEnable(boolean locationCacheEnable) {
        this.locationCacheEnable = locationCacheEnable;
    }

    @Override
    public AMapLocationClientOption clone() {
        try {
            return (AMapLocationClientOption) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}

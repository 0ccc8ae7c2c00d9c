/*
 * Turns an AMap location fix into text in two forms. One is a multi-line description that is also
 * logged, with the error code and message added only when the code is nonzero. The other is a
 * one-line place string for upload that prefers the address over coordinates.
 */
package com.welnenia.afreerdp.utils;

import android.util.Log;

import com.amap.api.location.AMapLocation;

/**
 * 定位结果转文字
 */
public class LocationUtils {

    /**
     * 定位结果的说明，写入日志
     */
    public static String getLocationStr(AMapLocation location) {
        if (location == null) {
            // Null input gives null here, while getlocation gives an empty string.
            return null;
        }
        StringBuffer sb = new StringBuffer();
        sb.append("经度: ").append(location.getLongitude()).append("\n");
        sb.append("纬度: ").append(location.getLatitude()).append("\n");
        sb.append("地址: ").append(location.getAddress()).append("\n");
        if (location.getErrorCode() != 0) {
            sb.append("错误码: ").append(location.getErrorCode()).append("\n");
            sb.append("错误信息: ").append(location.getErrorInfo()).append("\n");
        }
        Log.i("LocationUtils", sb.toString());
        return sb.toString();
    }

    /**
     * 存证上传的位置：有地址时为地址，否则为经纬度；定位失败（有错误码）时为空
     */
    public static String getlocation(AMapLocation location) {
        if (location == null || location.getErrorCode() != 0) {
            return "";
        }
        String address = location.getAddress();
        if (address != null && !"".equals(address)) {
            return address;
        }
        // With no address, longitude comes first: longitude 116.4 and latitude 39.9 give
        // "116.4,39.9".
        return location.getLongitude() + "," + location.getLatitude();
    }
}

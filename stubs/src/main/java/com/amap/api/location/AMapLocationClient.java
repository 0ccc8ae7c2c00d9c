/*
 * Stand-in for AMap's location client (com.amap.api.location.AMapLocationClient). The served AMap SDK locates
 * only through AMap's own servers, which cannot be reached from here and are not tried. This client takes the
 * position from the device instead: Android's LocationManager (GPS and network providers, which Robolectric's
 * ShadowLocationManager can feed), looks up its address with Android's Geocoder when the option asks for one,
 * and reports each fix to the listener on the main thread.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    private static final String TAG = "AMapLocationClient";

    private final Context context;
    private final LocationManager locationManager;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final LocationListener deviceListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option.clone();
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        stopLocation();
        started = true;
        String[] providers = option.gpsFirst
                ? new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                : new String[] {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};
        try {
            for (String provider : providers) {
                if (!locationManager.isProviderEnabled(provider)) {
                    continue;
                }
                if (option.locationCacheEnable) {
                    Location last = locationManager.getLastKnownLocation(provider);
                    if (last != null) {
                        report(last);
                        if (!started) {
                            return;
                        }
                    }
                }
                locationManager.requestLocationUpdates(provider, option.interval, 0, deviceListener,
                        Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            Log.e(TAG, "no location permission", e);
        }
    }

    public void stopLocation() {
        started = false;
        locationManager.removeUpdates(deviceListener);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void report(Location location) {
        if (!started) {
            return;
        }
        String address = "";
        int errorCode = 0;
        String errorInfo = "success";
        if (option.needAddress) {
            try {
                List<Address> found = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    StringBuilder text = new StringBuilder();
                    for (int i = 0; i <= found.get(0).getMaxAddressLineIndex(); i++) {
                        text.append(found.get(0).getAddressLine(i));
                    }
                    address = text.toString();
                } else {
                    errorCode = 1;
                    errorInfo = "no address for this position";
                }
            } catch (IOException | IllegalArgumentException e) {
                errorCode = 1;
                errorInfo = "address lookup failed: " + e.getMessage();
            }
        }
        if (option.onceLocation) {
            stopLocation();
        }
        if (listener != null) {
            listener.onLocationChanged(new AMapLocation(location, address, errorCode, errorInfo));
        }
    }
}

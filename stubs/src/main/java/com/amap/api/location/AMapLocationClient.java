/*
 * Stand-in for AMap's location client (com.amap.api.location.AMapLocationClient). The served AMap SDK locates
 * only through AMap's own servers, which cannot be reached from here and are not tried. This client takes the
 * position from the device instead: Android's LocationManager (GPS and network providers, which Robolectric's
 * ShadowLocationManager can feed), looks up its address with Android's Geocoder when the option asks for one,
 * and reports each fix to the listener on the main thread: the newest fix the providers have, then the live
 * ones (a once-only client stops after the first live fix). When it cannot locate (no provider on, no
 * permission) it reports a location that carries an error code, as the SDK does.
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
            report(location, true);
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
            Location newest = null;
            boolean enabled = false;
            for (String provider : providers) {
                if (!locationManager.isProviderEnabled(provider)) {
                    continue;
                }
                enabled = true;
                Location last = option.locationCacheEnable ? locationManager.getLastKnownLocation(provider) : null;
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
                locationManager.requestLocationUpdates(provider, option.interval, 0, deviceListener,
                        Looper.getMainLooper());
            }
            if (!enabled) {
                fail(13, "no location provider is enabled");
            } else if (newest != null) {
                report(newest, false);
            }
        } catch (SecurityException e) {
            Log.e(TAG, "no location permission", e);
            stopLocation();
            fail(12, "no location permission");
        }
    }

    private void fail(int errorCode, String errorInfo) {
        if (listener != null) {
            listener.onLocationChanged(new AMapLocation(new Location(""), "", errorCode, errorInfo));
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

    private void report(Location location, boolean live) {
        if (!started) {
            return;
        }
        String address = "";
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
                }
            } catch (IOException | IllegalArgumentException e) {
                Log.w(TAG, "address lookup failed", e);
            }
        }
        if (option.onceLocation && live) {
            stopLocation();
        }
        if (listener != null) {
            listener.onLocationChanged(new AMapLocation(location, address, 0, "success"));
        }
    }
}

/*
 * Asks AMap for a single high-accuracy fix that includes an address. When the fix arrives, the
 * text built by LocationUtils is shown on screen and saved to the shared preferences. A fix that
 * yields no text shows 定位失败 and stores nothing. The location client lives only as long as this
 * screen.
 */
package com.welnenia.afreerdp;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.welnenia.afreerdp.utils.Constants;
import com.welnenia.afreerdp.utils.LocationUtils;

/**
 * 位置存证: locates the user once through AMap, shows the address and stores it as the location
 * that uploads send.
 */
public class LoctionActivity extends BaseActivity implements AMapLocationListener {

    private FrameLayout titie;

    private TextView titlename, tv_location;

    private ImageView back;

    private AMapLocationClient locationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_layout);
        titie = (FrameLayout) findViewById(R.id.title);
        titie.setBackgroundColor(getResources().getColor(R.color.titleblue));
        titlename = (TextView) findViewById(R.id.title_id);
        titlename.setText("位置存证");
        titlename.setTextColor(getResources().getColor(R.color.title));
        back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Constants.activityOut(LoctionActivity.this);
            }
        });
        tv_location = (TextView) findViewById(R.id.tv_location);

        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setNeedAddress(true);
        // With once-location set, the client delivers one fix and then stops, so onLocationChanged
        // is expected to run a single time per screen.
        option.setOnceLocation(true);
        // The application context is passed so the client does not hold a reference to this
        // activity.
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(this);
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation loc) {
        // A null callback argument is ignored and the screen keeps its initial text.
        if (loc == null) {
            return;
        }
        String str_location = LocationUtils.getlocation(loc);
        Log.i("str_location", "" + str_location);
        // On failure the stored location is not overwritten, so an earlier successful fix stays as
        // the saved location.
        if (str_location == null || "".equals(str_location)) {
            tv_location.setText("定位失败");
            return;
        }
        tv_location.setText(str_location);
        sharePreferenceUtil.setLocation(str_location);
    }

    @Override
    protected void onDestroy() {
        // AMapLocationClient made here must be destroyed with this screen.
        locationClient.onDestroy();
        super.onDestroy();
    }
}

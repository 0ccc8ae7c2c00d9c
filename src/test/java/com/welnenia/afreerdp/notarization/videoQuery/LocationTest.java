package com.welnenia.afreerdp.notarization.videoQuery;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.welnenia.afreerdp.LoctionActivity;
import com.welnenia.afreerdp.MainActivity;
import com.welnenia.afreerdp.R;
import com.welnenia.afreerdp.Screens;
import com.welnenia.afreerdp.network.NotaryTestServer;
import com.welnenia.afreerdp.utils.SharePreferenceUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Location evidence: the location screen and the main screen take the device's position, show it
 * and keep it as the location that uploads send (the device has no geocoder, so it is
 * "longitude,latitude").
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @BeforeClass
    public static void startServer() throws Exception {
        NotaryTestServer.start();
    }

    @Before
    public void allowLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The device's GPS reports a fix at West Lake, Hangzhou. */
    private static void deviceIsAtWestLake() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(120.15);
        fix.setLatitude(30.25);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix);
    }

    private static String stored() {
        return new SharePreferenceUtil(RuntimeEnvironment.getApplication()).getLocation();
    }

    @Test
    public void theLocationScreenShowsAndKeepsThePosition() throws Exception {
        LoctionActivity screen = Robolectric.buildActivity(LoctionActivity.class).setup().get();
        final TextView shown = (TextView) screen.findViewById(R.id.tv_location);
        assertEquals("正在定位...", shown.getText().toString());
        deviceIsAtWestLake();
        assertTrue(Screens.idleUntil(() -> !"正在定位...".equals(shown.getText().toString())));
        assertEquals("120.15,30.25", shown.getText().toString());
        assertEquals("120.15,30.25", stored());
    }

    @Test
    public void theMainScreenLocatesForTheUploads() throws Exception {
        Screens.loggedIn("13600000011");
        Robolectric.buildActivity(MainActivity.class).setup();
        deviceIsAtWestLake();
        assertTrue(Screens.idleUntil(() -> !stored().isEmpty()));
        assertEquals("120.15,30.25", stored());
    }
}

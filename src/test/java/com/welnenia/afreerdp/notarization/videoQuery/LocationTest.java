/*
 * Sends simulated positions through Robolectric's shadow LocationManager and checks two things:
 * the text the location screen shows, and the "longitude,latitude" string SharePreferenceUtil
 * keeps. The helper below dates each reading a given number of milliseconds back, so providers'
 * last known readings can be ranked by age. Screens are built either after readings exist, to test
 * the known-position path, or before a live reading arrives. Location permissions are granted
 * before every test.
 */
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

    /**
     * The main screen's test needs the server running; starting it once per class mirrors the
     * other screen tests.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        NotaryTestServer.start();
    }

    @Before
    public void allowLocation() {
        // Granted before each test so the screens may request the position; the no-provider test
        // disables providers instead of revoking these.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static LocationManager manager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The provider reports a fix at the place, made the given milliseconds ago. */
    private static void fix(String provider, double longitude, double latitude, long age) {
        Location fix = new Location(provider);
        fix.setLongitude(longitude);
        fix.setLatitude(latitude);
        // The time is set age milliseconds before now; with an age of 0 the reading counts as
        // live.
        fix.setTime(System.currentTimeMillis() - age);
        shadowOf(manager()).simulateLocation(fix);
    }

    /** The device's GPS reports a fix at West Lake, Hangzhou. */
    private static void deviceIsAtWestLake() {
        fix(LocationManager.GPS_PROVIDER, 120.15, 30.25, 0);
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
        // Waits until a live reading replaces the placeholder text, then expects longitude before
        // latitude.
        assertTrue(Screens.idleUntil(() -> !"正在定位...".equals(shown.getText().toString())));
        assertEquals("120.15,30.25", shown.getText().toString());
        assertEquals("120.15,30.25", stored());
    }

    @Test
    public void theNewestKnownFixShowsThenALiveOne() throws Exception {
        // The network provider is enabled so its last known reading competes with the GPS one.
        shadowOf(manager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The GPS reading is 1 second old and the network one 60 seconds old, so the screen shows
        // the newer GPS position before any live reading arrives.
        fix(LocationManager.GPS_PROVIDER, 121.47, 31.23, 1000);
        fix(LocationManager.NETWORK_PROVIDER, 116.40, 39.90, 60000);
        LoctionActivity screen = Robolectric.buildActivity(LoctionActivity.class).setup().get();
        final TextView shown = (TextView) screen.findViewById(R.id.tv_location);
        assertEquals("121.47,31.23", shown.getText().toString());
        deviceIsAtWestLake();
        // A live reading arriving afterwards replaces the known one.
        assertTrue(Screens.idleUntil(() -> "120.15,30.25".equals(shown.getText().toString())));
    }

    @Test
    public void withNoProviderOnTheScreenSaysItFailed() {
        // With both providers off, the failure text is already set when setup returns.
        shadowOf(manager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        LoctionActivity screen = Robolectric.buildActivity(LoctionActivity.class).setup().get();
        assertEquals("定位失败", ((TextView) screen.findViewById(R.id.tv_location)).getText().toString());
    }

    @Test
    public void theMainScreenLocatesForTheUploads() throws Exception {
        // The main screen expects a logged-in user before it starts locating.
        Screens.loggedIn("13600000011");
        Robolectric.buildActivity(MainActivity.class).setup();
        deviceIsAtWestLake();
        // Waits until the main screen has stored a non-empty location from the live reading.
        assertTrue(Screens.idleUntil(() -> !stored().isEmpty()));
        assertEquals("120.15,30.25", stored());
    }
}

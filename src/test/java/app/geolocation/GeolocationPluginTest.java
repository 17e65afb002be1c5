/*
 * Exercises the geolocation channel: DartSide answers the permission dialog, delivers location
 * fixes, switches the location service and presets activity results. The assertions compare the
 * returned text with the expected replies. Permission values are LocationPermission indexes, so 0
 * is denied, 1 deniedForever and 3 always.
 */
package app.geolocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;

import com.alvevo.howzatfantasy.DartSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeolocationPluginTest {
    private static final String CH = "com.obledex.pods/geolocation";
    /**
     * JUnit makes a new instance for each test, so every test starts from a fresh app with no
     * permission granted.
     */
    private final DartSide dart = new DartSide().start();

    private String call(String method) throws Exception {
        return dart.send("{'channel':'" + CH + "','method':'" + method + "'}");
    }

    private static String reply(String method, Object value) {
        return CH + " " + method + " -> success " + value + "\n";
    }

    @Test
    public void permissionAnswersDenyKeepsAskingNeverIsRemembered() throws Exception {
        assertEquals(reply("checkForLocationPermission", 0), call("checkForLocationPermission"));
        // Each request opens the system dialog with request code 109 and leaves the call waiting
        // for the answer.
        assertTrue(call("requestPermission").contains("for result 109"));
        // Dismissing answers 0, and so does denying below; after either, the next request opens
        // the dialog again.
        assertEquals(reply("requestPermission", 0), dart.send("{'answer':'dismiss'}"));
        assertTrue(call("requestPermission").contains("for result 109"));
        assertEquals(reply("requestPermission", 0), dart.send("{'answer':'deny'}"));
        assertTrue(call("requestPermission").contains("for result 109"));
        // Choosing never answers 1, and from then on both calls answer 1 at once, with no dialog
        // started.
        assertEquals(reply("requestPermission", 1), dart.send("{'answer':'never'}"));
        assertEquals(reply("checkForLocationPermission", 1), call("checkForLocationPermission"));
        assertEquals(reply("requestPermission", 1), call("requestPermission"));
    }

    @Test
    public void getLocationGivesTheNextFixOrTheNewestKnownOne() throws Exception {
        // Before any grant, getLocation fails with PERMISSION_DENIED instead of waiting.
        assertEquals(CH + " getLocation -> error PERMISSION_DENIED Location permission not granted\n", call("getLocation"));
        call("requestPermission");
        assertEquals(reply("requestPermission", 3), dart.send("{'answer':'allow'}"));
        // With permission but no fix yet, getLocation gives no reply, and two calls now wait.
        assertEquals("", call("getLocation"));
        assertEquals("", call("getLocation"));
        // The fix answers with latitude, longitude and accuracy as a double, and one reply line
        // appears for the two waiting calls.
        assertEquals(reply("getLocation", "{latitude=12.9716, accuracy=8.0, longitude=77.5946}"),
                dart.send("{'location':[12.9716,77.5946,8]}"));
        LocationManager manager = (LocationManager) dart.activity.getSystemService(Context.LOCATION_SERVICE);
        // No update listener remains once the fix has been delivered.
        assertEquals(0, shadowOf(manager).getLocationUpdateListeners().size());
        dart.send("{'location':[28.61,77.21,5]}");
        // A later fix is answered at once as the newest known location.
        assertEquals(reply("getLocation", "{latitude=28.61, accuracy=5.0, longitude=77.21}"), call("getLocation"));
    }

    @Test
    public void isLocationServiceEnabledFollowsTheDevice() throws Exception {
        assertEquals(reply("isLocationServiceEnabled", true), call("isLocationServiceEnabled"));
        dart.send("{'locationOn':false}");
        assertEquals(reply("isLocationServiceEnabled", false), call("isLocationServiceEnabled"));
    }

    @Test
    public void enableLocationServiceOpensSettingsOnlyWhenOff() throws Exception {
        assertEquals(reply("enableLocationService", true), call("enableLocationService"));
        dart.send("{'locationOn':false}");
        String settings = "started Intent { act=android.settings.LOCATION_SOURCE_SETTINGS } for result 1000\n";
        // With the service off, the settings screen opens with request code 1000, and without a
        // preset result the call answers false.
        assertEquals(settings + reply("enableLocationService", false), call("enableLocationService"));
        dart.send("{'result':-1}");
        // A preset result of -1, Activity.RESULT_OK, makes the same call answer true.
        assertEquals(settings + reply("enableLocationService", true), call("enableLocationService"));
    }

    @Test
    public void openAppSettingsStartsTheDetailsScreenOtherMethodsAreNotImplemented() throws Exception {
        String out = call("openAppSettings");
        // The reply true comes before the details screen is started.
        assertTrue(out, out.startsWith(reply("openAppSettings", true)
                + "started Intent { act=android.settings.APPLICATION_DETAILS_SETTINGS"));
        assertEquals(CH + " _nope -> notImplemented\n", call("_nope"));
    }
}

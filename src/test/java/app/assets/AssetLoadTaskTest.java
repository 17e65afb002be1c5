/*
 * Checks AssetLoadTask as a ThreeTen Backport zone-rules initializer. One test loads the bundled
 * TZDB.dat through it, and the other calls initializeProviders for an asset that is absent.
 */
package app.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.Instant;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZoneOffset;
import org.threeten.bp.zone.ZoneRulesInitializer;

@RunWith(RobolectricTestRunner.class)
public class AssetLoadTaskTest {

    @Test
    public void registersZoneRulesReadFromTheAsset() {
        // The initializer is set before the zone lookup below, whose first use loads the rules
        // through it.
        ZoneRulesInitializer.setInitializer(new AssetLoadTask(RuntimeEnvironment.getApplication(), "org/threeten/bp/TZDB.dat"));
        // Asia/Kolkata's standard offset of +05:30 can only be found if the rules were read from
        // the asset.
        assertEquals(ZoneOffset.ofHoursMinutes(5, 30), ZoneId.of("Asia/Kolkata").getRules().getStandardOffset(Instant.EPOCH));
    }

    @Test
    public void aMissingAssetThrowsWithItsName() {
        // initializeProviders is called directly so the failure reaches assertThrows, with the
        // missing asset's name in the message.
        IllegalStateException e = assertThrows(IllegalStateException.class,
                () -> new AssetLoadTask(RuntimeEnvironment.getApplication(), "nope.dat").initializeProviders());
        assertEquals("nope.dat missing from assets", e.getMessage());
    }
}

/*
 * Calls getHashKey over the utility channel, which answers with the result of
 * JsonConverter.generateHashKey.
 */
package app.utility;

import static org.junit.Assert.assertEquals;

import com.alvevo.howzatfantasy.DartSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilityPluginTest {
    private static final String CALL = "{'channel':'com.obledex.pods/utility','method':'getHashKey','arguments':"
            + "{'input':'The quick brown fox jumps over the lazy dog','secretKey':'key','parameterKey':'%s'}}";

    @Test
    public void getHashKeyGivesTheHexHmacOrNullForAnUnknownAlgorithm() throws Exception {
        DartSide dart = new DartSide().start();
        // The HMAC-SHA256 of the pangram under the key 'key' is 32 bytes, shown as 64 lowercase
        // hex digits.
        assertEquals("com.obledex.pods/utility getHashKey -> success "
                + "f7bc83f430538424b13298e6aa6fb143ef4d59a14946175997479dbc2d1a3cd8\n", dart.send(String.format(CALL, "HmacSHA256")));
        // An algorithm Mac does not know makes generateHashKey catch the failure and answer null.
        assertEquals("com.obledex.pods/utility getHashKey -> success null\n", dart.send(String.format(CALL, "Nope")));
    }
}

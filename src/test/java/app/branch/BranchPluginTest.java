/*
 * Checks the Branch plugin in three ways. A link sent to the app becomes session data or an error
 * on the event channel, _getInstallLink answers from the last session's link, and _addEvent logs
 * the event it builds.
 */
package app.branch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvevo.howzatfantasy.DartSide;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BranchPluginTest {
    /**
     * The query parameters campaign and ref reappear as keys of the session map.
     */
    private static final String LINK = "https://example.app.link/abc?campaign=diwali&ref=42";
    private static final String DATA = "com.obledex.pods/branch/data ";
    private static final String CALL = "{'channel':'com.obledex.pods/branch/data','method':'%s','arguments':%s}";

    @Test
    public void aNewIntentsSessionOrItsErrorReachesTheEventChannel() throws Exception {
        DartSide dart = new DartSide().start();
        // The map joins the link's query parameters with +clicked_branch_link true,
        // +is_first_session false and ~referring_link holding the whole link.
        assertEquals("com.obledex.pods/branch/event event {ref=42, +clicked_branch_link=true, campaign=diwali, "
                + "+is_first_session=false, ~referring_link=" + LINK + "}\n", dart.send("{'link':'" + LINK + "'}"));
        // A mailto link opens no session and gives an error with code 400 on the event channel.
        assertTrue(dart.send("{'link':'mailto:x'}").startsWith("com.obledex.pods/branch/event error 400 "));
    }

    @Test
    public void installLinkIsAnErrorUntilASessionHasALink() throws Exception {
        DartSide dart = new DartSide().start();
        String call = String.format(CALL, "_getInstallLink", "null");
        // Before any session with a link, the call fails with BRANCH_0001; after one, it answers
        // with that link.
        assertEquals(DATA + "_getInstallLink -> error BRANCH_0001 Getting error while fetching install link.\n", dart.send(call));
        dart.send("{'link':'" + LINK + "'}");
        assertEquals(DATA + "_getInstallLink -> success " + LINK + "\n", dart.send(call));
    }

    @Test
    public void addEventLeavesOffEmptyAndNullValues() throws Exception {
        DartSide dart = new DartSide().start();
        // The empty eventDescription and the null note are left out of the logged JSON, and the
        // number 5 is written as the string "5".
        assertEquals(DATA + "_addEvent -> success null\n", dart.send(String.format(CALL, "_addEvent", "{'eventName':'deposit',"
                + "'eventDescription':'','transactionId':'t9','branchData':{'amount':5,'note':null}}")));
        // The last log on the Branch tag is the one this call made.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Branch");
        assertEquals("event {\"name\":\"deposit\",\"transaction_id\":\"t9\",\"custom_data\":{\"amount\":\"5\"}} from com.alvevo.howzatfantasy",
                logs.get(logs.size() - 1).msg);
    }
}

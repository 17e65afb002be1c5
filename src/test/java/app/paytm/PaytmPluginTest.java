/*
 * Tests the Paytm channel. isPaytmInstalled follows whether net.one97.paytm is installed,
 * makePayment goes through the Paytm app screen or answers with a fixed failure, and a payment on
 * an engine with no activity fails. PaytmAppActivity.answerNext presets what the app screen
 * returns.
 */
package app.paytm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.data.JsonConverter;

import com.alvevo.howzatfantasy.DartSide;
import com.paytm.pgsdk.PaytmAppActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaytmPluginTest {
    /**
     * Written with single quotes, which org.json's JSONObject accepts; the last test relies on
     * that when it parses these arguments.
     */
    private static final String PAY = "{'channel':'com.obledex.pods/paytm','method':'makePayment','arguments':{'orderId':'ORD1',"
            + "'mid':'M1','txnToken':'tok','amount':'10.00','callBackUrl':'https://example.in/cb'}}";

    @Test
    public void isPaytmInstalledFollowsThePackage() throws Exception {
        DartSide dart = new DartSide().start();
        String check = "{'channel':'com.obledex.pods/paytm','method':'isPaytmInstalled'}";
        assertTrue(dart.send(check).endsWith("-> success false\n"));
        dart.send("{'install':'net.one97.paytm'}");
        assertTrue(dart.send(check).endsWith("-> success true\n"));
    }

    @Test
    public void makePaymentAnswersThePaytmScreensResultOrNoNetworkWithoutIt() throws Exception {
        DartSide dart = new DartSide().start();
        // Without the Paytm app, makePayment answers NETWORK NOT AVAILABLE.
        assertTrue(dart.send(PAY).endsWith("-> success {data=NETWORK NOT AVAILABLE, status=failed}\n"));
        dart.send("{'install':'net.one97.paytm'}");
        String cancelled = dart.send(PAY);
        // With the app, PaytmAppActivity is started for request code 56908 carrying orderid ORD1,
        // and with nothing preset the answer is Payment failed!.
        assertTrue(cancelled, cancelled.contains("PaytmAppActivity") && cancelled.contains("orderid=ORD1")
                && cancelled.contains("for result 56908"));
        assertTrue(cancelled.endsWith("-> success {data=Payment failed!, status=failed}\n"));
        // A RESULT_OK whose response extra is 'x' still answers as failed.
        dart.send("{'result':-1,'extras':{'response':'x'}}");
        assertTrue(dart.send(PAY).endsWith("-> success {data=Payment failed!, status=failed}\n"));
        // A preset RESULT_OK with STATUS TXN_SUCCESS answers success, with the response JSON
        // string as data.
        PaytmAppActivity.answerNext(Activity.RESULT_OK, "{\"STATUS\":\"TXN_SUCCESS\"}");
        // replaceAll keeps only the reply map that follows '-> success'.
        assertEquals("{data={\"STATUS\":\"TXN_SUCCESS\"}, status=success}", dart.send(PAY).replaceAll("(?s).*-> success (.*)\n", "$1"));
    }

    @Test
    public void makePaymentFailsWhenNoActivityCanLaunchIt() throws Exception {
        // An engine that runs before any activity is attached.
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        // registerWith attaches PodsPlugin to the engine, so the channels exist but no sub-plugin
        // has been given an activity.
        GeneratedPluginRegistrant.registerWith(engine);
        final List<Object> replies = new ArrayList<>();
        // JsonConverter turns the arguments into a HashMap for the MethodCall, and the reply is
        // collected through the Result into replies.
        engine.getDartExecutor().invokeMethod("com.obledex.pods/paytm", new MethodCall("makePayment",
                new JsonConverter().toMap(new JSONObject(PAY).getJSONObject("arguments"))), new MethodChannel.Result() {
            public void success(Object result) {
                replies.add(result);
            }

            public void error(String code, String message, Object details) {
                replies.add(code);
            }

            public void notImplemented() {
            }
        });
        // With no activity to launch the screen, the answer is SOMETHING WENT WRONG! with status
        // failed.
        assertEquals("[{data=SOMETHING WENT WRONG!, status=failed}]", replies.toString());
    }
}

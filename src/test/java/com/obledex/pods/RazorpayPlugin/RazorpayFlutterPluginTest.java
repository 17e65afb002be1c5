/*
 * Tests the plugin's method channel end to end through DartSide. JUnit makes a new instance for
 * each test, so each test starts MainActivity afresh. Most tests send calls as JSON lines and
 * check the printed replies with contains or a regex. backPressedFails instead drives the payment
 * activity by hand to reach it before it answers. The JSON uses single quotes, which org.json
 * accepts.
 */
package com.obledex.pods.RazorpayPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import app.data.JsonConverter;

import com.alvevo.howzatfantasy.DartSide;
import com.razorpay.Razorpay;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RazorpayFlutterPluginTest {
    /**
     * The card details, with the card number left as %s for each test to fill in.
     */
    private static final String CARD = "{'apiKey':'rzp_test_k1','paymentMethod':'card','orderId':'order_9','amount':'5000',"
            + "'email':'a@b.in','phone':'9876543210','cardNumber':'%s','cvv':'123','name':'A B','expiryYear':'2030','expiryMonth':'12'}";
    private final DartSide dart = new DartSide().start();

    /**
     * The arguments text is inserted as it stands, so "null" becomes JSON null and reaches the
     * plugin as Java null.
     */
    private String call(String method, String arguments) throws Exception {
        return dart.send("{'channel':'com.obledex.pods/razorpay','method':'" + method + "','arguments':" + arguments + "}");
    }

    @Test
    public void cardPaymentSucceedsOnlyWhenValidAndPaid() throws Exception {
        Razorpay.setPaid(true);
        // A two-digit card number fails before the valid number is tried.
        assertTrue(call("makePayment", String.format(CARD, "41")).contains("{data=Payment failed, status=failed}"));
        String paid = call("makePayment", String.format(CARD, "4111111111111111"));
        // (?s) lets .* cross the newlines of the printed text. The signature must be 64 word
        // characters, the order id comes back as given, and the payment id starts with pay_.
        assertTrue(paid, paid.matches("(?s).*success \\{data=\\{signature=\\w{64}, orderId=order_9, paymentId=pay_\\w+, status=paid}, status=success}.*"));
        // A second payment with the same arguments, including orderId order_9, is expected to
        // fail.
        assertTrue(call("makePayment", String.format(CARD, "4111111111111111")).contains("{data=Payment failed, status=failed}"));
    }

    @Test
    public void backPressedFails() throws Exception {
        // This test bypasses send(), so replies are collected here.
        final List<Object> replies = new ArrayList<>();
        Object arguments = new JsonConverter().toMap(new JSONObject(String.format(CARD, "4111111111111111")));
        dart.messenger.invokeMethod("com.obledex.pods/razorpay", new MethodCall("makePayment", arguments), new MethodChannel.Result() {
            public void success(Object result) {
                replies.add(result);
            }

            public void error(String code, String message, Object details) {
            }

            public void notImplemented() {
            }
        });
        // No looper has run yet; the intent is the one the plugin started for result during
        // invokeMethod.
        Intent intent = shadowOf(dart.activity).getNextStartedActivityForResult().intent;
        // Resumed, before the main looper runs the checkout's answer.
        Activity payment = Robolectric.buildActivity(RazorpayActivity.class, intent).create().start().resume().get();
        assertFalse(payment.isFinishing());
        payment.onBackPressed();
        // Passes the payment screen's result back by hand, as settle() would.
        shadowOf(dart.activity).receiveResult(intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        assertEquals("[{data=Payment failed, status=failed}]", replies.toString());
        // Built with no intent, back press must still finish with RESULT_CANCELED.
        Activity unset = Robolectric.buildActivity(RazorpayActivity.class).setup().get();
        unset.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unset).getResultCode());
    }

    @Test
    public void walletsFlaggedTrueAndBanksWithLogoAndLabel() throws Exception {
        Razorpay.setPaymentMethods("{'wallet':{'walleta':true,'walletb':false},'netbanking':{'BANK1':'First Bank'}}");
        // Only wallets flagged true are listed, each with a logo URL built from its name; a bank
        // is listed with its label and a logo URL built from its code.
        assertTrue(call("getPaymentMethods", "{'apiKey':'k','paymentMethod':'wallet'}")
                .contains("success {methods={walleta=https://checkout.example/logos/wallet/walleta.png}, name=wallet}"));
        assertTrue(call("getPaymentMethods", "{'apiKey':'k','paymentMethod':'netbanking'}").contains(
                "success {methods={BANK1={label=First Bank, logoURL=https://checkout.example/logos/bank/BANK1.png}}, name=netbanking}"));
    }

    @Test
    public void upiListsTheInstalledUpiAppsWithTheirPngIcon() throws Exception {
        // Only the package registered with a upi: VIEW handler should be listed.
        dart.send("{'install':'in.example.upi','upi':true}");
        dart.send("{'install':'in.example.notes','upi':false}");
        String upi = call("getPaymentMethods", "{'apiKey':'k','paymentMethod':'upi'}");
        assertTrue(upi.contains("success {methods={in.example.upi={packagename=in.example.upi, icondata="));
        assertFalse(upi.contains("notes"));
        // Takes the icon text up to the next '}', which base64 text never contains.
        String icon = upi.replaceAll("(?s).*icondata=([^}]*)}.*", "$1");
        // Bytes 1 to 3 of a PNG signature read "PNG".
        assertEquals("PNG", new String(Base64.decode(icon, Base64.DEFAULT), 1, 3));
    }

    @Test
    public void isValidVpaChecksTheFormAndOtherMethodsFail() throws Exception {
        assertTrue(call("isValidVPA", "{'vpa':'user@okbank','apiKey':'k'}").contains("success true"));
        assertTrue(call("isValidVPA", "{'vpa':'user','apiKey':'k'}").contains("success false"));
        // A method the plugin does not know answers with error RAZORPAY_001.
        assertTrue(call("_nope", "null").contains("error RAZORPAY_001"));
    }
}

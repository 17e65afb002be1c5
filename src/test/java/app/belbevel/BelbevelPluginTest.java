/*
 * Drives the belbevel channel through DartSide. PaymentModesActivity.answerNext presets the result
 * code and intent the checkout screen returns, and the assertions read the checkout data and the
 * makePayment reply from the returned text. The tests cover card data, success, error codes, the
 * pending result, UPI app listing and unknown methods.
 */
package app.belbevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alvevo.howzatfantasy.DartSide;
import com.belbevel.android.payment.PaymentModesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BelbevelPluginTest {
    private static final String CHANNEL = "{'channel':'com.obledex.pods/belbevel','method':";
    /**
     * The method value is spliced in with %s before the closing braces, so it may also add keys,
     * as the card test adds paymentOptionsData after 'card'.
     */
    private static final String PAY = CHANNEL + "'makePayment','arguments':{'email':'a@b.in','phone':'9876543210',"
            + "'amount':'100','date':'16-12-2026','orderId':'ORD7','userId':'U1','merchantIdentifier':'T123',"
            + "'publicKey':'pk','method':%s}}";

    private static String pay(DartSide dart, int resultCode, Intent data, String method) throws Exception {
        // The result is preset before the call so it is ready when the plugin opens the checkout
        // screen.
        PaymentModesActivity.answerNext(resultCode, data);
        return dart.send(String.format(PAY, method));
    }

    @Test
    public void cardCheckoutCarriesTheCardWithAWidenedYearAndAnUnpaidOneFails() throws Exception {
        // RESULT_CANCELED with no intent gives the canceled-by-user reply with status failed.
        String out = pay(new DartSide().start(), Activity.RESULT_CANCELED, null, "'card','paymentOptionsData':"
                + "{'bIsCardDetailsAvailable':true,'nameOnCard':'A B','cardNumber':'4111111111111111',"
                + "'expireMonth':'12','expireYear':'30','cvv':'123'}");
        assertTrue(out, out.contains("requestedPaymentMode=Cards checkoutData={"));
        // The two-digit year '30' is widened to 2030; month, holder name, number and cvv are
        // copied as given.
        assertTrue(out, out.contains("paymentInstrumentExpiryMonth=12, paymentInstrumentExpiryYear=2030, "
                + "paymentInstrumentHolderName=A B, paymentInstrumentIdentifier=4111111111111111, "
                + "paymentInstrumentVerificationCode=123,"));
        assertTrue(out, out.contains("transactionIsRegistration=Y, transactionMerchantInitiated=Y,"));
        assertTrue(out, out.endsWith("makePayment -> success {data=Payment Payment failed, "
                + "errorMessage=Payment canceled by user, errorCode=, status=failed}\n"));
    }

    @Test
    public void paidCheckoutGivesAmountOrderIdAndStatusOne() throws Exception {
        // RESULT_OK with no intent still yields a JSON reply built from the call's own orderId and
        // amount. It carries statusCode 0300, status 1 and the alias Netbanking derived from the
        // method netbanking.
        String out = pay(new DartSide().start(), Activity.RESULT_OK, null, "'netbanking'");
        assertTrue(out, out.contains("makePayment -> success {data={\"merchantTransactionIdentifier\":\"ORD7\","));
        assertTrue(out, out.contains("\"statusCode\":\"0300\",\"amount\":\"100\"}"));
        assertTrue(out, out.contains("\"amount\":\"100\",\"orderId\":\"ORD7\",\"status\":1,"
                + "\"instrumentAliasName\":\"Netbanking\""));
        assertTrue(out, out.endsWith("status=success}\n"));
    }

    @Test
    public void checkoutErrorsAndPendingGiveTheirTexts() throws Exception {
        DartSide dart = new DartSide().start();
        // Result code -2 reads error_code, and ERROR_BELBEVEL_023 maps to the card-details text;
        // error_description is not part of the message.
        Intent error = new Intent().putExtra("error_code", "ERROR_BELBEVEL_023").putExtra("error_description", "bad");
        assertTrue(pay(dart, -2, error, "'wallet'").contains("errorMessage=Enter valid card details, errorCode=, status=failed"));
        // putExtra replaces the code on the same intent, and ERROR_BELBEVEL_001 gives a message of
        // one space.
        error.putExtra("error_code", "ERROR_BELBEVEL_001");
        assertTrue(pay(dart, -2, error, "'wallet'").contains("errorMessage= , errorCode=, status=failed"));
        // Result code -4 with no intent is the pending case, here with a null method.
        assertTrue(pay(dart, -4, null, "null").contains("errorMessage=Payment is Pending, errorCode=, status=failed"));
    }

    @Test
    public void upiPaymentModesListTheUpiAppsOnlyForAMerchant() throws Exception {
        DartSide dart = new DartSide().start();
        // Both packages are installed, but only the first is flagged as a UPI app.
        dart.send("{'install':'in.example.upi','upi':true}");
        dart.send("{'install':'in.example.other'}");
        String out = dart.send(CHANNEL + "'getUPIPaymentModes','arguments':{'merchantIdentifier':'T123'}}");
        // Only the UPI app is listed, with its package as name and packagename, a null bankCode
        // and an icondata string without commas.
        assertTrue(out, out.matches("(?s).*success \\[\\{bankCode=null, icondata=iVBOR[^,]+, name=in.example.upi, "
                + "packagename=in.example.upi}]\n"));
        // Without merchantIdentifier the call fails with TECHPROCESS_ERROR.
        assertEquals("com.obledex.pods/belbevel getUPIPaymentModes -> error TECHPROCESS_ERROR Failed to get payment details\n",
                dart.send(CHANNEL + "'getUPIPaymentModes','arguments':{}}"));
    }

    @Test
    public void otherMethodsAreNotImplemented() throws Exception {
        assertEquals("com.obledex.pods/belbevel _nope -> notImplemented\n",
                new DartSide().start().send(CHANNEL + "'_nope'}"));
    }
}

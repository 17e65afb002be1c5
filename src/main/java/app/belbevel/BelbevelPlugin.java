/*
 * Connects Dart method calls to the Belbevel checkout screen and reports its outcome back.
 * makePayment builds a Checkout from the call arguments, creates the authorization intent and
 * hands both to one mode launcher chosen by the method argument; each launcher sets a requested
 * mode and then calls launchActivity. When the screen finishes, onActivityResult turns the
 * returned Checkout or result code into one status map and answers the stored Result through
 * sendSuccess or sendFailure. getUPIPaymentModes answers directly with the UPI apps reported for a
 * merchant. An activity must be attached through attachBinding or attachActivity before either
 * call.
 */
package app.belbevel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belbevel.android.payment.PaymentModesActivity;
import com.belbevel.android.payment.model.Checkout;
import com.belbevel.android.payment.model.request.UPIDTO;
import com.belbevel.android.payment.model.response.UPIIntentResponse;

import com.google.gson.Gson;

import app.plugin.SubPlugin;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges the belbevel channel to the Belbevel checkout screen. Only one payment is tracked at a
 * time: result, checkout and intent are shared fields that each makePayment call replaces.
 */
public class BelbevelPlugin implements SubPlugin, MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener {
    @Override
    public void attachBinding(ActivityPluginBinding binding) {
        // The activity is needed both to start the checkout screen and for the UPI app lookup;
        // registering the listener is what routes the screen's result into onActivityResult below.
        activity = binding.getActivity();
    binding.addActivityResultListener(this);
    }

    @Override
    public void setupChannel(BinaryMessenger binaryMessenger, Context context) {
        // The Dart side must open a channel with exactly this name, or its calls never reach
        // onMethodCall.
        MethodChannel channel = new MethodChannel(binaryMessenger, "com.obledex.pods/belbevel");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void detachActivity(Activity activity) {
    }

    @Override
    public void detachBinding(ActivityPluginBinding binding) {
    }

    @Override
    public void attachActivity(Activity activity) {
        // Later launches and UPI lookups use whichever activity was set last.
        this.activity = activity;
    }

//    Activity Config above
    /**
     * Activity reference
     */
    private Activity activity;

    /**
     * This is the checkout object containing all the data for transaction
     */
    private Checkout checkout;

    /**
     * Platform channel implementation to send response back to flutter.
     */
    private MethodChannel.Result result;

    @Override
    public void dispose() {
    }

    /**
     * This intent is used to start  activity
     */
    Intent intent;

    /**
     * Relies on startPayment having created intent and checkout first; the mode "All" leaves the
     * choice of payment mode to the checkout screen.
     */
    private void launchAllModes() {
        intent.putExtra("belbevel.payment.requestedPaymentMode", "All");
        intent.putExtra("checkoutData", checkout);
        launchActivity(intent);
    }

    /**
     * Every launch uses request code 7281, and onActivityResult only acts on that code. Launch
     * errors are printed and answered as a failure.
     */
    private void launchActivity(Intent intent) {
        // A null intent launches nothing, so the stored result stays unanswered until a later call
        // replaces it.
        if (intent != null) {
            try {
                // Settings are added here rather than in each launcher, so every mode carries
                // them; any exception from starting the screen, including a missing activity,
                // falls into the catch.
                intent.putExtra("settingData", new PaymentModesActivity.Settings());
                activity.startActivityForResult(intent, 7281);
            } catch (Exception error) {
                System.out.println(error.toString());
                sendFailure(new HashMap<String, Object>());
            }
        }
    }

    private void launchWithCard(CardDetails cardDetails) {

        // With card details the instrument fields are filled and registration and
        // merchant-initiated are both set to "Y"; without them merchant-initiated becomes "N", the
        // method token is "00000", the instrument token is empty and the verification code is
        // cleared.
        if (cardDetails.cardDetailsAvailable) {
            checkout.setPaymentInstrumentIdentifier(cardDetails.cardNumber);
            checkout.setPaymentInstrumentExpiryMonth(cardDetails.expireMonth);
            checkout.setPaymentInstrumentExpiryYear(cardDetails.expireYear);
            checkout.setPaymentInstrumentVerificationCode(cardDetails.cvv);
            checkout.setPaymentInstrumentHolderName(cardDetails.nameOnCard);
            checkout.setTransactionIsRegistration("Y");
            checkout.setTransactionMerchantInitiated("Y");
            intent.putExtra("belbevel.payment.requestedPaymentMode", "Cards");
        }
        else {
            checkout.setTransactionMerchantInitiated("N");
            checkout.setPaymentMethodToken("00000");
            checkout.setPaymentInstrumentToken("");
            checkout.setPaymentInstrumentVerificationCode(null);
        }

        // The requested mode ends up as "Cards" in both branches.
        intent.putExtra("belbevel.payment.requestedPaymentMode", "Cards");
        intent.putExtra("checkoutData", checkout);
        launchActivity(intent);
    }

    private void launchUpi(UpiData upiData) {
        /* Setup data for UPI Payment mode */
        checkout.setPaymentMethodToken("13820");
        // The UPI method token and merchant-initiated flag are set before the branch, so both UPI
        // types share them along with the timeout.
        checkout.setTransactionMerchantInitiated("Y");

        checkout.setMerchantAdditionalParamsUpiTimeout(upiData.upiTimeout);
        // paymentType must be non-null here; a value other than "upi_intent" or "upi_collect"
        // launches without this method setting any requested mode.
        if (upiData.paymentType.equals("upi_intent")) {
            UPIDTO upidto = new UPIDTO();
            upidto.setPackageName(upiData.packageName);
            checkout.setMerchantAdditionalParamsUPIDTO(upidto);
            intent.putExtra("belbevel.payment.requestedPaymentMode", "UPIIntent");
        } else if (upiData.paymentType.equals("upi_collect")) {
            checkout.setConsumerVPA(upiData.vpaId);
            intent.putExtra("belbevel.payment.requestedPaymentMode", "UPICollect");
        }

        intent.putExtra("checkoutData", checkout);
        launchActivity(intent);
    }

    private void launchNetbanking() {
        intent.putExtra("belbevel.payment.requestedPaymentMode", "Netbanking");
        intent.putExtra("checkoutData", checkout);
        launchActivity(intent);
    }

    private void launchWallet() {
        // Only the wallet mode forces merchant-initiated to "N"; the netbanking and all-modes
        // launchers leave it as the new Checkout holds it.
        checkout.setTransactionMerchantInitiated("N");
        intent.putExtra("belbevel.payment.requestedPaymentMode", "Wallet");
        intent.putExtra("checkoutData", checkout);
        launchActivity(intent);
    }

    private void startPayment(HashMap<String, Object> args, MethodChannel.Result result) {
    // Stored before anything is launched, so a launch error or the later activity result can
    // answer this same call.
    this.result = result;
    PaymentData data = new PaymentData(args);
    checkout = new Checkout();
    checkout.setMerchantIdentifier(data.merchantIdentifier);
        checkout.setTransactionIdentifier(data.orderId);
        // The order id serves as both the transaction identifier and the reference.
        checkout.setTransactionReference(data.orderId);

        checkout.setTransactionAmount(data.amount);
        checkout.setTransactionDateTime(data.date);
        checkout.setConsumerIdentifier(data.userId);
        checkout.setConsumerEmailID(data.email);
        checkout.setConsumerMobileNumber(data.phone);
        // userId is reused as the consumer account number as well as the consumer identifier.
        checkout.setConsumerAccountNo(data.userId);
        // A single cart item carries the whole transaction amount.
        checkout.addCartItem(
                "FIRST",
                data.amount,
                "0.0", "0.0", "", "", "", "");
        checkout.setTransactionType("SALE");
        checkout.setTransactionSubType("DEBIT");
        checkout.setTransactionCurrency("INR");
    // Needs an attached activity; the public key is put on the intent before dispatch, so every
    // mode launcher sends it.
    intent = PaymentModesActivity.Factory.getAuthorizationIntent(activity.getApplicationContext(), true);
        intent.putExtra("belbevel.payment.publicKey", data.publicKey);
    // A null or unrecognised method falls through to launchAllModes, so for example "emi" opens
    // the screen with mode "All".
    if (data.method != null&& data.method.equals("netbanking")) {
        launchNetbanking();
    } else if (data.method != null && data.method.equals("card")) {
        launchWithCard(new CardDetails(data.paymentOptionsData));
    } else if (data.method != null && data.method.equals("upi")) {
        launchUpi(new UpiData(data.paymentOptionsData));
    } else if (data.method != null && data.method.equals("wallet")) {
        launchWallet();
    } else
        launchAllModes();
}

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        HashMap<String, Object> args = call.arguments();
        if ("makePayment".equals(call.method)) {

            startPayment(args, result);
        }
        else if ("getUPIPaymentModes".equals(call.method)) {
            // The lookup runs only with a non-null merchantIdentifier; otherwise the call drops
            // straight to the error reply below.
            if (args.containsKey("merchantIdentifier")&&args.get("merchantIdentifier")!=null){

                String merchantID = (String) args.get("merchantIdentifier");
                ArrayList<Map<String, Object>> list = new ArrayList<>();
                UPIIntentResponse upiIntentResponse = PaymentModesActivity.Factory.getUPIResponse(activity, merchantID, null);
                // Status code "0" counts as success; each reported app becomes a map with
                // bankCode, icondata, name and packagename, and a null or empty app list still
                // answers success with an empty list.
                if (upiIntentResponse != null && upiIntentResponse.getStatusCode() != null && upiIntentResponse
                        .getStatusCode().equalsIgnoreCase("0")) {

                    if (upiIntentResponse.getAppsList() != null && upiIntentResponse.getAppsList().size() > 0) {

                        for (UPIDTO upidto : upiIntentResponse.getAppsList()) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("bankCode", upidto.getBankCode());
                            map.put("icondata", upidto.getBase64());
                            map.put("name", upidto.getName());
                            map.put("packagename", upidto.getPackageName());
                            list.add(map);
                        }

                    }
                    result.success(list);
                    return;
                }
            }
            // Reached when the merchant id is missing, the response is null, or its status is not
            // "0".
            result.error("TECHPROCESS_ERROR", "Failed to get payment details", null);
        }
        else {
            result.notImplemented();
        }
    }


    /**
     * The payload goes to Dart as a JSON string under "data", not as a nested map; clearing result
     * makes any later success or failure for the same payment a no-op.
     */
    private void sendSuccess(JSONObject map) {
        Map<String, Object> response = new HashMap<>();
        response.put("status", "success");
        response.put("data", map.toString());
        if (result != null)
            result.success(response);
        result = null;
    }

    /**
     * Whatever the cause, Dart sees status "failed" and the same data text; an empty map, as
     * several callers pass, yields null errorCode and errorMessage.
     */
    private void sendFailure(Map<String, Object> map) {
        Map<String, Object> response = new HashMap<>();
        response.put("status", "failed");
        response.put("data", "Payment Payment failed");
        response.put("errorCode", map.get("errorCode"));
        response.put("errorMessage", map.get("errorMessage"));
        if (result != null)
            result.success(response);
        result = null;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 7281) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    try {
                        Checkout responseCheckout = (Checkout) data.getSerializableExtra("checkoutData");
                        // Any null link in these getter chains throws, and the outer catch turns
                        // that into a failure with an empty map.
                        String status = responseCheckout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode();
                        String amount = responseCheckout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getAmount();
                        String orderId = responseCheckout.getMerchantResponsePayload().getMerchantTransactionIdentifier();
                        String instrumentAliasName = responseCheckout.getMerchantResponsePayload().getPaymentMethod().getInstrumentAliasName();
                        String instrumentToken = responseCheckout.getMerchantResponsePayload().getPaymentMethod().getInstrumentToken();
                        // Only status "0300" is a success; any other value, say "0399", is sent as
                        // the errorCode of a failure with an empty message.
                        if (status.equals("0300")) {
                            Gson serializer= new Gson();
                            // The payload is serialized with Gson and re-parsed so the extra keys
                            // can be added at the top level; if the payload already holds a key
                            // such as amount, put overwrites it.
                            String json= serializer.toJson(responseCheckout.getMerchantResponsePayload());


                            try {
                                JSONObject map = new JSONObject(json);
                                map.put("amount", amount);
                                map.put("orderId", orderId);
                                map.put("status", 1);
                                map.put("instrumentAliasName", instrumentAliasName);
                                map.put("instrumentToken", instrumentToken);
                                sendSuccess(map);

                            } catch (JSONException e) {
                                // A JSONException is only printed, so the stored result is not
                                // answered on this path.
                                e.printStackTrace();
                            }


                        } else {
                            Map<String, Object> map = new HashMap<>();
                            map.put("errorCode", status);
                            map.put("errorMessage", "");
                            sendFailure(map);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendFailure(new HashMap<String, Object>());
                    }
                } else {
                    sendFailure(new HashMap<String, Object>());
                }
            } else if (resultCode == -2) {
                // Payment error reported with an error code
                if (data != null && data.hasExtra("error_code") && data.hasExtra("error_description")) {


                    // The code is only compared against one value below; it is never passed to
                    // Dart itself.
                    String errorcode = data.getStringExtra("error_code");
                    Map<String, Object> map = new HashMap<>();
                    map.put("errorCode",  "");
                    // Only ERROR_BELBEVEL_023 gets a readable message. Other codes send a blank
                    // one, and errorCode is left empty.
                    map.put("errorMessage", errorcode.equals("ERROR_BELBEVEL_023") ?"Enter valid card details" : " ");
                    sendFailure(map);
                } else {
                    sendFailure(new HashMap<String, Object>());
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled screen is reported as a failure with a readable message and an empty
                // errorCode.
                Map<String, Object> map = new HashMap<>();
                map.put("errorCode",  "");
                map.put("errorMessage", "Payment canceled by user" );
                sendFailure(map);
            } else if (resultCode == -4) {
                // Payment still pending

                Map<String, Object> map = new HashMap<>();
                // A pending payment is also reported through sendFailure, so Dart sees status
                // "failed" with this message.
                map.put("errorCode",  "");
                map.put("errorMessage", "Payment is Pending" );
                sendFailure(map);
            } else {
                // Any other result code becomes a failure with null errorCode and errorMessage.
                sendFailure(new HashMap<String, Object>());
                return true;
            }
        }

        return true;
    }
}

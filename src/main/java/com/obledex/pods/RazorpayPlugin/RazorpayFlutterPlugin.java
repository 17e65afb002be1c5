/*
 * Bridges a Flutter method channel to Razorpay payments on Android. onMethodCall dispatches
 * "makePayment", "getPaymentMethods" and "isValidVPA". The last two answer directly from Razorpay
 * callbacks, while makePayment stores the pending Result and starts RazorpayActivity for a result.
 * onActivityResult, registered through attachBinding, matches that request code, and sendSuccess
 * or sendFailure answers the stored Result and clears it. Each of the three handlers builds its
 * Razorpay client or intent from the attached activity, so attachBinding or attachActivity has to
 * run first.
 */
package com.obledex.pods.RazorpayPlugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.razorpay.ApplicationDetails;
import com.razorpay.BaseRazorpay;
import com.razorpay.Razorpay;
import com.razorpay.RzpUpiSupportedAppsCallback;
import com.razorpay.ValidateVpaCallback;

import app.plugin.SubPlugin;
import app.data.JsonConverter;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RazorpayFlutterPlugin implements SubPlugin, MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener {

    private String logTag = "RAZORPAY";
    /**
     * Holds the Result of the latest makePayment call until sendSuccess or sendFailure answers it
     * and sets it back to null.
     */
    private MethodChannel.Result result;
    /**
     * Set by attachBinding or attachActivity; the detach methods leave it as it is.
     */
    private Activity activity;
    /**
     * Turns the wallet and netbanking JSON objects into maps in getPaymentMethods.
     */
    private final JsonConverter parser;

    public RazorpayFlutterPlugin() {
        this.parser = new JsonConverter();
    }

    @Override
    public void attachBinding(ActivityPluginBinding binding) {
        this.activity = binding.getActivity();
        // Registering as an activity result listener is what routes RazorpayActivity's outcome to
        // onActivityResult.
        binding.addActivityResultListener(this);
    }

    @Override
    public void detachBinding(ActivityPluginBinding binding) {
    }

    @Override
    public void attachActivity(Activity activity) {
        // Unlike attachBinding, this adds no activity result listener.
        this.activity = activity;
    }

    @Override
    public void detachActivity(Activity activity) {

    }

    @Override
    public void setupChannel(BinaryMessenger messenger, Context context) {
        // The name must match the channel the Flutter side opens; the channel object itself is not
        // kept.
        final MethodChannel channel = new MethodChannel(messenger, "com.obledex.pods/razorpay");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void dispose() {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code passed in makePayment is handled. RESULT_FIRST_USER is the code
        // RazorpayActivity.finishWithData sets, and any other code, RESULT_CANCELED included,
        // counts as a failure.
        if (requestCode == 5690812) {
            if (resultCode == Activity.RESULT_FIRST_USER) {
                // On success the extra holds the map built in RazorpayActivity's onPaymentSuccess.
                Map<String, Object> result = (Map<String, Object>) data.getSerializableExtra("paymentResultData");
                sendSuccess(result);
            } else {
                // Failure extras, such as the error text under paymentResultData, are only logged;
                // Flutter receives the generic failed response.
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        for (String key : bundle.keySet()) {
                            Object value = bundle.get(key);
                            Log.e(this.logTag, key + " : " + (value != null ? bundle.get(key) : "NULL"));
                        }
                    }
                }
                sendFailure(null);
            }
        }
        // Returns false even for a handled request, so other listeners still see the result.
        return false;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        HashMap<String, Object> props = call.arguments();
        switch (call.method) {
            case "makePayment":
                makePayment(props, result);
                break;
            case "getPaymentMethods":
                getPaymentMethods(props, result);
                break;
            case "isValidVPA":
                validateVpa(props, result);
                break;
            default:
                // Unknown method names get an error result with code RAZORPAY_001.
                result.error("RAZORPAY_001", "Implementation not found!", null);
        }
    }

    private void validateVpa(HashMap<String, Object> props, MethodChannel.Result result) {
        final String vpa = (String) props.get("vpa");
        final String apiKey = (String) props.get("apiKey");
        // A new client is built for each call from the caller's apiKey.
        final Razorpay razorpay = new Razorpay(this.activity, apiKey);
        razorpay.isValidVpa(vpa, new ValidateVpaCallback() {
            @Override
            public void onResponse(boolean value) {
                // A failed lookup is reported as false, the same as an invalid VPA, rather than as
                // an error.
                result.success(value);
            }

            @Override
            public void onFailure() {
                result.success(false);
            }
        });
    }

    private void getPaymentMethods(HashMap<String, Object> arguments, final MethodChannel.Result result) {
        final String apiKey = (String) arguments.get("apiKey");
        final String paymentMethod = (String) arguments.get("paymentMethod");
        final HashMap<String, Object> methods = new HashMap<String, Object>();
        final Razorpay razorpay = new Razorpay(this.activity, apiKey);
        methods.put("name", paymentMethod);
        // UPI lists the installed apps that support UPI instead of reading Razorpay's payment
        // methods.
        if (paymentMethod != null && paymentMethod.equals("upi")) {
            final HashMap<String, Object> appsMap = new HashMap<String, Object>();
            BaseRazorpay.getAppsWhichSupportUpi(this.activity, new RzpUpiSupportedAppsCallback() {
                @Override
                public void onReceiveUpiSupportedApps(List<ApplicationDetails> listOfApps) {
                    // Maps each UPI app name to its package name and raw icon data
                    for (int i = 0; i < listOfApps.size(); i++) {
                        final String base64Data = listOfApps.get(i).getIconBase64();
                        // Keeps everything after the first comma of the icon data URI, so
                        // "data:image/png;base64,AAA" becomes "AAA"; with no comma, indexOf gives
                        // -1 and the whole string is kept.
                        final String rawImageDataString = base64Data.substring(base64Data.indexOf(",") + 1);
                        final Map<String, Object> appData = new HashMap<String, Object>();
                        appData.put("packagename", listOfApps.get(i).getPackageName());
                        appData.put("icondata", rawImageDataString);
                        // Keyed by app name, so two apps with the same name leave only the later
                        // one.
                        appsMap.put(listOfApps.get(i).getAppName(), appData);
                    }
                    methods.put("methods", appsMap);
                    result.success(methods);
                }
            });
        } else {
            razorpay.getPaymentMethods(new BaseRazorpay.PaymentMethodsCallback() {
                @Override
                public void onPaymentMethodsReceived(String response) {
                    try {
                        JSONObject methodsJson = new JSONObject(response);
                        // Only wallets whose flag is true are returned, each mapped to its logo
                        // URL; a missing "wallet" key throws JSONException and lands in the catch
                        // below.
                        if (paymentMethod != null && paymentMethod.equals("wallet")) {
                            final Map<String, Object> wallets = parser.toMap(methodsJson.getJSONObject("wallet"));
                            final Map<String, Object> availableWallets = new HashMap<String, Object>();
                            for (String walletId : wallets.keySet()) {
                                Boolean isAvailable = (Boolean) wallets.get(walletId);
                                if (isAvailable) {
                                    availableWallets.put(walletId, razorpay.getWalletLogoUrl(walletId));
                                }
                            }
                            methods.put("methods", availableWallets);
                            result.success(methods);
                        } else if (paymentMethod != null && paymentMethod.equals("netbanking")) {
                            // Every bank is returned, keyed by its id, with its logo URL and the
                            // label from the response.
                            final Map<String, Object> banks = parser.toMap(methodsJson.getJSONObject("netbanking"));
                            final Map<String, Object> availableBanks = new HashMap<String, Object>();
                            for (String bankId : banks.keySet()) {
                                final Map<String, Object> wallet = new HashMap<String, Object>();
                                wallet.put("logoURL", razorpay.getBankLogoUrl(bankId));
                                wallet.put("label", banks.get(bankId));
                                availableBanks.put(bankId, wallet);
                            }
                            methods.put("methods", availableBanks);
                            result.success(methods);
                        } else {
                            // Any other method gets back only its name, with no "methods" entry.
                            result.success(methods);
                        }
                    } catch (JSONException e) {
                        // A malformed response still answers with success, carrying whatever has
                        // been put into methods so far.
                        Log.d(logTag, e.toString());
                        result.success(methods);
                    }
                }

                @Override
                public void onError(String error) {
                    Log.d(logTag, error);
                    // Razorpay errors reach Flutter as an error with an empty code and the message
                    // text.
                    result.error("", error, null);
                }
            });
        }
    }

    private void makePayment(HashMap<String, Object> arguments, MethodChannel.Result result) {
        this.result = result;
        final Intent myIntent = new Intent(this.activity, RazorpayActivity.class);
        // The whole arguments map goes into the intent, and RazorpayActivity reads it back as the
        // "arguments" extra, so its values have to be serializable.
        myIntent.putExtra("arguments", arguments);
        // The request code must match the one checked in onActivityResult.
        activity.startActivityForResult(myIntent, 5690812);
    }

    private void sendSuccess(Map<String, Object> data) {
        final Map<String, Object> response = new HashMap<String, Object>();
        // Success and failure both reply through Result.success, so Flutter tells them apart by
        // the "status" field, not by an error callback.
        response.put("status", "success");
        response.put("data", data);
        // Skipped when no payment is pending, for example a repeat result after the call was
        // already answered.
        if (this.result != null) {
            this.result.success(response);
        }
        this.result = null;

    }

    private void sendFailure(String error) {
        final Map<String, Object> response = new HashMap<String, Object>();
        response.put("status", "failed");
        // The reply always carries this fixed text, whatever error string is passed in.
        response.put("data", "Payment failed");
        if (this.result != null) {
            this.result.success(response);
        }
        this.result = null;
    }
}

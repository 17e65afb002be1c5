/*
 * Hosts one Razorpay payment inside a WebView and reports the outcome to the activity that started
 * it. onCreate reads the "arguments" map from the launching intent, builds the Razorpay client
 * with its apiKey, binds the layout's WebView and calls submitPayment. submitPayment turns the map
 * into Razorpay options, validates them and then submits. Outcomes end the activity with a result
 * under the "paymentResultData" extra: finishWithData returns RESULT_FIRST_USER with a
 * serializable map, and finishWithError returns RESULT_CANCELED with a string. Activity results,
 * permission results and back presses are forwarded to the Razorpay client once it exists.
 */
package com.obledex.pods.RazorpayPlugin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.razorpay.BaseRazorpay;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.razorpay.Razorpay;
import com.razorpay.RazorpayWebChromeClient;
import com.razorpay.RazorpayWebViewClient;

import app.plugin.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RazorpayActivity extends AppCompatActivity {
    /**
     * Created in onCreate; it stays null only if reading the intent or casting apiKey throws
     * first, which is why the forwarding callbacks below check it.
     */
    Razorpay razorpay;
    /**
     * Found in setupWebView, made visible only after validation succeeds, and hidden again on a
     * payment result or back press.
     */
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_razorpay);
        try {
            // A missing extra or a bad cast is logged, and the activity finishes with the error.
            final HashMap<String, Object> arguments = (HashMap<String, Object>) getIntent().getSerializableExtra("arguments");
            //Initialise razorpay sdk
            this.razorpay = new Razorpay(this, (String) arguments.get("apiKey"));
            // Must run after the client is created, because it attaches the view and the web
            // clients to that instance.
            setupWebView(this);
            //Fetch payment methods
            razorpay.getPaymentMethods(new BaseRazorpay.PaymentMethodsCallback() {
                @Override
                public void onPaymentMethodsReceived(String result) {
                    try {
                        // The fetched methods are only parsed and printed here, and a parse
                        // failure is just logged; submitPayment is called right after
                        // getPaymentMethods returns, not from this callback.
                        JSONObject methods = new JSONObject(result);
                        System.out.println(methods);
                    } catch (Exception e) {
                        Log.e("RAZORPAY_ERROR", e.getMessage());
                    }
                }

                @Override
                public void onError(String error) {
                }
            });
            submitPayment(arguments);
        } catch (Exception e) {
            Log.e("RAZORPAY_ERROR", e.getMessage());
            finishWithError("Exception:" + e.toString());
        }
    }

    private void setupWebView(Activity activity) {
        try {
            // A failure to find or attach the view is logged and not rethrown, so the client
            // set-up below still runs.
            this.webView = activity.findViewById(R.id.payment_webview);
            razorpay.setWebView(webView);
        } catch (Exception e) {
            android.util.Log.e("RAZORPAY", e.getMessage());
        }

        // Both custom clients extend Razorpay's own and call super first, so Razorpay's page
        // handling is kept and only debug logging is added.
        razorpay.setWebviewClient(new RazorpayWebViewClient(razorpay) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                android.util.Log.d("TAG", "Custom client onPageFinished");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                android.util.Log.d("TAG", "Custom client onPageStarted");
            }
        });

        razorpay.setWebChromeClient(new RazorpayWebChromeClient(razorpay) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * Puts a plain string under the same extra key the success path uses for its map, so the
     * receiver has to check the result code before reading the extra's type.
     */
    private void finishWithError(String exception) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("paymentResultData", exception);
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

    private void finishWithData(Map<String, Object> data) {
        Intent returnIntent = new Intent();
        // The cast lets the map go into the intent as a Serializable; the HashMap built in
        // onPaymentSuccess meets that.
        returnIntent.putExtra("paymentResultData", (Serializable) data);
        setResult(RESULT_FIRST_USER, returnIntent);
        finish();
    }

    /**
     * The String casts run before the try block, so a non-String value in the payload throws
     * ClassCastException up to onCreate's catch, which ends the activity as cancelled.
     */
    public void submitPayment(final Map<String, Object> payload) {
        final String paymentMethod = (String) payload.get("paymentMethod");
        final String orderId = (String) payload.get("orderId");
        final String amount = (String) payload.get("amount");
        final String email = (String) payload.get("email");
        final String phone = (String) payload.get("phone");
        final String cardNumber = (String) payload.get("cardNumber");
        final String cvv = (String) payload.get("cvv");
        final String name = (String) payload.get("name");
        final String expiryYear = (String) payload.get("expiryYear");
        final String expiryMonth = (String) payload.get("expiryMonth");
        final String bankId = (String) payload.get("bank");
        final String walletId = (String) payload.get("wallet");
        final String upiCollectFlowType = (String) payload.get("upi");
        final String upiIntentPackage = (String) payload.get("upiPaymentPackage");
        final String vpa = (String) payload.get("upiId");
        final JSONObject options = new JSONObject();
        try {
            // Currency is fixed to INR. JSONObject.put with a null value removes the key, so
            // payload entries that are absent simply do not appear in the options.
            options.put("currency", "INR");
            options.put("order_id", orderId);
            options.put("amount", amount);
            options.put("email", email);
            options.put("contact", phone);
            options.put("method", paymentMethod);
            // Adds method-specific fields for card, netbanking, wallet or upi; any other method,
            // or a null one, adds none.
            if (paymentMethod != null && paymentMethod.equals("card")) {
                String cardExpiryYear = "";
                if (expiryYear != null) {
                    // Keeps the last two characters of the year: a four-character year has length
                    // 4, giving substring(2), while a string shorter than two characters is kept
                    // whole because the start index is clamped at 0.
                    cardExpiryYear = expiryYear.substring(Math.max(expiryYear.length() - 2, 0));
                }
                options.put("card[name]", name);
                options.put("card[number]", cardNumber);
                options.put("card[expiry_month]", expiryMonth);
                options.put("card[expiry_year]", cardExpiryYear);
                options.put("card[cvv]", cvv);
            } else if (paymentMethod != null && paymentMethod.equals("netbanking")) {
                options.put("bank", bankId);
            } else if (paymentMethod != null && paymentMethod.equals("wallet")) {
                options.put("wallet", walletId);
            } else if (paymentMethod != null && paymentMethod.equals("upi")) {
                // The intent flow names the UPI app package to open; any other value, including
                // null, falls back to the collect flow using the VPA.
                if (upiCollectFlowType != null && upiCollectFlowType.equals("intent")) {
                    options.put("upi_app_package_name", upiIntentPackage);
                    options.put("_[flow]", "intent");
                } else {
                    options.put("vpa", vpa);
                }
            }

            JSONObject notes = new JSONObject();
            // The same fixed note is attached to every payment submitted here.
            notes.put("custom_field", "Add Cash");
            options.put("notes", notes);

            // Card number and CVV are left out of the log
            JSONObject loggedOptions = new JSONObject(options.toString());
            loggedOptions.remove("card[number]");
            loggedOptions.remove("card[cvv]");
            android.util.Log.d("RAZORPAY", loggedOptions.toString());

            // Nothing is shown or submitted until Razorpay accepts the options; a validation
            // failure ends the activity with the error map's text.
            razorpay.validateFields(options, new BaseRazorpay.ValidationListener() {
                @Override
                public void onValidationSuccess() {
                    try {
                        webView.setVisibility(View.VISIBLE);
                        // On error the response text comes back as a cancelled result; on success
                        // paymentId, signature and orderId are taken from PaymentData, with status
                        // "paid" added.
                        razorpay.submit(options, new PaymentResultWithDataListener() {

                            @Override
                            public void onPaymentError(int code, String response, PaymentData paymentData) {
                                webView.setVisibility(View.GONE);
                                finishWithError(response.toString());
                            }

                            @Override
                            public void onPaymentSuccess(String razorpayPaymentID, PaymentData paymentData) {
                                webView.setVisibility(View.GONE);
                                Map<String, Object> result = new HashMap<String, Object>();
                                result.put("paymentId", paymentData.getPaymentId());
                                result.put("signature", paymentData.getSignature());
                                result.put("orderId", paymentData.getOrderId());
                                result.put("status", "paid");
                                finishWithData(result);
                            }
                        });
                    } catch (Exception e) {
                        // An exception from showing the view or from submit is turned into a
                        // cancelled result rather than escaping the callback.
                        finishWithError("Exception:" + e.toString());
                    }
                }

                @Override
                public void onValidationError(Map<String, String> error) {
                    finishWithError("Exception:" + error.toString());
                }
            });


        } catch (Exception e) {
            // Any exception while building or logging the options gives the same cancelled result
            // shape as finishWithError, with its own message prefix.
            final Intent returnIntent = new Intent();
            returnIntent.putExtra("paymentResultData", "Error in submitting payment details" + e.toString());
            setResult(RESULT_CANCELED, returnIntent);
            finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities started from here reach the Razorpay client only once it exists.
        if (razorpay != null) {
            razorpay.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // Lets Razorpay cancel its own flow first, where setup built it, then returns "Back
        // Pressed" as a cancelled result.
        if (razorpay != null) {
            // Razorpay gets the back press before the view is hidden and the cancelled result is
            // set.
            this.razorpay.onBackPressed();
            this.webView.setVisibility(View.GONE);
        }
        finishWithError("Back Pressed");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (razorpay != null) {
            // Permission results likewise go to the client only after it has been created.
            razorpay.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}

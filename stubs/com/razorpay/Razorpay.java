// Stand-in for the Razorpay SDK (a billing service that can't be had here).
package com.razorpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.math.BigInteger;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * A checkout client for one key. Payments answer unpaid, on the main thread as a checkout page
 * would, unless a test asked for the next one to pay.
 */
public class Razorpay extends BaseRazorpay {
    private static final String VPA = "[\\w.-]+@[A-Za-z]+";
    private static boolean payNext;
    private static String methods = "{}";
    private final String key;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WebView webView;

    public Razorpay(Activity activity, String key) {
        this.key = key;
    }

    /** Tests only: whether the next submitted payment pays. */
    public static void setPaid(boolean paid) {
        payNext = paid;
    }

    /** Tests only: the payment methods JSON that getPaymentMethods gives. */
    public static void setPaymentMethods(String json) {
        methods = json;
    }

    public void getPaymentMethods(PaymentMethodsCallback callback) {
        // Answers at once with the JSON a test set, "{}" by default, unlike Razorpay, which
        // fetches the methods for the key from its server.
        callback.onPaymentMethodsReceived(methods);
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void setWebviewClient(RazorpayWebViewClient client) {
        webView.setWebViewClient(client);
    }

    public void setWebChromeClient(RazorpayWebChromeClient client) {
        webView.setWebChromeClient(client);
    }

    /** Checks that the options carry what their method needs. */
    public void validateFields(JSONObject options, ValidationListener listener) {
        Map<String, String> errors = new TreeMap<>();
        check(options, errors, "amount", "[1-9]\\d*");
        check(options, errors, "contact", "\\+?\\d{8,15}");
        check(options, errors, "email", "[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
        switch (options.optString("method")) {
            case "card":
                check(options, errors, "card[number]", "\\d{12,19}");
                check(options, errors, "card[expiry_month]", "0?[1-9]|1[0-2]");
                check(options, errors, "card[expiry_year]", "\\d\\d");
                check(options, errors, "card[cvv]", "\\d{3,4}");
                break;
            case "netbanking":
                check(options, errors, "bank", "\\w+");
                break;
            case "wallet":
                check(options, errors, "wallet", "\\w+");
                break;
            case "upi":
                if (options.optString("_[flow]").equals("intent")) {
                    check(options, errors, "upi_app_package_name", "\\w+(\\.\\w+)+");
                } else {
                    check(options, errors, "vpa", VPA);
                }
                break;
            default:
                check(options, errors, "method", "card|netbanking|wallet|upi");
        }
        if (errors.isEmpty()) {
            listener.onValidationSuccess();
        } else {
            listener.onValidationError(errors);
        }
    }

    private static void check(JSONObject options, Map<String, String> errors, String field, String form) {
        String value = options.optString(field);
        if (!value.matches(form)) {
            errors.put(field, value.isEmpty() ? "missing" : "malformed");
        }
    }

    /** Answers on the main thread: paid with a new payment id if a test asked, else unpaid. */
    public void submit(JSONObject options, final PaymentResultWithDataListener listener) {
        final boolean pays = payNext;
        payNext = false;
        final String orderId = options.optString("order_id", null);
        final String paymentId = "pay_" + UUID.randomUUID().toString().replace("-", "").substring(0, 14);
        // Nothing is loaded into the web view here, unlike Razorpay, whose submit shows the
        // payment page there and answers when it finishes.
        handler.post(() -> {
            if (pays) {
                listener.onPaymentSuccess(paymentId, new PaymentData(paymentId, sign(orderId + "|" + paymentId), orderId));
            } else {
                listener.onPaymentError(1, "Payment " + orderId + " not paid", new PaymentData(null, null, orderId));
            }
        });
    }

    /** Lowercase hex HMAC-SHA256 of text under the key, null without a key. */
    private String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
            return String.format("%064x", new BigInteger(1, mac.doFinal(text.getBytes("UTF-8"))));
        } catch (Exception e) {
            return null;
        }
    }

    /** The checkout here starts no other screen, so no result is its. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Cancels the payment in progress: it will not answer. */
    public void onBackPressed() {
        handler.removeCallbacksAndMessages(null);
    }

    /** The checkout here asks for no permission. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void isValidVpa(String vpa, ValidateVpaCallback callback) {
        if (vpa == null) {
            callback.onFailure();
        } else {
            // Checks only the local pattern, unlike Razorpay, which asks its server whether the
            // address exists.
            callback.onResponse(vpa.matches(VPA));
        }
    }

    public String getWalletLogoUrl(String walletId) {
        return "https://checkout.example/logos/wallet/" + walletId + ".png";
    }

    public String getBankLogoUrl(String bankId) {
        return "https://checkout.example/logos/bank/" + bankId + ".png";
    }
}

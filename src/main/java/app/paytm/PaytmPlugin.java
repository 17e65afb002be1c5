/*
 * Connects Dart method calls to the Paytm SDK. makePayment builds a PaytmOrder from string
 * arguments and starts a TransactionManager whose callback methods report cancellations and errors
 * through sendFailure, while a completed screen is answered in onActivityResult with the raw
 * response string. isPaytmInstalled answers with whether a fixed package can be found. Both helper
 * senders answer the stored Result once and then clear it, so only the first outcome for a payment
 * reaches Dart.
 */
package app.paytm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.paytm.pgsdk.TransactionManager;

import app.data.JsonConverter;

import app.plugin.SubPlugin;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

public class PaytmPlugin implements SubPlugin, MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener {


    @Override
    public void attachBinding(ActivityPluginBinding binding) {
        // The activity is used to start the transaction; registering the listener routes the SDK
        // screen's result into onActivityResult.
        activity = binding.getActivity();
        binding.addActivityResultListener(this);
    }

    @Override
    public void setupChannel(BinaryMessenger binaryMessenger, Context context) {
        // setupChannel must run before isPaytmInstalled, since the package check uses this
        // context.
        this.context = context;
        MethodChannel channel = new MethodChannel(binaryMessenger, "com.obledex.pods/paytm");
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
        this.activity = activity;
    }


    private MethodChannel.Result result;
    private Activity activity;
    private Context context;

    public PaytmPlugin() {
       new JsonConverter();
    }

    @Override
    public void dispose() {

    }

    private void startPayment(HashMap<String, Object> args, MethodChannel.Result result) {
        // Stored before the transaction starts so both the SDK callbacks and onActivityResult
        // answer this call.
        this.result = result;
        String orderID = (String) args.get("orderId");
        String mid = (String) args.get("mid");
        String txnToken = (String) args.get("txnToken");
        String amount = (String) args.get("amount");
        String callBackUrl = (String) args.get("callBackUrl");
        // All five arguments must arrive as strings; a number sent from Dart fails the cast before
        // the order is built.
        PaytmOrder order = new PaytmOrder(orderID, mid, txnToken, amount, callBackUrl);
        // Each failure callback maps to a fixed message; the detailed message and response bundle
        // given to the callbacks are not passed on.
        TransactionManager transactionManager = new TransactionManager(order, new PaytmPaymentTransactionCallback() {

            @Override
            public void onBackPressedCancelTransaction() {
                sendFailure( "TRANSACTION CANCELLED");
            }

            @Override
            public void onTransactionResponse(Bundle response) {

            }

            @Override
            public void someUIErrorOccurred(String message) {
                sendFailure( "SOMETHING WENT WRONG!");
            }

            @Override
            public void onTransactionCancel(String message, Bundle response) {
                sendFailure( "TRANSACTION CANCELLED");
            }

            @Override
            public void networkNotAvailable() {
                sendFailure( "NETWORK NOT AVAILABLE");
            }

        });
        try {
            // Request code 56908 must match the check in onActivityResult. Launch errors are
            // logged and answered as a failure.
            transactionManager.startTransaction(activity, 56908);
        } catch (Exception e) {
            Log.e("PAYTM", e.getMessage());
            sendFailure( "SOMETHING WENT WRONG!");
        }
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        HashMap<String, Object> args = call.arguments();
        switch (call.method) {
            case "makePayment":
                startPayment(args, result);
                break;
            case "isPaytmInstalled":
                checkPaytmInstalled(args, result);
                break;
            default:
                result.notImplemented();
                break;
        }

    }

    /**
     * getPackageInfo throws when the package is absent, and any exception is answered as false
     * rather than as an error.
     */
    private void checkPaytmInstalled(HashMap<String, Object> args, MethodChannel.Result result) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo("net.one97.paytm", PackageManager.GET_ACTIVITIES);
            result.success(true);
        } catch (Exception e) {
            result.success(false);
        }
    }

    /**
     * Clearing result after answering makes any later callback or activity result for the same
     * payment a no-op.
     */
    private void sendSuccess(String data) {
        Map<String, Object> map = new HashMap<>();
        map.put("status", "success");
        map.put("data", data);
        if (result != null)
            result.success(map);
        result = null;
    }

    /**
     * Failures share the success reply path with status "failed", so the Dart future completes
     * normally rather than with an error.
     */
    private void sendFailure(String message) {
        Map<String, Object> map = new HashMap<>();
        map.put("status", "failed");
        map.put("data", message);
        if (result != null)
            result.success(map);
        result = null;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every path returns false, so the registry keeps offering the result to other listeners
        // even after this plugin has handled it.
        if (requestCode == 56908) {
            // A cancelled result or a missing data intent is reported as a failure. Otherwise the
            // raw response extra goes to Dart unparsed as the success data, whatever it holds.
            if (resultCode == Activity.RESULT_CANCELED || data == null) {
                sendFailure("Payment failed!");
                return false;
            }
            String response = data.getStringExtra("response");
            sendSuccess(response);
        }
        return false;
    }
}

// Stand-in for the Paytm payment SDK (a billing service that can't be had here): the transaction.
package com.paytm.pgsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Starts the Paytm app's payment screen (played by PaytmAppActivity) for result with the order's
 * fields, where the app is installed; its answer comes back to the activity's onActivityResult. The web checkout needs Paytm's server, which can't be
 * reached here, so without the app the callback hears that the network is not available.
 */
public class TransactionManager {
    private static final String PAYTM_PACKAGE = "net.one97.paytm";
    private final PaytmOrder order;
    private final PaytmPaymentTransactionCallback callback;

    public TransactionManager(PaytmOrder order, PaytmPaymentTransactionCallback callback) {
        this.order = order;
        this.callback = callback;
    }

    public void startTransaction(Activity activity, int requestCode) {
        try {
            activity.getPackageManager().getPackageInfo(PAYTM_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            callback.networkNotAvailable();
            return;
        }
        Intent intent = new Intent(activity, PaytmAppActivity.class)
                .putExtra("orderid", order.orderId)
                .putExtra("mid", order.mid)
                .putExtra("txnToken", order.txnToken)
                .putExtra("amount", order.amount)
                .putExtra("callbackUrl", order.callbackUrl);
        activity.startActivityForResult(intent, requestCode);
    }
}

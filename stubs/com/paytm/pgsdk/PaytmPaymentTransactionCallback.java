// Stand-in for the Paytm payment SDK (a billing service that can't be had here): the callback
// of a transaction.
package com.paytm.pgsdk;

import android.os.Bundle;

public interface PaytmPaymentTransactionCallback {
    /** The user went back and so cancelled the transaction. */
    void onBackPressedCancelTransaction();

    /** The transaction's response. */
    void onTransactionResponse(Bundle response);

    /** An error on the payment screen, with its message. */
    void someUIErrorOccurred(String message);

    /** The transaction was cancelled, with its message and response. */
    void onTransactionCancel(String message, Bundle response);

    /** The network is not available. */
    void networkNotAvailable();
}

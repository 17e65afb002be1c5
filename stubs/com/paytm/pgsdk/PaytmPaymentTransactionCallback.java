// Stand-in for the Paytm payment SDK (a billing service that can't be had here): the callback
// of a transaction.
package com.paytm.pgsdk;

import android.os.Bundle;

public interface f_2 {
    /** The user cancelled the transaction. */
    void a();

    /** The transaction's response. */
    void a(Bundle response);

    /** An error with its message. */
    void a(String message);

    /** The checkout page failed to load. */
    void a(String message, Bundle details);

    /** The network is not available. */
    void b();
}

// Stand-in for the Paytm payment SDK (a billing service that can't be had here): the Paytm app's
// payment screen.
package com.paytm.pgsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Plays the Paytm app's payment screen. It answers unpaid (RESULT_CANCELED, no data) at once,
 * unless a test has set the next answer: its result code and the response text.
 */
public class PaytmAppActivity extends Activity {
    private static int nextResult = RESULT_CANCELED;
    private static String nextResponse;

    /** Tests only: how the next payment ends, and the response text it carries. */
    public static void answerNext(int resultCode, String response) {
        nextResult = resultCode;
        nextResponse = response;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(nextResult, nextResponse == null ? null : new Intent().putExtra("response", nextResponse));
        nextResult = RESULT_CANCELED;
        nextResponse = null;
        finish();
    }
}

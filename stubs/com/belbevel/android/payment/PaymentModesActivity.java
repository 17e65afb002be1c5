// Stand-in for the Belbevel payment SDK (a billing service that can't be had here).
package com.belbevel.android.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import com.belbevel.android.payment.model.Checkout;
import com.belbevel.android.payment.model.request.UPIDTO;
import com.belbevel.android.payment.model.response.UPIIntentResponse;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * The checkout screen. It answers unpaid (RESULT_CANCELED) at once, unless a test has set how the
 * next checkout ends: RESULT_OK pays the checkout it was given in the requested mode.
 */
public class PaymentModesActivity extends Activity {
    private static int nextResult = RESULT_CANCELED;
    private static Intent nextData;

    /** Tests only: how the next checkout ends (RESULT_OK pays), and the data other codes carry. */
    public static void answerNext(int resultCode, Intent data) {
        nextResult = resultCode;
        nextData = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = nextData;
        if (nextResult == RESULT_OK) {
            Checkout checkout = (Checkout) getIntent().getSerializableExtra("checkoutData");
            checkout.pay(getIntent().getStringExtra("belbevel.payment.requestedPaymentMode"));
            data = new Intent().putExtra("checkoutData", checkout);
        }
        setResult(nextResult, data);
        nextResult = RESULT_CANCELED;
        nextData = null;
        finish();
    }

    /** Display settings of the checkout screen; the defaults are used. */
    public static class Settings implements Serializable {
    }

    public static class Factory {
        /** The intent that opens the checkout screen (the flag plays no part here). */
        public static Intent getAuthorizationIntent(Context context, boolean flag) {
            return new Intent(context, PaymentModesActivity.class);
        }

        /**
         * The installed apps that handle upi://pay, each with its label and its icon as base64
         * PNG; status "0" when a merchant id is given, else "1". The options are not used here.
         */
        public static UPIIntentResponse getUPIResponse(Activity activity, String merchantId, Object options) {
            PackageManager packageManager = activity.getPackageManager();
            ArrayList<UPIDTO> apps = new ArrayList<>();
            for (ResolveInfo info : packageManager.queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay")), 0)) {
                Drawable icon = info.loadIcon(packageManager);
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()), Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
                icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                icon.draw(new Canvas(bitmap));
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 0, png);
                apps.add(new UPIDTO(null, Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP),
                        info.loadLabel(packageManager).toString(), info.activityInfo.packageName));
            }
            return new UPIIntentResponse(merchantId == null || merchantId.isEmpty() ? "1" : "0", apps);
        }
    }
}

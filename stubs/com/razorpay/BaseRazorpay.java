// Stand-in for the Razorpay SDK (a billing service that can't be had here).
package com.razorpay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The callbacks, and the UPI apps on the device. */
public class BaseRazorpay {

    public interface PaymentMethodsCallback {
        void onPaymentMethodsReceived(String result);

        void onError(String error);
    }

    public interface ValidationListener {
        void onValidationSuccess();

        /** Each missing or malformed field by name. */
        void onValidationError(Map<String, String> error);
    }

    /** The installed apps that handle upi://pay, each with its icon as a PNG data URI. */
    public static void getAppsWhichSupportUpi(Activity activity, RzpUpiSupportedAppsCallback callback) {
        PackageManager packageManager = activity.getPackageManager();
        List<ApplicationDetails> apps = new ArrayList<>();
        Intent upi = new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay"));
        for (ResolveInfo info : packageManager.queryIntentActivities(upi, 0)) {
            Drawable icon = info.loadIcon(packageManager);
            Bitmap bitmap = Bitmap.createBitmap(Math.max(icon.getIntrinsicWidth(), 1),
                    Math.max(icon.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
            icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            icon.draw(new Canvas(bitmap));
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            apps.add(new ApplicationDetails(
                    packageManager.getApplicationLabel(info.activityInfo.applicationInfo).toString(),
                    info.activityInfo.packageName,
                    "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)));
        }
        callback.onReceiveUpiSupportedApps(apps);
    }
}

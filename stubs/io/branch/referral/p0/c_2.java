// Stand-in for the Branch SDK's event (its deep-link service can't be had here).
package io.branch.referral.p0;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/** An event with what it was given; logging puts it all in one record and writes that to the log. */
public class c_2 {
    private final JSONObject event = new JSONObject();
    private final JSONObject custom = new JSONObject();

    public c_2(String name) {
        put(event, "name", name);
    }

    public void a(String description) {
        put(event, "description", description);
    }

    public void b(String transactionId) {
        put(event, "transaction_id", transactionId);
    }

    public void a(String key, String value) {
        put(custom, key, value);
    }

    public void a(Context context) {
        put(event, "custom_data", custom);
        Log.i("Branch", "event " + event + " from " + context.getPackageName());
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}

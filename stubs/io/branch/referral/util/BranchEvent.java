// Stand-in for the Branch SDK's event (its deep-link service can't be had here).
package io.branch.referral.util;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/** An event with what it was given; logging puts it all in one record and writes that to the log. */
public class BranchEvent {
    private final JSONObject event = new JSONObject();
    private final JSONObject custom = new JSONObject();

    public BranchEvent(String name) {
        put(event, "name", name);
    }

    public void setDescription(String description) {
        put(event, "description", description);
    }

    public void setTransactionID(String transactionId) {
        put(event, "transaction_id", transactionId);
    }

    public void addCustomDataProperty(String key, String value) {
        put(custom, key, value);
    }

    /**
     * The event is only written to the Android log here, unlike the Branch SDK, which sends it to
     * the Branch service.
     */
    public void logEvent(Context context) {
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

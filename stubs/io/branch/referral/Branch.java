// Stand-in for the Branch SDK (its deep-link service can't be had here).
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads each session's link itself. The first session's parameters are kept on the device as the
 * install's; the latest session's are kept for this run.
 */
public class Branch {
    private static Branch instance;
    private final Context context;
    private final SharedPreferences prefs;
    private JSONObject latest = new JSONObject();

    private Branch(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("branch", Context.MODE_PRIVATE);
    }

    /** The instance for this application, made on its first call. */
    public static Branch getAutoInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new Branch(context.getApplicationContext());
        }
        return instance;
    }

    public static Branch getInstance() {
        return instance;
    }

    public JSONObject getLatestReferringParams() {
        return latest;
    }

    public JSONObject getFirstReferringParams() {
        try {
            return new JSONObject(prefs.getString("install", "{}"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setIdentity(String identity) {
        // Only stored and logged here, while Branch sends the identity to its servers.
        prefs.edit().putString("identity", identity).apply();
        Log.i("Branch", "identity " + identity);
    }

    public void logout() {
        prefs.edit().remove("identity").apply();
        Log.i("Branch", "logged out");
    }

    public static InitSessionBuilder sessionBuilder(Activity activity) {
        return new InitSessionBuilder(activity);
    }

    /** Works out the link's parameters and hands them, or the error, to the listener on the main thread. */
    void session(Uri link, final BranchReferralInitListener listener) {
        JSONObject params = new JSONObject();
        BranchError error = null;
        try {
            params.put("+clicked_branch_link", link != null);
            if (link != null) {
                params.put("~referring_link", link.toString());
                // Each query parameter becomes a parameter here, unlike Branch, which resolves the
                // link on its servers to the data set for it.
                for (String name : link.getQueryParameterNames()) {
                    params.put(name, link.getQueryParameter(name));
                }
            }
            boolean first = !prefs.contains("install");
            params.put("+is_first_session", first);
            if (first) {
                prefs.edit().putString("install", params.toString()).apply();
            }
            latest = params;
        } catch (UnsupportedOperationException | JSONException e) {
            params = null;
            error = new BranchError(400, "Can't read link " + link + ": " + e.getMessage());
        }
        final JSONObject result = params;
        final BranchError failure = error;
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitFinished(result, failure));
    }

    /** Receives a session's parameters, or its error. */
    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject params, BranchError error);
    }

    /** Starts a session for an activity. */
    public static class InitSessionBuilder {
        private final Activity activity;
        private BranchReferralInitListener listener;
        private Uri link;

        InitSessionBuilder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Returns nothing here, unlike Branch, whose builder methods return the builder for
         * chaining.
         */
        public void withCallback(BranchReferralInitListener listener) {
            this.listener = listener;
        }

        public void withData(Uri link) {
            this.link = link;
        }

        public void init() {
            instance.session(link, listener);
        }

        /** Starts again from the activity's current intent. */
        public void reInit() {
            withData(activity.getIntent().getData());
            init();
        }
    }
}

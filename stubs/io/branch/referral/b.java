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
public class b {
    private static b instance;
    private final Context context;
    private final SharedPreferences prefs;
    private JSONObject latest = new JSONObject();

    private b(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("branch", Context.MODE_PRIVATE);
    }

    /** The instance for this application, made on its first call. */
    public static b a(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new b(context.getApplicationContext());
        }
        return instance;
    }

    public static b z() {
        return instance;
    }

    public JSONObject i() {
        return latest;
    }

    public JSONObject g() {
        try {
            return new JSONObject(prefs.getString("install", "{}"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void a(String identity) {
        prefs.edit().putString("identity", identity).apply();
        Log.i("Branch", "identity " + identity);
    }

    public void r() {
        prefs.edit().remove("identity").apply();
        Log.i("Branch", "logged out");
    }

    public static k_2 e(Activity activity) {
        return new k_2(activity);
    }

    /** Works out the link's parameters and hands them, or the error, to the listener on the main thread. */
    void session(Uri link, final g_2 listener) {
        JSONObject params = new JSONObject();
        e_2 error = null;
        try {
            params.put("+clicked_branch_link", link != null);
            if (link != null) {
                params.put("~referring_link", link.toString());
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
            error = new e_2(400, "Can't read link " + link + ": " + e.getMessage());
        }
        final JSONObject result = params;
        final e_2 failure = error;
        new Handler(Looper.getMainLooper()).post(() -> listener.a(result, failure));
    }

    /** Receives a session's parameters, or its error. */
    public interface g_2 {
        void a(JSONObject params, e_2 error);
    }

    /** Starts a session for an activity. */
    public static class k_2 {
        private final Activity activity;
        private g_2 listener;
        private Uri link;

        k_2(Activity activity) {
            this.activity = activity;
        }

        public void a(g_2 listener) {
            this.listener = listener;
        }

        public void a(Uri link) {
            this.link = link;
        }

        public void a() {
            instance.session(link, listener);
        }

        /** Starts again from the activity's current intent. */
        public void b() {
            a(activity.getIntent().getData());
            a();
        }
    }
}

/*
 * Consumes each raw text frame from the audience socket and parses it as JSON. It forwards the
 * frame to AudienceSocket's response processor only when its "action" field equals one of three
 * InAppType values, and only logs anything else. It runs on the IO scheduler set up in
 * initializeConnection. Parse failures are logged rather than thrown, so one bad frame does not
 * end the subscription.
 */
package app.audience;

import app.inapp.InAppType;

import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

final class AudienceResponseHandler implements Consumer<String> {
    public static final AudienceResponseHandler INSTANCE = new AudienceResponseHandler();

    @Override
    public final void accept(String response) {
        Thread thread = Thread.currentThread();
        AudienceSocket.log(AudienceSocket.INSTANCE, AudienceSocket.LogLevel.DEBUG, "observeAudience is subscribed by thread Id:" + thread.getId() + " and response is:" + response);

        try {
            JSONObject data = new JSONObject(response);
            // A missing action key or an unknown value drops the message; both cases are logged at
            // DEBUG only, so they stay invisible at the default WARN level.
            if (data.has("action")) {
                String action = data.getString("action");
                // The three matching branches differ only in their log text; each passes the whole
                // parsed object, action included, to sendResponse.
                if (Intrinsics.areEqual(action, InAppType.SMINAPPLIST.getValue())) {
                    AudienceSocket.log(AudienceSocket.INSTANCE, AudienceSocket.LogLevel.DEBUG, "Getting sm-inapp-list in response " + data.toString());
                    AudienceSocket.sendResponse(AudienceSocket.INSTANCE, data);
                } else if (Intrinsics.areEqual(action, InAppType.SMINAPP.getValue())) {
                    AudienceSocket.log(AudienceSocket.INSTANCE, AudienceSocket.LogLevel.DEBUG, "Getting sm-inapp in response " + data.toString());
                    AudienceSocket.sendResponse(AudienceSocket.INSTANCE, data);
                } else if (Intrinsics.areEqual(action, InAppType.SMINAPPDELETE.getValue())) {
                    AudienceSocket.log(AudienceSocket.INSTANCE, AudienceSocket.LogLevel.DEBUG, "Getting sm-inapp-delete in response " + data.toString());
                    AudienceSocket.sendResponse(AudienceSocket.INSTANCE, data);
                } else {
                    AudienceSocket.log(AudienceSocket.INSTANCE, AudienceSocket.LogLevel.DEBUG,"Wrong value for action in response " + data.toString());
                }
            } else {
                AudienceSocket.log(AudienceSocket.INSTANCE, AudienceSocket.LogLevel.DEBUG,"There is not action key in response " + data.toString());
            }
        } catch (JSONException error) {
            AudienceSocket.log(AudienceSocket.INSTANCE, AudienceSocket.LogLevel.ERROR,"Error while parsing response to JSON " + error.getCause());
        }

    }
}

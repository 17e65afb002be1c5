package app.audience;

import app.inapp.InAppType;

import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

final class AudienceResponseHandler<T> implements Consumer<String> {
    public static final AudienceResponseHandler INSTANCE = new AudienceResponseHandler();

    @Override
    public final void accept(String response) {
        Thread thread = Thread.currentThread();
        Intrinsics.checkExpressionValueIsNotNull(thread, "Thread.currentThread()");
        // The raw response is logged before parsing, so malformed payloads still appear at DEBUG.
        app.audience.AudienceSocket.log(app.audience.AudienceSocket.INSTANCE, app.audience.AudienceSocket.LogLevel.DEBUG, "observeAudience is subscribed by thread Id:" + thread.getId() + " and response is:" + response);

        try {
            // Text that is not a JSON object throws here and is only logged below; the handler
            // returns normally.
            JSONObject data = new JSONObject(response);
            if (data.has("action")) {
                String action = data.getString("action");
                // The three known actions forward the whole object unchanged; any other action or
                // a missing key is logged and dropped.
                if (Intrinsics.areEqual((Object) action, (Object) InAppType.SMINAPPLIST.getValue())) {
                    app.audience.AudienceSocket.log(app.audience.AudienceSocket.INSTANCE, app.audience.AudienceSocket.LogLevel.DEBUG, "Getting sm-inapp-list in response " + data.toString());
                    // sendResponse relies on initializeConnection having created the processor.
                    app.audience.AudienceSocket.sendResponse(app.audience.AudienceSocket.INSTANCE, data);
                } else if (Intrinsics.areEqual((Object) action, (Object) InAppType.SMINAPP.getValue())) {
                    app.audience.AudienceSocket.log(app.audience.AudienceSocket.INSTANCE, app.audience.AudienceSocket.LogLevel.DEBUG, "Getting sm-inapp in response " + data.toString());
                    app.audience.AudienceSocket.sendResponse(app.audience.AudienceSocket.INSTANCE, data);
                } else if (Intrinsics.areEqual((Object) action, (Object) InAppType.SMINAPPDELETE.getValue())) {
                    app.audience.AudienceSocket.log(app.audience.AudienceSocket.INSTANCE, app.audience.AudienceSocket.LogLevel.DEBUG, "Getting sm-inapp-delete in response " + data.toString());
                    app.audience.AudienceSocket.sendResponse(app.audience.AudienceSocket.INSTANCE, data);
                } else {
                    AudienceSocket.log(app.audience.AudienceSocket.INSTANCE, AudienceSocket.LogLevel.DEBUG,"Wrong value for action in response " + data.toString());
                }
            } else {
                AudienceSocket.log(app.audience.AudienceSocket.INSTANCE, AudienceSocket.LogLevel.DEBUG,"There is not action key in response " + data.toString());
            }
        } catch (JSONException error) {
            // Only the cause is logged, not the exception's own message.
            AudienceSocket.log(app.audience.AudienceSocket.INSTANCE, AudienceSocket.LogLevel.ERROR,"Error while parsing response to JSON " + error.getCause());
        }

    }
}

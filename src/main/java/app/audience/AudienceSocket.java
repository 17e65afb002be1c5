/*
 * Static holder for one audience WebSocket connection. initializeConnection builds a Scarlet
 * service over OkHttp and subscribes to its response stream, plus its event stream at DEBUG.
 * Accepted JSON messages are republished through a PublishProcessor that callers reach via
 * getAudienceResponseProcessor, and the subscriber classes call back through the static log and
 * sendResponse bridges. setAudienceUrl must run before initializeConnection to affect the
 * connection it builds. Calling initializeConnection again disposes the old subscriptions and
 * replaces the processor and the status store.
 */
package app.audience;

import android.app.Application;
import android.util.Log;

import app.auth.AuthInterceptor;
import app.auth.AuthStatus;
import app.auth.AuthStatusStore;
import app.inapp.InAppDataSource;

import com.tinder.scarlet.Scarlet;
import com.tinder.scarlet.retry.LinearBackoffStrategy;
import com.tinder.scarlet.streamadapter.rxjava2.RxJava2StreamAdapterFactory;
import com.tinder.scarlet.websocket.okhttp.OkHttpClientUtils;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public final class AudienceSocket {
    /**
     * Null until initializeConnection runs; readers throw Kotlin's
     * UninitializedPropertyAccessException instead of returning null.
     */
    private static PublishProcessor<JSONObject> audienceResponseProcessor = null;
    private static InAppDataSource socketApi = null;
    private static AuthStatusStore authStatusRepository = null;
    public static final AudienceSocket INSTANCE = new AudienceSocket();
    private static final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private static String audienceUrl = "wss://messenger-stage.audience.example";
    private static LogLevel logLevel = LogLevel.WARN;

    private final void changeAuthStatus(boolean isLogin) {
        AuthStatus status;
        if(isLogin) {
            status = AuthStatus.LOGGED_IN;
        } else {
            status = AuthStatus.LOGGED_OUT;
        }

        AuthStatusStore repository = authStatusRepository;
        if(repository != null) {
            repository.setStatus(status);
            return;
        }

        // The Intrinsics call always throws, so the cast-null throw after it is never reached; the
        // same pair recurs below.
        Intrinsics.throwUninitializedPropertyAccessException("authStatusRepository");
        throw (RuntimeException)null;
    }

    private final void log(LogLevel level, String message) {
        // Passes when the level's ordinal is at most logLevel's ordinal. With WARN (2), ERROR (1)
        // and WARN print, but DEBUG (4) does not. With NONE as logLevel only NONE passes, and it
        // matches no branch, so nothing prints.
        if(level.compareTo(logLevel) < 1) {
            if(level == LogLevel.VERBOSE) {
                Log.v("AUDIENCE_SDK", message);
            } else if(level == LogLevel.DEBUG) {
                Log.d("AUDIENCE_SDK", message);
            } else if(level == LogLevel.INFO) {
                Log.i("AUDIENCE_SDK", message);
            } else if(level == LogLevel.WARN) {
                Log.w("AUDIENCE_SDK", message);
            } else if(level == LogLevel.ERROR) {
                Log.e("AUDIENCE_SDK", message);
            }
        }

    }

    private final void sendResponse(JSONObject res) {
        PublishProcessor<JSONObject> processor = audienceResponseProcessor;
        if(processor != null) {
            // PublishProcessor delivers only to subscribers present at this moment; frames that
            // arrive before anyone subscribes are lost.
            processor.onNext(res);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("audienceResponseProcessor");
            throw (RuntimeException)null;
        }
    }

    // Lets the subscriber classes reach the private log method.
    public static final void log(AudienceSocket socket, LogLevel level, String message) {
        socket.log(level, message);
    }

    // Lets the subscriber classes reach the private sendResponse method.
    public static final void sendResponse(AudienceSocket socket, JSONObject res) {
        socket.sendResponse(res);
    }

    public static final Flowable<JSONObject> getAudienceResponseProcessor() {
        PublishProcessor<JSONObject> processor = audienceResponseProcessor;
        if(processor == null) {
            Intrinsics.throwUninitializedPropertyAccessException("audienceResponseProcessor");
            throw (RuntimeException)null;
        } else {
            return processor;
        }
    }

    public static final void setLogLevel(LogLevel level) {
        Intrinsics.checkParameterIsNotNull(level, "level");
        logLevel = level;
    }

    public static final void setAudienceUrl(String url) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        audienceUrl = url;
    }

    public static final void initializeConnection(Application app, String orgID, String userID, String token) {
        Intrinsics.checkParameterIsNotNull(app, "app");
        Intrinsics.checkParameterIsNotNull(orgID, "orgID");
        Intrinsics.checkParameterIsNotNull(userID, "userID");
        Intrinsics.checkParameterIsNotNull(token, "token");
        INSTANCE.log(LogLevel.INFO, "Start initializeConnection");
        // clear disposes the previous connection's subscriptions but keeps the composite usable
        // for the new ones added below.
        compositeDisposable.clear();
        authStatusRepository = new AuthStatusStore();
        PublishProcessor<JSONObject> processor = PublishProcessor.create();
        // A fresh processor is created on each call, so subscribers still holding the previous one
        // receive nothing more and must fetch it again.
        audienceResponseProcessor = processor;
        AuthStatusStore repository = authStatusRepository;
        if(repository == null) {
            Intrinsics.throwUninitializedPropertyAccessException("authStatusRepository");
            throw (RuntimeException)null;
        }

        AuthInterceptor authInterceptor = new AuthInterceptor(repository);
        // Reconnect delays follow Scarlet's linear backoff with a 2000 ms step.
        LinearBackoffStrategy retryPolicy = new LinearBackoffStrategy(2000L);
        // OkHttp sends a WebSocket ping every 10 seconds, so a silently dead connection is
        // noticed.
        OkHttpClient okHttpClient = (new OkHttpClient.Builder()).pingInterval(10L, TimeUnit.SECONDS).build();
        Scarlet.Builder builder = new Scarlet.Builder();
        builder.webSocketFactory(OkHttpClientUtils.newWebSocketFactory(okHttpClient, audienceUrl + "/ws/" + orgID + "/" + userID + "/" + token));
        builder.addStreamAdapterFactory(new RxJava2StreamAdapterFactory());
        builder.backoffStrategy(retryPolicy);
        builder.lifecycle(authInterceptor);
        socketApi = builder.build().create(InAppDataSource.class);
        // Writes LOGGED_IN into the same store that was handed to AuthInterceptor, the lifecycle
        // Scarlet follows for this connection.
        INSTANCE.changeAuthStatus(true);
        InAppDataSource api = socketApi;
        if(api == null) {
            Intrinsics.throwUninitializedPropertyAccessException("socketApi");
            throw (RuntimeException)null;
        }

        // Responses are handled on RxJava IO threads, so sendResponse and its onNext run there
        // too.
        Disposable responseDisposable = api.observeAudience().observeOn(Schedulers.io()).subscribe(AudienceResponseHandler.INSTANCE, AudienceErrorLogger.INSTANCE);
        // Connection events are only observed when DEBUG logging is enabled.
        if(LogLevel.DEBUG.compareTo(logLevel) < 1) {
            // This choice is made only here, so lowering logLevel to DEBUG after connecting does
            // not start event logging until initializeConnection runs again.
            InAppDataSource eventApi = socketApi;
            if(eventApi == null) {
                Intrinsics.throwUninitializedPropertyAccessException("socketApi");
                throw (RuntimeException)null;
            }

            Disposable eventDisposable = eventApi.observeEvent().observeOn(Schedulers.io()).subscribe(EventLogger.INSTANCE, EventErrorLogger.INSTANCE);
            compositeDisposable.addAll(responseDisposable, eventDisposable);
        } else {
            compositeDisposable.addAll(new Disposable[]{responseDisposable});
        }

        INSTANCE.log(LogLevel.DEBUG, "End initializeConnection");
    }

    private AudienceSocket() {
    }

   /**
    * Declaration order is the scale log filters on: a message prints when its constant comes no
    * later than the configured level, so VERBOSE shows everything and NONE nothing.
    */
   public static enum LogLevel {
      NONE,
      ERROR,
      WARN,
      INFO,
      DEBUG,
      VERBOSE;

   }
}

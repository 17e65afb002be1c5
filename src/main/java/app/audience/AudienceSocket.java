package app.audience;

import android.app.Application;
import android.util.Log;

import app.auth.AuthInterceptor;
import app.auth.AuthStatus;
import app.auth.AuthStatusStore;
import app.inapp.InAppDataSource;

import com.tinder.scarlet.Scarlet;

import io.reactivex.processors.PublishProcessor;

import java.util.concurrent.TimeUnit;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

@Metadata(d1 = "\0T\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000b\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0018\u0002\n\u0002\b\u000b\b\u00c6\u0002\u0018\u00002\u00020\u0001:\u0001,B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0010\u0010\u0011\u001a\u00020\u00122\u0006\u0010\u0013\u001a\u00020\u0014H\u0002J\b\u0010\u0015\u001a\u00020\u0012H\u0007J\b\u0010\u0016\u001a\u00020\u0004H\u0007J\b\u0010\u0017\u001a\u00020\u000eH\u0007J(\u0010\u0018\u001a\u00020\u00122\u0006\u0010\u0019\u001a\u00020\u001a2\u0006\u0010\u001b\u001a\u00020\u00042\u0006\u0010\u001c\u001a\u00020\u00042\u0006\u0010\u001d\u001a\u00020\u0004H\u0007J\u0018\u0010\u001e\u001a\u00020\u00122\u0006\u0010\u001f\u001a\u00020\u000e2\u0006\u0010 \u001a\u00020\u0004H\u0002J\u000e\u0010!\u001a\b\u0012\u0004\u0012\u00020\u00070\"H\u0007J\u0018\u0010#\u001a\u00020\u00142\u0006\u0010$\u001a\u00020\u00042\u0006\u0010%\u001a\u00020\u0014H\u0007J\b\u0010&\u001a\u00020\u0014H\u0007J\u0010\u0010'\u001a\u00020\u00122\u0006\u0010(\u001a\u00020\u0007H\u0002J\u0010\u0010)\u001a\u00020\u00122\u0006\u0010*\u001a\u00020\u0004H\u0007J\u0010\u0010+\u001a\u00020\u00122\u0006\u0010\u001f\u001a\u00020\u000eH\u0007R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0R\u0014\u0010\u0005\u001a\b\u0012\u0004\u0012\u00020\u00070\u0006X\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\tX\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\n\u001a\u00020\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u000b\u001a\u00020\fX\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\r\u001a\u00020\u000eX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u000f\u001a\u00020\u0010X\u0082.\u00a2\u0006\u0002\n\0\u00a8\u0006-", d2 = {"Lcom/obledex/audience_sdk/AudienceSocket;",
        "", "()V", "TAG", "", "audienceResponseProcessor", "Lio/reactivex/processors/PublishProcessor;",
        "Lorg/json/JSONObject;", "authStatusRepository", "Lcom/obledex/audience_sdk/domain/AuthStatusRepository;",
        "baseUrl", "compositeDisposable", "Lio/reactivex/disposables/CompositeDisposable;", "logLevel",
        "Lcom/obledex/audience_sdk/AudienceSocket$LogLevel;", "socketApi",
        "Lcom/obledex/audience_sdk/model/AudienceService;", "changeAuthStatus", "", "isLogin", "",
        "closeConnection", "getAudienceUrl", "getLogLevel", "initializeConnection", "app", "Landroid/app/Application;",
        "orgID", "userID", "token", "log", "level", "message", "observeAudienceResponse", "Lio/reactivex/Flowable;",
        "requestInAppDelete", "trackingID", "notify", "requestInAppList", "sendResponse", "res", "setAudienceUrl",
        "url", "setLogLevel", "LogLevel", "audience_sdk_release"}, mv = {1, 1, 16})
public final class AudienceSocket {
    private static PublishProcessor<JSONObject> audienceResponseProcessor = null;
    private static InAppDataSource socketApi = null;
    private static AuthStatusStore authStatusRepository = null;
    public static final app.audience.AudienceSocket INSTANCE = new app.audience.AudienceSocket();
    private static final io.reactivex.disposables.CompositeDisposable compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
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

        Intrinsics.throwUninitializedPropertyAccessException("authStatusRepository");
        throw (RuntimeException)null;
    }

    private final void log(LogLevel level, String message) {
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

    public static final io.reactivex.Flowable<JSONObject> getAudienceResponseProcessor() {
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
        compositeDisposable.clear();
        authStatusRepository = new AuthStatusStore();
        PublishProcessor<JSONObject> processor = PublishProcessor.create();
        Intrinsics.checkExpressionValueIsNotNull(processor, "PublishProcessor.create<JSONObject>()");
        audienceResponseProcessor = processor;
        AuthStatusStore repository = authStatusRepository;
        if(repository == null) {
            Intrinsics.throwUninitializedPropertyAccessException("authStatusRepository");
            throw (RuntimeException)null;
        }

        AuthInterceptor authInterceptor = new AuthInterceptor(repository);
        com.tinder.scarlet.retry.LinearBackoffStrategy retryPolicy = new com.tinder.scarlet.retry.LinearBackoffStrategy(2000L);
        OkHttpClient okHttpClient = (new OkHttpClient.Builder()).pingInterval(10L, TimeUnit.SECONDS).build();
        Scarlet.Builder builder = new Scarlet.Builder();
        Intrinsics.checkExpressionValueIsNotNull(okHttpClient, "okHttpClient");
        builder.webSocketFactory(com.tinder.scarlet.websocket.okhttp.OkHttpClientUtils.newWebSocketFactory(okHttpClient, audienceUrl + "/ws/" + orgID + "/" + userID + "/" + token));
        builder.addStreamAdapterFactory(new com.tinder.scarlet.streamadapter.rxjava2.RxJava2StreamAdapterFactory());
        builder.backoffStrategy(retryPolicy);
        builder.lifecycle(authInterceptor);
        socketApi = builder.build().create(InAppDataSource.class);
        INSTANCE.changeAuthStatus(true);
        InAppDataSource api = socketApi;
        if(api == null) {
            Intrinsics.throwUninitializedPropertyAccessException("socketApi");
            throw (RuntimeException)null;
        }

        io.reactivex.disposables.Disposable responseDisposable = api.observeAudience().observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(AudienceResponseHandler.INSTANCE, AudienceErrorLogger.INSTANCE);
        // Connection events are only observed when DEBUG logging is enabled.
        if(LogLevel.DEBUG.compareTo(logLevel) < 1) {
            InAppDataSource eventApi = socketApi;
            if(eventApi == null) {
                Intrinsics.throwUninitializedPropertyAccessException("socketApi");
                throw (RuntimeException)null;
            }

            io.reactivex.disposables.Disposable eventDisposable = eventApi.observeEvent().observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(EventLogger.INSTANCE, EventErrorLogger.INSTANCE);
            compositeDisposable.addAll(responseDisposable, eventDisposable);
        } else {
            compositeDisposable.addAll(new io.reactivex.disposables.Disposable[]{responseDisposable});
        }

        INSTANCE.log(LogLevel.DEBUG, "End initializeConnection");
    }

    private AudienceSocket() {
    }

   public static enum LogLevel {
      NONE,
      ERROR,
      WARN,
      INFO,
      DEBUG,
      VERBOSE;

   }
}

package app.audience;

import android.app.Application;
import android.util.Log;

import app.auth.AuthInterceptor;
import app.auth.AuthStatus;
import app.auth.AuthStatusStore;
import app.inapp.InAppDataSource;

import e.l.b.f_2;

import i.c.n.c_2;

import java.util.concurrent.TimeUnit;

import k.j0.d.l_2;
import k.o_2;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

@o_2(d1 = "\0T\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000b\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0018\u0002\n\u0002\b\u000b\b\u00c6\u0002\u0018\u00002\u00020\u0001:\u0001,B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0010\u0010\u0011\u001a\u00020\u00122\u0006\u0010\u0013\u001a\u00020\u0014H\u0002J\b\u0010\u0015\u001a\u00020\u0012H\u0007J\b\u0010\u0016\u001a\u00020\u0004H\u0007J\b\u0010\u0017\u001a\u00020\u000eH\u0007J(\u0010\u0018\u001a\u00020\u00122\u0006\u0010\u0019\u001a\u00020\u001a2\u0006\u0010\u001b\u001a\u00020\u00042\u0006\u0010\u001c\u001a\u00020\u00042\u0006\u0010\u001d\u001a\u00020\u0004H\u0007J\u0018\u0010\u001e\u001a\u00020\u00122\u0006\u0010\u001f\u001a\u00020\u000e2\u0006\u0010 \u001a\u00020\u0004H\u0002J\u000e\u0010!\u001a\b\u0012\u0004\u0012\u00020\u00070\"H\u0007J\u0018\u0010#\u001a\u00020\u00142\u0006\u0010$\u001a\u00020\u00042\u0006\u0010%\u001a\u00020\u0014H\u0007J\b\u0010&\u001a\u00020\u0014H\u0007J\u0010\u0010'\u001a\u00020\u00122\u0006\u0010(\u001a\u00020\u0007H\u0002J\u0010\u0010)\u001a\u00020\u00122\u0006\u0010*\u001a\u00020\u0004H\u0007J\u0010\u0010+\u001a\u00020\u00122\u0006\u0010\u001f\u001a\u00020\u000eH\u0007R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0R\u0014\u0010\u0005\u001a\b\u0012\u0004\u0012\u00020\u00070\u0006X\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\tX\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\n\u001a\u00020\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u000b\u001a\u00020\fX\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\r\u001a\u00020\u000eX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u000f\u001a\u00020\u0010X\u0082.\u00a2\u0006\u0002\n\0\u00a8\u0006-", d2 = {"Lcom/obledex/audience_sdk/AudienceSocket;",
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
    private static c_2<JSONObject> audienceResponseProcessor = null;
    private static InAppDataSource socketApi = null;
    private static AuthStatusStore authStatusRepository = null;
    public static final app.audience.AudienceSocket INSTANCE = new app.audience.AudienceSocket();
    private static final i.c.i.a compositeDisposable = new i.c.i.a();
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

        l_2.e("authStatusRepository");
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
        c_2<JSONObject> processor = audienceResponseProcessor;
        if(processor != null) {
            processor.c(res);
        } else {
            l_2.e("audienceResponseProcessor");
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

    public static final i.c.a<JSONObject> getAudienceResponseProcessor() {
        c_2<JSONObject> processor = audienceResponseProcessor;
        if(processor == null) {
            l_2.e("audienceResponseProcessor");
            throw (RuntimeException)null;
        } else {
            return processor;
        }
    }

    public static final void setLogLevel(LogLevel level) {
        l_2.d(level, "level");
        logLevel = level;
    }

    public static final void setAudienceUrl(String url) {
        l_2.d(url, "url");
        audienceUrl = url;
    }

    public static final void initializeConnection(Application app, String orgID, String userID, String token) {
        l_2.d(app, "app");
        l_2.d(orgID, "orgID");
        l_2.d(userID, "userID");
        l_2.d(token, "token");
        INSTANCE.log(LogLevel.INFO, "Start initializeConnection");
        compositeDisposable.a();
        authStatusRepository = new AuthStatusStore();
        c_2<JSONObject> processor = c_2.f();
        l_2.a(processor, "PublishProcessor.create<JSONObject>()");
        audienceResponseProcessor = processor;
        AuthStatusStore repository = authStatusRepository;
        if(repository == null) {
            l_2.e("authStatusRepository");
            throw (RuntimeException)null;
        }

        AuthInterceptor authInterceptor = new AuthInterceptor(repository);
        e.l.b.p.c_2 retryPolicy = new e.l.b.p.c_2(2000L);
        OkHttpClient okHttpClient = (new OkHttpClient.Builder()).pingInterval(10L, TimeUnit.SECONDS).build();
        f_2.a builder = new f_2.a();
        l_2.a(okHttpClient, "okHttpClient");
        builder.a(e.l.b.s.a.a.a(okHttpClient, audienceUrl + "/ws/" + orgID + "/" + userID + "/" + token));
        builder.a(new e.l.b.q.b.c_2());
        builder.a(retryPolicy);
        builder.a(authInterceptor);
        socketApi = builder.a().a(InAppDataSource.class);
        INSTANCE.changeAuthStatus(true);
        InAppDataSource api = socketApi;
        if(api == null) {
            l_2.e("socketApi");
            throw (RuntimeException)null;
        }

        i.c.i.b responseDisposable = api.observeAudience().a(i.c.o.a.b()).a(AudienceResponseHandler.INSTANCE, AudienceErrorLogger.INSTANCE);
        // Connection events are only observed when DEBUG logging is enabled.
        if(LogLevel.DEBUG.compareTo(logLevel) < 1) {
            InAppDataSource eventApi = socketApi;
            if(eventApi == null) {
                l_2.e("socketApi");
                throw (RuntimeException)null;
            }

            i.c.i.b eventDisposable = eventApi.observeEvent().a(i.c.o.a.b()).a(EventLogger.INSTANCE, EventErrorLogger.INSTANCE);
            compositeDisposable.a(responseDisposable, eventDisposable);
        } else {
            compositeDisposable.a(new i.c.i.b[]{responseDisposable});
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

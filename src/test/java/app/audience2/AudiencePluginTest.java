/*
 * Exercises the audience plugin against a MockWebServer websocket. connect drives the
 * _initConnection channel call and returns the server's end of the socket, so each test can push
 * frames and watch what reaches the event channel. The tests check filtering by action, that a
 * message arriving before any listener is kept until one comes, and that a message arriving during
 * a send is delivered after it, in order.
 */
package app.audience2;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.alvevo.howzatfantasy.DartSide;
import com.alvevo.howzatfantasy.MainActivity;

import io.flutter.plugin.common.EventChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudiencePluginTest {
    private static final String EVENT = "com.obledex.pods/audience/event";
    private static final String WAIT = "{'wait':1000}";
    /**
     * One server per test instance; stop shuts it down after each test.
     */
    private final MockWebServer server = new MockWebServer();

    /** Calls _initConnection on the websocket server and gives the server's end of the socket. */
    private WebSocket connect(DartSide dart) throws Exception {
        final CompletableFuture<WebSocket> opened = new CompletableFuture<>();
        // The upgrade response is queued before the channel call, so the plugin's handshake is
        // answered, and onOpen hands over the server's socket.
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                opened.complete(socket);
            }
        }));
        // The url argument is built from the server's host and port, so the plugin connects to
        // this test's server.
        assertEquals("com.obledex.pods/audience/method _initConnection -> success null\n",
                dart.send("{'channel':'com.obledex.pods/audience/method','method':'_initConnection','arguments':{'orgId':'o1',"
                        + "'userId':'u1','token':'t1','url':'ws://" + server.getHostName() + ":" + server.getPort() + "'}}"));
        // With orgId o1, userId u1 and token t1, the plugin requests the path /ws/o1/u1/t1.
        assertEquals("/ws/o1/u1/t1", server.takeRequest(10, TimeUnit.SECONDS).getPath());
        return opened.get(10, TimeUnit.SECONDS);
    }

    /** DartSide's start without its listen on every event channel. */
    private static DartSide startWithoutListening() {
        DartSide dart = new DartSide();
        // setup() takes the activity through create, start and resume, so the app and its engine
        // run, but nothing listens on the event channel yet.
        dart.controller = Robolectric.buildActivity(MainActivity.class).setup();
        dart.activity = dart.controller.get();
        dart.messenger = dart.activity.getFlutterEngine().getDartExecutor();
        return dart;
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void onlyTheThreeKnownActionsReachTheEventChannel() throws Exception {
        DartSide dart = new DartSide().start();
        WebSocket socket = connect(dart);
        // The first three carry no known action (not JSON, an unknown action, no action at all).
        // The last three carry the InAppType values and are passed on as the unchanged text.
        for (String message : new String[] {"not json", "{\"action\":\"other\"}", "{\"id\":\"1\"}",
                "{\"action\":\"sm-inapp-list\",\"data\":[1]}", "{\"action\":\"sm-inapp\"}", "{\"action\":\"sm-inapp-delete\",\"id\":\"7\"}"}) {
            socket.send(message);
            // contains("sm-inapp") is true for all three known actions, since sm-inapp-list and
            // sm-inapp-delete contain it, and false for the first three, whose expected output is
            // empty.
            assertEquals(message.contains("sm-inapp") ? EVENT + " event " + message + "\n" : "", dart.send(WAIT));
        }
    }

    @Test
    public void aMessageBeforeAnyListenerIsSentWhenOneComes() throws Exception {
        DartSide dart = startWithoutListening();
        // The message reaches the plugin while no listener is registered on EVENT.
        connect(dart).send("{\"action\":\"sm-inapp\"}");
        // The wait lets the message arrive before the listener is added.
        dart.send(WAIT);
        final StringBuilder events = new StringBuilder();
        dart.messenger.listen(EVENT, null, new EventChannel.EventSink() {
            public void success(Object event) {
                events.append(event);
            }

            public void error(String code, String message, Object details) {
                events.append(code);
            }
        });
        // After listen, the earlier message is delivered; the assertion shows it exactly once,
        // with no error code appended.
        dart.send("{'wait':0}");
        assertEquals("{\"action\":\"sm-inapp\"}", events.toString());
    }

    @Test
    public void aMessageThatComesWhileOneIsBeingSentIsSentNext() throws Exception {
        DartSide dart = startWithoutListening();
        final WebSocket socket = connect(dart);
        final List<Object> events = new ArrayList<>();
        dart.messenger.listen(EVENT, null, new EventChannel.EventSink() {
            public void success(Object event) {
                events.add(event);
                if (events.size() == 1) {
                    // The second message reaches the plugin before the first send returns.
                    socket.send("{\"action\":\"sm-inapp\",\"id\":\"2\"}");
                    // Spins for up to 10 s until the main looper has queued work. That shows the
                    // plugin has taken in the second message while this first success is still
                    // running.
                    for (long end = System.currentTimeMillis() + 10000; shadowOf(getMainLooper()).isIdle()
                            && System.currentTimeMillis() < end; ) {
                        Thread.yield();
                    }
                }
            }

            public void error(String code, String message, Object details) {
                events.add(code);
            }
        });
        socket.send("{\"action\":\"sm-inapp\",\"id\":\"1\"}");
        dart.send(WAIT);
        // Both arrive, the first before the second, so the message that came mid-send was
        // delivered after the first send returned, neither dropped nor reordered.
        assertEquals("[{\"action\":\"sm-inapp\",\"id\":\"1\"}, {\"action\":\"sm-inapp\",\"id\":\"2\"}]", events.toString());
    }
}

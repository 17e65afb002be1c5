// Stand-in for the audience server (the in-app messaging service that `url` names can't be had here).
package audience;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Listens on 127.0.0.1 at the port given first, accepts a websocket on any path and prints the
 * path, then sends each line of the file given second as one text message, one a second.
 */
public final class AudienceServer {
    public static void main(String[] args) throws Exception {
        final List<String> lines = Files.readAllLines(Paths.get(args[1]));
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                System.out.println(request.getPath());
                return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                    @Override
                    public void onOpen(final WebSocket socket, Response response) {
                        new Thread(() -> {
                            for (String line : lines) {
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException stopped) {
                                    return;
                                }
                                socket.send(line);
                            }
                        }).start();
                    }
                });
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), Integer.parseInt(args[0]));
        Thread.currentThread().join();
    }
}

/*
 * Sends requests through HttpClient.getInstance() to the backend server from StandIn and checks
 * each way a call can end. Success must arrive on the main thread with the parsed config. A server
 * error code and detail must reach the failed callback, and code 2006 must fire the kick-out
 * callback. A body that isn't the response envelope must fail with code 1, and a refused
 * connection with code 2. Each request is built with HttpRequest.Builder from a method name and a
 * parameter map, and each test polls with StandIn.idleUntil until its callback has fired.
 */
package vchat.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import stubs.backend.BackendServer;
import vchat.faceme.StandIn;
import vchat.common.entity.response.ConfigInfo;
import vchat.core.network.retrofit.CallBackProcesser;
import vchat.core.network.retrofit.HttpRequest;
import vchat.core.network.retrofit.basemodel.BaseResponse;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop(server);
    }

    @Test
    public void appStartAnswersOnTheMainThreadWithTheServersConfig() throws Exception {
        AtomicReference<ConfigInfo> config = new AtomicReference<>();
        AtomicReference<Thread> thread = new AtomicReference<>();
        HttpClient.getInstance().sendRequest(new HttpRequest.Builder<ConfigInfo>(RuntimeEnvironment.getApplication())
                .setRetroMethod("appStart")
                .setParams(new WeakHashMap<String, String>())
                .setSuccessCallback(result -> {
                    // The thread is recorded before the config. Once idleUntil sees the config,
                    // the thread is therefore already set.
                    thread.set(Thread.currentThread());
                    config.set(result);
                })
                .build());
        StandIn.idleUntil(() -> config.get() != null);

        // The success callback must run on the main looper's thread.
        assertSame(Looper.getMainLooper().getThread(), thread.get());
        assertEquals("FaceMe user", config.get().commonConfig.defaultNickname);
        assertEquals("86", config.get().countries.get(0).value);
        // The faq link is built from the server's own base URL, so the expectation follows
        // whatever port the server got.
        assertEquals(server.baseUrl() + "h5/faq.html", config.get().h5.faq);
        assertEquals(640, config.get().videoConfig.width);
    }

    @Test
    public void serverErrorReachesTheFailedCallbackWithItsMessage() throws Exception {
        AtomicReference<BaseResponse> failure = new AtomicReference<>();
        WeakHashMap<String, String> params = new WeakHashMap<>();
        params.put("countyCode", "86");
        // An empty telephone is sent, and the server's error code 1001 and its detail "telephone
        // is missing" must reach the failed callback unchanged.
        params.put("telephone", "");
        HttpClient.getInstance().sendRequest(new HttpRequest.Builder<BaseResponse>(RuntimeEnvironment.getApplication())
                .setRetroMethod("loginMobile")
                .setParams(params)
                .setFailedCallback(failure::set)
                .build());
        StandIn.idleUntil(() -> failure.get() != null);

        assertNotNull(failure.get());
        assertEquals(1001, failure.get().getCode());
        assertEquals("telephone is missing", failure.get().getDetail());
    }

    @Test
    public void code2006SignsTheUserOut() throws Exception {
        AtomicInteger kickOuts = new AtomicInteger();
        // The counter becomes the kick-out callback. The request has no success or failed
        // callback, so this counter is the only sign that code 2006 was handled.
        CallBackProcesser.setKickoutCallBack(kickOuts::incrementAndGet);
        WeakHashMap<String, String> params = new WeakHashMap<>();
        params.put("telephone", "13800000000");
        HttpClient.getInstance().sendRequest(new HttpRequest.Builder<BaseResponse>(RuntimeEnvironment.getApplication())
                .setRetroMethod("checkUserActiveByTel")
                .setParams(params)
                .build());
        StandIn.idleUntil(() -> kickOuts.get() > 0);

        // Exactly one, so a single response must sign the user out only once.
        assertEquals(1, kickOuts.get());
    }

    /** Asks for appStart at baseUrl and gives what the failed callback got. */
    private static BaseResponse failedAppStartAt(String baseUrl) throws InterruptedException {
        AtomicReference<BaseResponse> failure = new AtomicReference<>();
        // The client takes its base URL from faceme.base_url for this request. The finally block
        // puts the server's address back even if idleUntil throws, so later requests reach the
        // server again.
        System.setProperty("faceme.base_url", baseUrl);
        try {
            HttpClient.getInstance().sendRequest(new HttpRequest.Builder<BaseResponse>(RuntimeEnvironment.getApplication())
                    .setRetroMethod("appStart")
                    .setParams(new WeakHashMap<String, String>())
                    .setFailedCallback(failure::set)
                    .build());
            StandIn.idleUntil(() -> failure.get() != null);
        } finally {
            System.setProperty("faceme.base_url", server.baseUrl());
        }
        return failure.get();
    }

    @Test
    public void bodyThatIsNotTheEnvelopeFailsWithDataErrorCode1() throws Exception {
        // Port 0 on the loopback address lets the system pick a free port, which is read back
        // below through getAddress().getPort().
        HttpServer badServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        badServer.createContext("/", exchange -> {
            // Every path gets status 200 with an HTML body. The request therefore succeeds at the
            // HTTP level, but its body is not the response envelope.
            byte[] body = "<html>maintenance</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        badServer.start();
        try {
            BaseResponse failure = failedAppStartAt("http://127.0.0.1:" + badServer.getAddress().getPort() + "/");
            assertNotNull(failure);
            // Code 1 is what the client reports for a body it can't read. The connection test
            // below expects code 2 instead.
            assertEquals(1, failure.getCode());
        } finally {
            badServer.stop(0);
        }
    }

    @Test
    public void noConnectionFailsWithNetErrorCode2() throws Exception {
        int closedPort;
        // Binding to port 0 and then closing the socket leaves a port that was free a moment ago
        // and now has no listener, so the connection attempt below is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        BaseResponse failure = failedAppStartAt("http://127.0.0.1:" + closedPort + "/");
        assertNotNull(failure);
        assertEquals(2, failure.getCode());
    }
}

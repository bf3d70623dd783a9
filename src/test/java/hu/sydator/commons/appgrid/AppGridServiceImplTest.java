/*
 * Checks AppGridServiceImpl against an in-process HTTP server on a free loopback port. serve()
 * starts the server and returns its base URL, the handler logs each request as the application key
 * header plus the path after /appgrid/, and tearDown stops the server. The first test sends
 * entries, status and missing-entry calls through cms() and getApplicationStatus, then compares
 * the logged requests in order. The second test checks the default endpoint and how a connection
 * failure is reported.
 */
package hu.sydator.commons.appgrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import hu.sydator.commons.appgrid.implementation.AppGridServiceImpl;
import hu.sydator.commons.appgrid.model.AppGridException;
import hu.sydator.commons.appgrid.model.ApplicationStatus;
import hu.sydator.commons.appgrid.model.cms.OptionalParams;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The configuration client speaks the project's AppGrid protocol and maps failures to status codes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppGridServiceImplTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The server's handler thread fills this with "<X-Application-Key> <path and query>" for each
     * request, and the first test compares it against the exact expected order.
     */
    private final List<String> requests = new ArrayList<>();
    private HttpServer server;

    private String serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/appgrid/", exchange -> {
            // Strips the context prefix while keeping any query string, so /appgrid/status is
            // logged as status and an entries call as entries?ids=a,b%20c&preview=true.
            String path = exchange.getRequestURI().toString().substring("/appgrid/".length());
            requests.add(exchange.getRequestHeaders().getFirst("X-Application-Key") + " " + path);
            // Only paths that start with entries or equal status get a body; any other path, such
            // as entry/missing, gets null and so a 404.
            String body = path.startsWith("entries") ? "[{\"_meta\":{\"id\":\"a\"}}]"
                    : path.equals("status") ? "{\"status\":\"MAINTENANCE\",\"message\":\"later\"}" : null;
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer that no body follows, which the 404 branch needs
            // because bytes is empty there.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/appgrid";
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void requestsCarryKeyIdsAndPreviewAndMapStatuses() throws Exception {
        AppGridServiceImpl service = new AppGridServiceImpl(context, "key1", serve());

        assertEquals(1, service.cms().getEntries(context, Arrays.asList("a", "b c"), new OptionalParams().setPreview(true)).length());
        assertEquals(ApplicationStatus.Status.MAINTENANCE, service.getApplicationStatus(context).getStatus());
        try {
            service.cms().getEntry(context, "missing", new OptionalParams());
            fail();
        } catch (AppGridException e) {
            assertEquals(AppGridException.StatusCode.KEY_NOT_FOUND, e.statusCode);
        }
        // The space in id "b c" arrives percent-encoded and the ids are comma-joined; the list
        // also shows that the key header went with all three calls.
        assertEquals(Arrays.asList("key1 entries?ids=a,b%20c&preview=true", "key1 status", "key1 entry/missing"), requests);
    }

    @Test
    public void unreachableServerIsNoResponseButStatusStaysActive() {
        AppGridServiceImpl service = new AppGridServiceImpl(context, "key1");
        assertEquals("http://127.0.0.1:18765/appgrid/", service.getEndpoint());
        // Port 1 is expected to have no listener, so the request fails to connect instead of
        // getting a status back.
        AppGridServiceImpl closed = new AppGridServiceImpl(context, "key1", "http://127.0.0.1:1/appgrid/");
        try {
            closed.cms().getAllEntries(context, new OptionalParams());
            fail();
        } catch (AppGridException e) {
            assertEquals(AppGridException.StatusCode.NO_RESPONSE, e.statusCode);
        }
        // Although the server cannot be reached, the application status comes back ACTIVE rather
        // than as an exception.
        assertEquals(ApplicationStatus.Status.ACTIVE, closed.getApplicationStatus(context).getStatus());
    }
}

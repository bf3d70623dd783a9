/*
 * Runs RestClient against a local HttpServer that is started before and stopped after each test.
 * POST /echo returns the request's Content-Type header and body, and every other request gets a
 * 404 with a JSON error body. The tests cover sending a payload with headers and timeouts, the
 * response listener, and the server time read from the response. They also cover how non-2xx codes
 * reach the two response checkers, and what a refused connection yields with and without a
 * checker.
 */
package hu.sydator.commons.net.restclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import hu.sydator.commons.net.PathUrl;
import hu.sydator.commons.service.ovp.tools.OvpException;
import hu.sydator.commons.service.ovp.tools.ResponseCheckerAuth;
import tv.accedo.vdk.identity.implementation.IdentityResponseChecker;
import tv.accedo.vdk.identity.model.IdentityException;

public class RestClientTest {

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // POST /echo answers 200 with "<Content-Type header>|<body>"; anything else 404.
        server.createContext("/", exchange -> {
            byte[] in;
            // The request body is read in full on every request, including the ones that are not
            // echoed, before the response headers go out.
            try (InputStream body = exchange.getRequestBody()) {
                in = body.readAllBytes();
            }
            boolean echo = exchange.getRequestURI().getPath().equals("/echo") && exchange.getRequestMethod().equals("POST");
            byte[] out = echo
                    ? (exchange.getRequestHeaders().getFirst("Content-Type") + "|" + new String(in, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8)
                    : "{\"error\":true,\"message\":\"Not found\"}".getBytes(StandardCharsets.UTF_8);
            // out.length is never -1 here, so the 404 case also carries the JSON error text as its
            // body.
            exchange.sendResponseHeaders(echo ? 200 : 404, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void postsPayloadAndHeadersAndReadsServerTime() throws Exception {
        final List<Response> heard = new ArrayList<>();
        // Captured before the call so the server time can be bounded from below; the 2000 ms slack
        // covers the Date header being cut to whole seconds.
        long before = System.currentTimeMillis();
        Response response = new RestClient(new PathUrl("echo").setBaseUrl(base))
                .setMethod(RestClient.Method.POST)
                .addHeader("Content-Type", "application/json")
                .setPayload("{\"error\":true,\"message\":\"Unauthorized\"}")
                .setTimeout(2000, 2000)
                .setOnResponseListener(heard::add)
                .connect(new IdentityResponseChecker());
        assertEquals(200, response.getCode());
        // A 2xx passes the identity checker even with an error body: the app refreshes and retries on it.
        assertEquals("application/json|{\"error\":true,\"message\":\"Unauthorized\"}", response.getText());
        assertArrayEquals(response.getText().getBytes(StandardCharsets.UTF_8), response.getBytes());
        // The server's Date header has whole seconds; the device-time fallback almost never does.
        assertEquals(0, response.getServerTime() % 1000);
        assertTrue(response.getServerTime() > before - 2000 && response.getServerTime() <= System.currentTimeMillis());
        // The listener given to setOnResponseListener ran exactly once for this single connect.
        assertEquals(1, heard.size());
    }

    @Test
    public void errorStatusGoesToTheChecker() {
        try {
            // ResponseCheckerAuth turns this 404 into an OvpException with USER_NOT_FOUND.
            new RestClient(base + "/tvshow/9").connect(new ResponseCheckerAuth());
            fail();
        } catch (OvpException e) {
            assertEquals(OvpException.StatusCode.USER_NOT_FOUND, e.statusCode);
        }
        try {
            new RestClient(base + "/missing").connect(new IdentityResponseChecker());
            fail();
        } catch (IdentityException e) {
            // IdentityResponseChecker instead keeps the raw HTTP code and puts the response body
            // in the message.
            assertEquals(404, e.responseCode);
            assertEquals("{\"error\":true,\"message\":\"Not found\"}", e.getMessage());
        }
    }

    @Test
    public void noServerGivesCodeMinusOneWithTheException() throws Exception {
        String nowhere;
        // Binds a free loopback port only to learn its number; once the block closes the socket,
        // nothing listens there, so connections are refused.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            nowhere = "http://127.0.0.1:" + socket.getLocalPort() + "/echo";
        }
        // With a null checker, connect does not throw: the failure shows up as code -1, no text
        // and the caught exception.
        Response response = new RestClient(nowhere).setTimeout(1000, 1000).connect(null);
        assertEquals(-1, response.getCode());
        assertNull(response.getText());
        assertNotNull(response.getCaughtException());
        try {
            // With a checker, the same failure becomes an OvpException with NO_RESPONSE.
            new RestClient(nowhere).connect(new ResponseCheckerAuth());
            fail();
        } catch (OvpException e) {
            assertEquals(OvpException.StatusCode.NO_RESPONSE, e.statusCode);
        }
    }
}

/*
 * Drives AssetServiceImpl against a local HttpServer whose /api/ handler logs each request URI.
 * Any tvshow path gets a one-entry paged show list, and every other path gets a single category.
 * start() builds the service with a lambda that returns the server's base URL, and stop() shuts
 * the server down after each test. The tests cover building, sending, parsing and caching a paged
 * request, rejecting a null category id, and delivering an asynchronous result on the main looper.
 */
package hu.sydator.commons.service.ovp.implementation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import hu.sydator.commons.service.ovp.AssetService;
import hu.sydator.commons.service.ovp.model.Category;
import hu.sydator.commons.service.ovp.model.PagedResponse;
import hu.sydator.commons.service.ovp.model.TVShow;
import hu.sydator.commons.service.ovp.tools.OvpException;
import hu.sydator.commons.threading.Cancellable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AssetServiceImplTest {

    /**
     * Every URI the server received, in order; the first test uses it to show that the repeated
     * request never reached the server.
     */
    private final List<String> requested = new ArrayList<>();
    private HttpServer server;

    private AssetService start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            requested.add(uri);
            // The show body has totalCount 3 with one entry and two images, a 100x100 square one
            // and a 160x90 wide one, which the aspect-ratio lookups choose between.
            String body = uri.startsWith("/api/tvshow/")
                    ? "{\"pageNumber\":1,\"pageSize\":2,\"totalCount\":3,\"entries\":[{\"title\":\"Show A\",\"publishedDate\":1000,"
                    + "\"images\":[{\"url\":\"sq.png\",\"width\":100,\"height\":100},{\"url\":\"wide.png\",\"width\":160,\"height\":90}]}]}"
                    : "{\"entries\":[{\"id\":\"7\",\"title\":\"Drama\"}]}";
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        final String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
        // The service asks this function for its base URL instead of holding a fixed string, so
        // each test's random port is picked up.
        return new AssetServiceImpl(context -> base);
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void buildsParsesAndCachesCatalogueRequests() throws Exception {
        AssetService service = start();
        PagedResponse<TVShow> page = service.buildRequest().getTvShows().byIds(Arrays.asList("a", "b"))
                .setPageSize(2).setPageNumber(1).connect(null);
        // Identical to the first request; requested holds only one entry afterwards, which shows
        // this one was answered without a second HTTP call.
        service.buildRequest().getTvShows().byIds(Arrays.asList("a", "b")).setPageSize(2).setPageNumber(1).connect(null);

        assertEquals(Arrays.asList("/api/tvshow/a,b?pageSize=2&pageNumber=1"), requested);
        assertEquals(3, page.getTotalCount());
        TVShow show = page.getEntries().get(0);
        assertEquals("Show A", show.getTitle());
        // 16/9f equals 160/90, the wide image's ratio, while 1f matches the square 100x100 image.
        assertEquals("wide.png", show.getImageUrl(16 / 9f));
        assertEquals("sq.png", show.getImageUrl(1f));

        try {
            // A null category id is reported at connect time as INVALID_PARAMETERS.
            service.buildRequest().getMovies().byCategoryId(null).connect(null);
            fail();
        } catch (OvpException e) {
            assertEquals(OvpException.StatusCode.INVALID_PARAMETERS, e.statusCode);
        }
    }

    @Test
    public void connectAsyncDeliversParsedCategories() throws Exception {
        final List<Category> categories = new ArrayList<>();
        Cancellable task = start().buildRequest().getCategories().all().setPageSize(10)
                .connectAsync(null, response -> categories.addAll(response.getEntries()), e -> fail(e.toString()));
        ((AsyncTask<?, ?, ?>) task).get(5, TimeUnit.SECONDS);
        // get() above only waits for the background work; the success callback is posted to the
        // main looper, so it runs only once the looper is idled here.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, categories.size());
        assertEquals("7", categories.get(0).getId());
        assertEquals("Drama", categories.get(0).getTitle());
    }
}

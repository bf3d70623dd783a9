/*
 * Checks PathUrl building through MYRequestBuilder's tv show request: ids fill the path
 * placeholder, a later setPageNumber replaces the earlier one, and a null id makes the URL
 * invalid. It also checks joining a base URL that lacks a trailing slash, and adding a query value
 * to a URL that already has a query.
 */
package hu.sydator.commons.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alberix.pyoneplay.pyoneplayimplementations.MYRequestBuilder;

import java.util.Arrays;

import org.junit.Test;

public class PathUrlTest {

    @Test
    public void appRequestBuilderFillsPlaceholdersAndQuery() {
        PathUrl url = new MYRequestBuilder(null).getTvShows()
                .byIds(Arrays.asList("a 1", "b"))
                .setPageSize(20).setPageNumber(1).setPageNumber(2)
                .build().getPathUrl()
                .setBaseUrl("http://127.0.0.1:18765/webcms/");
        assertTrue(url.isValid());
        assertEquals("http://127.0.0.1:18765/webcms/tvshow/a%201,b?pageSize=20&pageNumber=2", url.toString());

        assertFalse(new MYRequestBuilder(null).getTvShows().byId(null).build().getPathUrl().isValid());
        assertEquals("/category/7/tvshow",
                new MYRequestBuilder(null).getTvShows().byCategoryId("7").build().getPathUrl().toString());
    }

    @Test
    public void baseWithoutSlashAndUrlWithQuery() {
        assertEquals("http://h/v1/authorise", new PathUrl("authorise").setBaseUrl("http://h/v1").toString());
        // The added value is percent-encoded, so & and = become %26 and %3D and cannot split the
        // query.
        assertEquals("http://h/all?byId=1&q=a%26b%3D",
                new PathUrl("http://h/all?byId=1").addQueryParam("q", "a&b=").toString());
    }
}

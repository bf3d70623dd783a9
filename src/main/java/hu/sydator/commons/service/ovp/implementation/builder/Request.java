package hu.sydator.commons.service.ovp.implementation.builder;

import hu.sydator.commons.net.PathUrl;
import hu.sydator.commons.net.ThrowingParser;
import hu.sydator.commons.net.restclient.Response;
import hu.sydator.commons.service.ovp.tools.OvpException;

/**
 * A built catalogue request: the URL (relative to the service's base URL), the parser of its
 * response and whether its result may come from the cache.
 */
public class Request<T> {

    private final PathUrl pathUrl;
    private final ThrowingParser<Response, T, OvpException> parser;
    private final boolean cacheEnabled;

    public Request(PathUrl pathUrl, ThrowingParser<Response, T, OvpException> parser, boolean cacheEnabled) {
        this.pathUrl = pathUrl;
        this.parser = parser;
        this.cacheEnabled = cacheEnabled;
    }

    public PathUrl getPathUrl() {
        return pathUrl;
    }

    public ThrowingParser<Response, T, OvpException> getParser() {
        return parser;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }
}

package hu.sydator.commons.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * URL built from a path with ":name" placeholders, an optional base URL and query parameters.
 * Placeholder and query values are URL-encoded. toString gives the full URL.
 */
public class PathUrl {

    private final String path;
    private String baseUrl;
    private boolean valid = true;
    private final Map<String, String> fixedParams = new LinkedHashMap<>();
    private final Map<String, String> queryParams = new LinkedHashMap<>();

    /**
     * @param path a path relative to the base URL, or a full URL (it may hold a query already)
     */
    public PathUrl(String path) {
        this.path = path;
    }

    /**
     * The base and the path are joined with a single "/".
     */
    public PathUrl setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    /**
     * Replaces the placeholder (for example ":id") in the path with the value; null gives "".
     */
    public PathUrl addFixedParam(String placeholder, String value) {
        fixedParams.put(placeholder, value);
        return this;
    }

    /**
     * Sets a query parameter; a name given again replaces the earlier value.
     */
    public PathUrl addQueryParam(String name, String value) {
        queryParams.put(name, value);
        return this;
    }

    public PathUrl setValidity(boolean valid) {
        this.valid = valid;
        return this;
    }

    public boolean isValid() {
        return valid;
    }

    @Override
    public String toString() {
        String p = path == null ? "" : path;
        // Longer placeholders first, so ":id" does not cut into ":idList".
        String[] names = fixedParams.keySet().toArray(new String[0]);
        Arrays.sort(names, (a, b) -> b.length() - a.length());
        for (String name : names) {
            String value = fixedParams.get(name);
            p = p.replace(name, value == null ? "" : encode(value).replace("+", "%20").replace("%2C", ","));
        }
        StringBuilder url = new StringBuilder();
        if (baseUrl != null && !baseUrl.isEmpty()) {
            url.append(baseUrl.replaceAll("/+$", ""));
            String rest = p.replaceAll("^/+", "");
            if (!rest.isEmpty()) {
                url.append('/').append(rest);
            }
        } else {
            url.append(p);
        }
        char separator = url.indexOf("?") < 0 ? '?' : '&';
        for (Map.Entry<String, String> e : queryParams.entrySet()) {
            url.append(separator).append(encode(e.getKey())).append('=')
                    .append(e.getValue() == null ? "" : encode(e.getValue()));
            separator = '&';
        }
        return url.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

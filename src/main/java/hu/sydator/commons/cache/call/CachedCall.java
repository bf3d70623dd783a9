package hu.sydator.commons.cache.call;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Process-wide in-memory cache of call results, keyed by a string that identifies the call (for
 * instance its URL). The least recently used result is dropped when more than the cache size are
 * kept.
 */
public class CachedCall {

    /**
     * A call whose result may be cached.
     */
    public interface Call<T, E extends Exception> {
        T call() throws E;
    }

    private static int cacheSize = 20;

    private static final LinkedHashMap<String, Object> cache = new LinkedHashMap<String, Object>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Object> eldest) {
            return size() > cacheSize;
        }
    };

    private CachedCall() {
    }

    public static void setCacheSize(int size) {
        synchronized (cache) {
            cacheSize = size;
            while (cache.size() > cacheSize) {
                cache.remove(cache.keySet().iterator().next());
            }
        }
    }

    /**
     * @return the cached result for key, or the result of call, which is cached unless null
     */
    @SuppressWarnings("unchecked")
    public static <T, E extends Exception> T get(String key, Call<T, E> call) throws E {
        synchronized (cache) {
            if (cache.containsKey(key)) {
                return (T) cache.get(key);
            }
        }
        T result = call.call();
        if (result != null) {
            synchronized (cache) {
                cache.put(key, result);
            }
        }
        return result;
    }
}

package adsdk.internal.core;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Class to represent the set of primary and fallback urls for a tracking event or error.
 */
public class TrackedUrls {
    
    /** Primary urls. **/
    public ArrayList<URL> primaryUrls;
    
    /** Fallback urls. **/
    public ArrayList<URL> fallbackUrls;
    
    /**
     * Whether these urls have been fired.
     */
    public boolean fired;
    
    public TrackedUrls() {
        primaryUrls = new ArrayList<URL>();
        fallbackUrls = new ArrayList<URL>();
        // Starts unfired. Callers set the flag, and nothing here clears it.
        fired = false;
    }
    
    /**
     * Get all urls, both primary and fallback as a single list.
     * @return List of urls
     */
    public List<URL> getAllUrls() {
        java.util.List<java.net.URL> cleanUrls;
        // Returns a new list, primaries first and then fallbacks. Changing it leaves these lists
        // as they are.
        cleanUrls = (ArrayList<URL>) primaryUrls.clone();
        cleanUrls.addAll(fallbackUrls);
        
        return cleanUrls;
    }
    
}

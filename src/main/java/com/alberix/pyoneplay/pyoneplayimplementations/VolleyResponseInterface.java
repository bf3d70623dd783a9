/*
 * Callback pair: success or failure, each passed one string.
 */
package com.alberix.pyoneplay.pyoneplayimplementations;

public interface VolleyResponseInterface {
    void success(String s);
    void failure(String s);
}

/*
 * Empty marker interface; it declares no methods for implementers to provide.
 */
package ads.internal.core;

public interface AdBreakProvider {
}

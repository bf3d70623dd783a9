/*
 * Marker interface that declares no methods, so implementing it adds no behavior.
 */
package adsdk.internal.core;

public interface VideoAdExtension
{
}

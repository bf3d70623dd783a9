/*
 * Plain mutable holder of two strings, the identifier and its registry; each stays null until its
 * setter is called, and setters accept null.
 */
package com.velmenix.pulse;

/**
 * A creative's identifier in a registry.
 */
public class UniversalAdId {
    private String identifier;
    private String registry;

    public String getIdentifier() { return identifier; }
    public void setIdentifier(String identifier) { this.identifier = identifier; }
    public String getRegistry() { return registry; }
    public void setRegistry(String registry) { this.registry = registry; }
}

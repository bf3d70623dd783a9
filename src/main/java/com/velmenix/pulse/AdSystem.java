/*
 * Name and version as plain strings, each null until set, with no checks on either.
 */
package com.velmenix.pulse;

/**
 * The system that served an ad.
 */
public class AdSystem {
    private String name;
    private String version;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
}

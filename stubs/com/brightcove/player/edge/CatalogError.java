// Stand-in for the Brightcove player SDK (com.brightcove.player): a catalogue error.
package com.brightcove.player.edge;

/**
 * An error the catalogue answered: its code (for example RESOURCE_NOT_FOUND), subcode (for example
 * CLIENT_GEO) and message.
 */
public class CatalogError {

    private final String code;
    private final String subcode;
    private final String message;

    public CatalogError(String code, String subcode, String message) {
        this.code = code;
        this.subcode = subcode;
        this.message = message;
    }

    public String getCatalogErrorCode() {
        return code;
    }

    public String getCatalogErrorSubcode() {
        return subcode;
    }

    public String getMessage() {
        return message;
    }
}

// Stand-in for the Brightcove player SDK (com.brightcove.player): media delivery types.
package com.brightcove.player.model;

/**
 * How a media file is delivered.
 */
public enum DeliveryType {
    MP4
}

// Stand-in for the Brightcove Player SDK (com.brightcove.player.model.DeliveryType).
package com.brightcove.player.model;

public enum DeliveryType {
    HLS,
    MP4,
    UNKNOWN
}

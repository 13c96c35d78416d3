// Stand-in for the Brightcove Player SDK (com.brightcove.player.model.Video): a video with its
// source URL or its catalog id, and its delivery type.
package com.brightcove.player.model;

import java.util.HashMap;
import java.util.Map;

public class Video {
    private final Map<String, Object> properties = new HashMap<>();

    private Video() {
    }

    public static Video createVideo(String url) {
        return createVideo(url, DeliveryType.UNKNOWN);
    }

    public static Video createVideo(String url, DeliveryType deliveryType) {
        Video video = new Video();
        video.properties.put("url", url);
        video.properties.put("deliveryType", deliveryType);
        return video;
    }

    /** A video the catalog answered for an id. */
    public static Video forId(String id) {
        Video video = new Video();
        video.properties.put("id", id);
        return video;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public String getId() {
        return (String) properties.get("id");
    }
}

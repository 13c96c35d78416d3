/*
 * Playback source for an item's preview, read from JSON on top of MediaReference. It holds a
 * stream URL, two video ids, a delivery type and a caller tag. This class only stores them and
 * picks none of them.
 */
package oona.tv.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import oona.tv.base.MediaReference;

public class Preview extends MediaReference {

    @Expose
    @SerializedName("streamingUrl")
    private String streamingUrl;

    /**
     * Separate from BaseInfoObject's imageUrl, so an item and its preview can each carry an image.
     */
    @Expose
    @SerializedName("imageUrl")
    private String imageUrl;

    @Expose
    @SerializedName("brightcoveId")
    private String brightcoveId;

    @Expose
    @SerializedName("youtubeId")
    private String youtubeId;

    /**
     * A free string; no values are checked here.
     */
    @Expose
    @SerializedName("deliveryType")
    private String deliveryType;

    @Expose
    @SerializedName("callFrom")
    private String callFrom;

    /**
     * Has no Gson annotations, so it is set in code through setStartPosition and starts at 0.
     */
    private int startPosition;

    public String getBrightcoveId() {
        return brightcoveId;
    }

    public String getCallFrom() {
        return callFrom;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public String getStreamingUrl() {
        return streamingUrl;
    }

    public String getYoutubeId() {
        return youtubeId;
    }

    public void setBrightcoveId(String brightcoveId) {
        this.brightcoveId = brightcoveId;
    }

    public void setCallFrom(String callFrom) {
        this.callFrom = callFrom;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public void setStreamingUrl(String streamingUrl) {
        this.streamingUrl = streamingUrl;
    }

    public void setYoutubeId(String youtubeId) {
        this.youtubeId = youtubeId;
    }

}

/*
 * Holds one content row from a tab's contents array, filled by Gson. It has a type string plus two
 * groups of fields. The styling group is font color, size and style plus padding. The media group
 * is a url, an id, a delivery type and an autoplay flag. The class itself ties no field to any
 * type value, so which fields are filled depends only on the JSON.
 */
package oona.tv.network.response.gift;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable is declared without a serialVersionUID. The JVM therefore computes one from the
 * class shape, and any field change makes earlier serialized forms unreadable.
 */
public final class Row implements Serializable {
    /**
     * autoPlay is an int flag that defaults to 0 when the key is absent.
     */
    @Expose
    @SerializedName("autoPlay")
    private int autoPlay;
    @Expose
    @SerializedName("brightcoveId")
    private String brightcoveId;
    @Expose
    @SerializedName("deliveryType")
    private String deliveryType;
    /**
     * Font color, size and style are strings, so they pass through unparsed, for example a size
     * given as text rather than a number.
     */
    @Expose
    @SerializedName("fontColor")
    private String fontColor;
    @Expose
    @SerializedName("fontSize")
    private String fontSize;
    @Expose
    @SerializedName("fontStyle")
    private String fontStyle;
    /**
     * padding is null when absent, so callers must check it before reading any side.
     */
    @Expose
    @SerializedName("padding")
    private Padding padding;
    @Expose
    @SerializedName("text")
    private String text;
    /**
     * type is a free string; no enum or check limits its values here.
     */
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("url")
    private String url;

    public final int getAutoPlay() {
        return this.autoPlay;
    }

    public final String getBrightcoveId() {
        return this.brightcoveId;
    }

    public final String getDeliveryType() {
        return this.deliveryType;
    }

    public final String getFontColor() {
        return this.fontColor;
    }

    public final String getFontSize() {
        return this.fontSize;
    }

    public final String getFontStyle() {
        return this.fontStyle;
    }

    public final Padding getPadding() {
        return this.padding;
    }

    public final String getText() {
        return this.text;
    }

    public final String getType() {
        return this.type;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setAutoPlay(int autoPlay) {
        this.autoPlay = autoPlay;
    }

    public final void setBrightcoveId(String brightcoveId) {
        this.brightcoveId = brightcoveId;
    }

    public final void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    public final void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public final void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public final void setFontStyle(String fontStyle) {
        this.fontStyle = fontStyle;
    }

    public final void setPadding(Padding padding) {
        this.padding = padding;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final void setUrl(String url) {
        this.url = url;
    }
}

/*
 * Holds one bid item's detail as parsed by Gson: name, image URL, opening and ending times, an
 * expiry count, and a list of tabs. The tabs hold Row entries, and a Row may carry a Padding, so
 * the detail content nests as BidDetailResponse, then Tab, then Row, then Padding. The accessors
 * only read and write the fields.
 */
package oona.tv.network.response.gift;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import oona.tv.network.response.BaseResponse;

public final class BidDetailResponse extends BaseResponse {
    @Expose
    @SerializedName("endAt")
    private String endAt;
    /**
     * expiresIn is a boxed Integer here, so it stays null when absent, whereas GiftDetailResponse
     * uses an int that defaults to 0.
     */
    @Expose
    @SerializedName("expiresIn")
    private Integer expiresIn;
    @Expose
    @SerializedName("imageUrl")
    private String imageUrl;
    @Expose
    @SerializedName("name")
    private String name;
    /**
     * opensAt and endAt stay raw strings; no date parsing happens in this class.
     */
    @Expose
    @SerializedName("opensAt")
    private String opensAt;
    /**
     * getTabs returns this same list, not a copy, so a caller's changes alter this object; the
     * list is null when the key is missing.
     */
    @Expose
    @SerializedName("tabs")
    private ArrayList<Tab> tabs;

    public final String getEndAt() {
        return this.endAt;
    }

    public final Integer getExpiresIn() {
        return this.expiresIn;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final String getName() {
        return this.name;
    }

    public final String getOpensAt() {
        return this.opensAt;
    }

    public final ArrayList<Tab> getTabs() {
        return this.tabs;
    }

    public final void setEndAt(String endAt) {
        this.endAt = endAt;
    }

    public final void setExpiresIn(Integer expiresIn) {
        this.expiresIn = expiresIn;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setOpensAt(String opensAt) {
        this.opensAt = opensAt;
    }

    public final void setTabs(ArrayList<Tab> tabs) {
        this.tabs = tabs;
    }
}
